package pt.opensoft.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import pt.opensoft.io.FileUtil;
import pt.opensoft.io.ZipReader;
import pt.opensoft.logging.Logger;
import pt.opensoft.util.SystemParameters;

/**
 * Esta classe permite receber ficheiros enviados em forma de array de bytes
 * atraves do protocolo HTTP (Multipart).
 */
public class FileUpload
{

	// maximum total size of an upload request
	public static final int  DEFAULT_MAX_UPLOAD_SIZE   = 230 * 1024 * 1024;

	// maximum size of an item kept in memory before it is written to disk
	public static final int  DEFAULT_MAX_MEMORY_SIZE   = 10  * 1024;
	
	/**
	 * Static and shared by every instance; getUpload() reads it only when the parser is built, so
	 * setHeaderEncoding affects only parsers built afterwards.
	 */
	private static String DEFAULT_ENCODING = "ISO-8859-1";

    /**
     * O Logger.
     */
    protected Logger logger;

    /**
     * O tamanho maximo do upload.
     */
    protected int maxUploadSize = DEFAULT_MAX_UPLOAD_SIZE;

    /**
     * Maximo alocado para a memoria.
     */
    protected int maxMemorySize = DEFAULT_MAX_MEMORY_SIZE;

    /**
     * Directoria temporaria
     */
    protected File tempDir     = new File(".");
    
    /**
     * Upload manager.
     */
    protected FileUploadBase upload;

    /**
     * Armazena os campos que foram recebidos de um formulario normal.
     */
    protected Map formList;

    /**
     * Armazena os ficheiros que foram recebidos.
     */
    protected List fileList;

    /**
     * Verifica se o pedido HTTP e um pedido de upload ou nao
     * @param request o HttpServletRequest
     */
    public static boolean isUploadRequest(HttpServletRequest request)
    {
        return ServletFileUpload.isMultipartContent(request);
    }

    /**
     * Cria uma nova entidade sem argumentos, e' o dafault Logger.
     */
    public FileUpload() {
        // This and the tempDir-only constructors leave upload null; it is built on the first
        // upload() call from the sizes and tempDir current at that moment.
        this(Logger.getDefault());
    }
    
    /**
     * Construa um novo objecto, inicializando o Logger.
     * @param logger o Logger
     */
    public FileUpload(Logger logger) {
    	this.logger = logger;
    	formList    = new HashMap();
    	fileList = new ArrayList();
    }
    
    /**
     * Construa um novo objecto, inicializando a directoria temporaria.
     * @param tempDir a directoria temporaria
     */
    public FileUpload(String tempDir) {
    	this(Logger.getDefault(), new File(tempDir));
    }
    
    /**
     * Construa um novo objecto, inicializando a directoria temporaria.
     * @param tempDir a directoria temporaria
     */
    public FileUpload(File tempDir) {
    	this(Logger.getDefault(), tempDir);
    }
    
    /**
     * Construa um novo objecto, inicializando a directoria temporaria.
     * @param logger o Logger
     * @param tempDir a directoria temporaria
     */
    public FileUpload(Logger logger, File tempDir) {
    	this.logger = logger;
    	this.tempDir = tempDir;
    	formList    = new HashMap();
    	fileList = new ArrayList();
    }    
    
    /**
     * Construa um novo objecto. A configurar os tamanhos
     * maximos e de memoria.
     * @param maxUploadSize o tamanho maximo para o upload
     * @param maxMemorySize o tamanho maximo para a memoria
     * @param tempDir a directoria temporaria
     */
    public FileUpload(int maxUploadSize, int maxMemorySize, File tempDir) {
        this(Logger.getDefault(), maxUploadSize, maxMemorySize, tempDir);
    }
    
    /**
     * Construa um novo objecto. A configurar os tamanhos
     * maximos e de memoria.
     * @param logger instance of the Logger
     * @param maxUploadSize o tamanho maximo para o upload
     * @param maxMemorySize o tamanho maximo para a memoria
     * @param tempDir a directoria temporaria
     */
    public FileUpload(Logger logger, int maxUploadSize, int maxMemorySize, File tempDir) {
    	this.logger = logger;
        this.maxUploadSize = maxUploadSize;
        this.maxMemorySize = maxMemorySize;
        this.tempDir = tempDir;
        // The parser is built here, so later setMaxUploadSize, setMaxMemorySize or setTempDir
        // calls no longer change it; upload() rebuilds only when upload is null.
        upload     = getUpload();
        formList   = new HashMap();
        fileList = new ArrayList();
    }

    /**
     * Returns null for an unknown name; if a field name occurs more than once, the last item
     * parsed wins.
     */
    public FileItem getParameter(String formName) {
        return (FileItem)formList.get(formName);
    }

