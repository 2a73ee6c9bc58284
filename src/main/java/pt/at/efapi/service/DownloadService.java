/*
 * Fetches the files of a given type from the remote server and writes them into a local directory.
 * run checks its arguments and the directory, then builds and sends the request through
 * RemoteService. processDownloadResponse validates the reply, and saveFilesInDownloadResponse
 * decodes, decompresses and writes each returned file. The target directory is held in a field
 * between run and the save methods, so run sets it before any file is saved. The saved names are
 * logged and returned, and a clash with an existing local file or a write error aborts the run
 * with a RemoteServiceException.
 */
package pt.at.efapi.service;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import pt.at.efapi.enums.EfapiErrorEnum;
import pt.at.efapi.exception.ConfigFileException;
import pt.at.efapi.exception.RemoteServiceException;
import pt.at.efapi.util.EfapiLog;
import pt.at.efapi.util.LogUtils;
import pt.opensoft.io.FileUtil;
import pt.opensoft.util.ListUtil;
import pt.opensoft.util.StringUtil;

public class DownloadService extends RemoteService{

    private static final String OPERATION_DOWNLOAD = "efapiDownloadFiles";
    /**
     * Set by run and read by saveFile and isInsideDirectory, so one instance serves one target
     * directory at a time.
     */
    private String directory;
    private static final String DOWNLOAD_ENDPOINT = "/receberFicheiros";
    
    /**
     * Constructor
     */
    public DownloadService() {
    }
    
    /**
     * Returns the names of the files written, in the order the server listed them, or an empty
     * list when the reply has no children.
     */
    public List<String> run (UserDTO userDTO, String filetype, String directory)
            throws RemoteServiceException, ConfigFileException {
        
        if (userDTO == null || filetype == null || directory == null) {
            throw new IllegalArgumentException("Download Service illegal arguments");
        }
        
        long startTime = System.currentTimeMillis();
        
        File testDirectory = new File(directory);
        // Checked before any request is built, so an invalid directory fails without contacting
        // the server.
        if(!testDirectory.isDirectory()) {
            EfapiLog.writeLog("DownloadServiceException: the directory " + directory + " is invalid");
            throw new RemoteServiceException(EfapiErrorEnum.INVALID_DIRECTORY);
        }
        
        try {
            this.directory = directory;
            init(new URL(ServiceConfiguration.getServerUrl() + DOWNLOAD_ENDPOINT));
            addUserParameters(userDTO);
            addOperationParameters(OPERATION_DOWNLOAD);
            addFiletypeParameter(filetype);
            
            EfapiLog.infoWriteLog("Requesting available files...");
        } catch (MalformedURLException e) {
            EfapiLog.writeLog("Download Service: Error setting the URL.");
            throw new RemoteServiceException(EfapiErrorEnum.COMMUNICATION_ERROR, e);
        }
        
        // send returns null for a body that is not valid XML, and processDownloadResponse reports
        // that as DOWNLOAD_FAILED.
        Document result = send();
        
        List<String> files = processDownloadResponse(result);
        
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        
        int size = files == null ? 0 : files.size();
        String filesString = files != null ? ListUtil.toString(files, ", ") : "";
        LogUtils.put("files", filesString);
        
        LogUtils.getErrorCodeAndResult(Integer.parseInt(NO_ERROR_VALUE), "OK");
        String logToPrint = LogUtils.prepareLogStructure();
        EfapiLog.logToConsole(logToPrint, elapsedTime);
        EfapiLog.infoWriteLog(logToPrint, elapsedTime);
        
        // With zero files the line reads "Received 0 files."; otherwise the joined names follow in
        // brackets.
        EfapiLog.infoWriteLog("Received " + size + " files" + ((size == 0) ? "." : ": [ " + filesString + " ]"));
        
        return files;
    }


    private List<String> processDownloadResponse(Document downloadResult) throws RemoteServiceException {

        if (downloadResult == null || !downloadResult.hasRootElement()) {
            EfapiLog.writeLog("Download Service(processDownload): Answer is empty.");
            throw new RemoteServiceException(EfapiErrorEnum.DOWNLOAD_FAILED);
        }
        
        Element response = downloadResult.getRootElement();
        // A non-"0" error attribute is parsed as an integer and mapped to the matching
        // EfapiErrorEnum entry.
        if (!response.getAttributeValue(PARAMETER_ERROR).equals(NO_ERROR_VALUE)) {
            Integer codeError = Integer.valueOf(response.getAttributeValue(PARAMETER_ERROR));
            EfapiLog.writeLog("Download Service(processDownload): Error code value " + codeError);
            throw new RemoteServiceException(EfapiErrorEnum.getError(codeError));
        }
        
        List<String> filesSaved = null;
        
        // Unlike the deletion reply, an empty child list is accepted here and yields no files.
        if (response.getAttributeValue(PARAMETER_OPERATION) == null || !response.getAttributeValue(PARAMETER_OPERATION).equals(OPERATION_DOWNLOAD)) {
            
            EfapiLog.writeLog("Download Service(processDownload): Answer is invalid.");
            throw new RemoteServiceException(EfapiErrorEnum.DOWNLOAD_FAILED);
        } else {
            filesSaved = saveFilesInDownloadResponse(response.getChildren());
        }
        return filesSaved;
        
        
    }
    
    /**
     * @return false when the file already exists in the directory
     */
    private boolean saveFile(String originalFilename,
            String original_filecontent) throws IOException {
        
        
        // The name comes from the server, so the resolved path is checked against the download
        // directory before anything is created.
        File file = new File(directory, originalFilename);
        if (!isInsideDirectory(file)) {
            throw new IOException("File " + originalFilename + " is outside the download directory");
        }
        // createNewFile creates the file only when it is absent, so an existing local file is
        // never overwritten; false reports the clash to the caller.
        if (!file.createNewFile()) {
            return false;
        }
        
        // The inflated content string is converted to bytes by StringUtil.toByteArray and written
        // as binary.
        FileUtil.writeBinaryFile(file, StringUtil.toByteArray(original_filecontent));
        
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and appending the separator stops a sibling
     * such as "/data/in2" from matching the base "/data/in". For example, directory "/data/in" and
     * name "../x" resolve to "/data/x", which does not start with "/data/in/" and is rejected.
     */
    private boolean isInsideDirectory(File file) throws IOException {
        String base = new File(directory).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Each child element holds one file: its filename attribute is Base64-decoded, and its text is
     * Base64-decoded and then inflated before saving. Processing stops at the first failure, and
     * files already written stay on disk.
     */
    private List<String> saveFilesInDownloadResponse(List<Element> children) throws RemoteServiceException {
        List<String> filesSaved = new ArrayList<String>();
        
        // The count is logged before any file is written, so it reflects what the server sent
        // rather than what was saved.
        LogUtils.put("numberOfFiles", Integer.toString(children.size()));
        
        if (children != null && !children.isEmpty()) {
            for (Iterator<Element> iter = children.iterator(); iter.hasNext();) {
                String filename = null;
                try {
                    Element element = iter.next();
                    
                    filename = decode(element.getAttributeValue(PARAMETER_FILENAME));
                    String original_filecontent = unzip(decode(element.getText()));
                    
                    // An existing file yields FILE_ALREADY_EXISTS_LOCAL with the name logged; this
                    // exception is not an IOException, so it passes the catch below unchanged.
                    if (!saveFile(filename, original_filecontent)) {
                        LogUtils.put(PARAMETER_FILENAME, filename);
                        EfapiLog.writeLog("Download Service(saveFiles): File " + filename + " already exists!");
                        throw new RemoteServiceException(EfapiErrorEnum.FILE_ALREADY_EXISTS_LOCAL);
                    } 
                    
                    filesSaved.add(filename);
                    
                } catch (IOException e) {
                    // An IOException from inflating, the path check or writing becomes
                    // SAVE_LOCAL_FILE_ERROR; filename is still null if the failure came before the
                    // name was decoded.
                    EfapiLog.writeLog("Download Service(saveFiles): File " + filename + " could not be saved!");
                    throw new RemoteServiceException(EfapiErrorEnum.SAVE_LOCAL_FILE_ERROR, e);
                }
            }
        }
        
        return filesSaved;
    }
}