    public Set getParameterNames() {
        return formList.keySet();
    }

    public List getFileList() {
        return fileList;
    }

    /**
     * Files are indexed in the order they appeared in the request; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public FileItem getFileItem(int i) {
        return (FileItem)fileList.get(i);
    }
    
    public String getFileName(int i) {
    	return FileUtil.getFilename(getFileItem(i).getName());
    }

    public InputStream getInputStream(int i) throws IOException {
        return getFileItem(i).getInputStream();
    }
    
    public Reader getReader(int i) throws IOException {
        // Decodes with SystemParameters.DEFAULT_ENCODING, not with the header encoding used for
        // parsing.
        return new InputStreamReader(getInputStream(i), SystemParameters.DEFAULT_ENCODING);
    }

    public ZipReader getZipReader(int i) throws IOException {
        return new ZipReader(getInputStream(i));
    }
    
    public void setMaxUploadSize(int maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
    }

    public void setMaxMemorySize(int maxMemorySize) {
        this.maxMemorySize = maxMemorySize;
    }

	public void setTempDir(File tempDir) {
        this.tempDir = tempDir;
	}
	
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}

    /**
     * Returns false, after logging, when the temp directory is missing and cannot be created, or
     * when parsing fails. Parsing fails also for a request larger than maxUploadSize. Fields and
     * files from earlier calls are not cleared and accumulate.
     */
    public boolean upload(HttpServletRequest request) {
        if (upload == null) upload = getUpload();

        // Checked before parsing because items larger than maxMemorySize are written to tempDir
        // while the request is read.
        if (!validateTempDir()) {
        	logger.error("[FILE UPLOAD] directoria temporaria "+tempDir+" inexistente.");
            return false; // directoria temporaria invalida
        }

        // Parse the request to get file items.
        List items = null;
        try {
            items = upload.parseRequest(request); 
        } catch(FileUploadException e) {
            logger.error("[FILE UPLOAD] "+e.getMessage());
            return false;
        }

        // Process the uploaded file items
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            FileItem item = (FileItem)iter.next();

            if (item.isFormField()) {
                processTextParameter(request, item);
            } else {
                processFileParameter(request, item);
            }
        }
        return true;
    }

    /**
     * Same processing as upload(), but parse errors reach the caller instead of being logged, and
     * the temp directory check result is not used.
     */
    public void uploadWithException(HttpServletRequest request) throws FileUploadException {
        if (upload == null) upload = getUpload();
        validateTempDir();

        // Parse the request to get file items.
        List items = null;
            items = upload.parseRequest(request);

        // Process the uploaded file items
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            FileItem item = (FileItem)iter.next();

            if (item.isFormField()) {
                processTextParameter(request, item);
            } else {
                processFileParameter(request, item);
            }
        }
    }

    protected void processTextParameter(HttpServletRequest request, FileItem item) {
        if (formList == null) formList = new HashMap();
        // Keyed by field name, so a repeated name replaces the earlier item.
        formList.put(item.getFieldName(), item);
    }

    protected void processFileParameter(HttpServletRequest request, FileItem item) {
        if (fileList == null) fileList = new ArrayList();
        // Kept in request order; this order defines the indices used by getFileItem and the other
        // index-based getters.
        fileList.add(item);
    }

    private ServletFileUpload getUpload()
    {
        ServletFileUpload upload = new ServletFileUpload();

        // Items up to maxMemorySize bytes stay in memory; larger ones go to files in tempDir. With
        // the default this is 10 * 1024 = 10240 bytes.
        FileItemFactory factory = new DiskFileItemFactory(maxMemorySize, tempDir);

        upload.setFileItemFactory(factory);
        // Limit for the whole request, not per file. The default is 230 * 1024 * 1024 =
        // 241,172,480 bytes.
        upload.setSizeMax(maxUploadSize);
        upload.setHeaderEncoding(DEFAULT_ENCODING);

        return upload;
    }

    private boolean validateTempDir()
    {
    	// A path that exists as a regular file makes mkdirs fail, so the result is false.
    	if ( !tempDir.exists() || !tempDir.isDirectory())
    		return tempDir.mkdirs();

        return true;
    }

    public void deleteFile(int i) {
    	// Frees the item's storage, but the item stays in fileList and keeps its index.
    	getFileItem(i).delete();
    }

    public void deleteFiles() {
        // fileList is not cleared, and form field items are not deleted.
        for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
            FileItem file = (FileItem) iterator.next();
            file.delete();
        }
    }

	public int getMaxUploadSize() {
		return maxUploadSize;
	}
	
	public static void setHeaderEncoding(String encoding) {
		// Changes the encoding for every instance whose parser is built after this call.
		DEFAULT_ENCODING = encoding;
	}
	
}
