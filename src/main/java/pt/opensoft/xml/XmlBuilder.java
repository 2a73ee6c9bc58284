package pt.opensoft.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import pt.opensoft.io.FileUtil;
import pt.opensoft.io.ResourceLoader;
import pt.opensoft.io.ResourceNotFoundException;
import pt.opensoft.logging.Logger;
import pt.opensoft.util.StringUtil;
import pt.opensoft.util.SystemParameters;

/**
 * <p> Classe que utiliza um SAXBuilder para criar um documento JDOM.
 * Com excepção dos erros, a sua utilização é semelhante ao SAXBuilder.
 */
public class XmlBuilder implements ErrorHandler { 

	public static final String DEFAULT_ENCODING=SystemParameters.DEFAULT_ENCODING;
	private static final int DEFAULT_MAX_ERRORS = 30;
	protected SAXBuilder _builder;
	protected ArrayList _errors=new ArrayList(DEFAULT_MAX_ERRORS);
	protected int _maxErrors=DEFAULT_MAX_ERRORS;
	protected Document _jdomDocument;
	protected Logger _logger;

	/** Construtor por defeito que cria um SAXBuilder não validador, 
	 *  utilizando o parser por defeito da Java
	 */
	public XmlBuilder() {		
		this(false);
	}

	/** Construtor que cria um SAXBuilder validador indicado por validate, 
	 *  utilizando o parser Xerces se validador e o parser por defeito da Java caso contrário.
	 * 
	 * @param validate - indica se o SAXBuilder será validador.
	 */
	public XmlBuilder(boolean validate) {
		this(validate?"org.apache.xerces.parsers.SAXParser":null, validate);
	}

	/** Construtor por defeito que cria um SAXBuilder validador indicado por validate 
	 *  e utilizando o parser indicado por parser.
	 * 
	 * @param parser - parser a usar pelo SAXBuilder (null utilizará o parser por defeito da Java).
	 * @param validate - indica se o SAXBuilder será validador.
	 */
	public XmlBuilder(String parser, boolean validate) {
        // Captured once, when the builder is created; a later change of working directory does not
        // affect how entity paths are rewritten.
        final String absoluteLocalPath=FileUtil.getNormalizedPath(new File("").getAbsolutePath());
        
		_builder = parser==null?XmlUtil.getSAXBuilder(validate):XmlUtil.getSAXBuilder(parser, validate);
		_builder.setErrorHandler(this);
		// External entities are switched off before the resolver is installed, so the resolver is
		// reached only for references the parser still resolves, such as the DTD.
		_builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		_builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		_builder.setEntityResolver(new EntityResolver(){
		    public InputSource resolveEntity(String publicId, String systemId)
		       	throws ResourceNotFoundException {
		        // A "file:" system id such as "file:/home/app/dtd/a.dtd", with the working
		        // directory "/home/app", becomes "dtd/a.dtd" and is then loaded as a resource
		        // rather than from disk.
		        if (systemId.startsWith("file:")) {
		            systemId=systemId.substring(5);
		            systemId=StringUtil.replace(systemId, absoluteLocalPath, "");
		            systemId=StringUtil.trimLeft(systemId, '/');            
		        }
		        InputSource inputSource = new InputSource(ResourceLoader.getResourceStream(systemId));
		        inputSource.setSystemId(systemId);
		        // The encoding is fixed for every resolved entity, whatever the resource declares.
		        inputSource.setEncoding("ISO-8859-1");		        
		        return inputSource;
		    }
		});
	}

	public void setLogger(Logger logger) {
		_logger=logger;
	}
    
    /** Define um ou vários schemas a utilizar do lado do parser.
     * 
     * @param schemas - schemas a utilizar do lado do parser
     * @param useNamespace - indica se os atributos indicadores de schema são NoNamespaceSchemaLocation ou schemaLocation
     */
    public void setSchema(String schemas, boolean useNamespace) {
        setSchema(schemas, useNamespace, true);
    }

    /** Define um ou vários schemas a utilizar do lado do parser.
     * 
     * @param schemas - schemas a utilizar do lado do parser
     * @param useNamespace - indica se os atributos indicadores de schema são NoNamespaceSchemaLocation ou schemaLocation
     * @param schema_full_checking - indica se activa a validação detalhada do parser "schema-full-checking"
     */
	public void setSchema(String schemas, boolean useNamespace, boolean schema_full_checking) {
        // The whole string is normalized as one path, so a schemaLocation made of several
        // namespace and path pairs is normalized as a single string.
        schemas=FileUtil.getNormalizedPath(schemas);
		// Turning on schema validation here overrides whatever the validate flag gave the
		// constructor.
		_builder.setFeature("http://xml.org/sax/features/validation", true);
		_builder.setFeature("http://apache.org/xml/features/validation/schema", true);
		_builder.setFeature("http://apache.org/xml/features/validation/schema-full-checking", schema_full_checking);
		if (!useNamespace) {
			_builder.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", schemas);
		} else {
			_builder.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", schemas);
		}
	}
	
	public void setFeature(String key, boolean value) {
		_builder.setFeature(key, value);
	}

	public void setMaxErrors(int maxErrors) {
		_maxErrors=maxErrors;
	}

	/** Devolve o documento JDOM associado ao XML.
	 * 
	 * @return JDOM Document associado ao XML.
	 */
	public Document getDocument() {
		return _jdomDocument;
	}

	/** Cria o JDOM Document do XML obtido pelo InputStream. 
	 * 
	 * @param is - InputStream de entrada.
	 * @return Lista de erros contidos no XML.
	 * @throws JDOMException
	 * @throws IOException
	 */
	public List parse(InputStream is) throws JDOMException, IOException {
		// UnicodeReader uses "UTF-8" as its fallback encoding; the InputStream overload is the
		// only one that goes through it.
		return parse(new InputSource(new UnicodeReader(is, "UTF-8")));
	}

	/** Cria o JDOM Document do XML obtido pelo Reader.
	 * 
	 * @param r - Reader de entrada.
	 * @return Lista de erros contidos no XML.
	 * @throws JDOMException
	 */
	public List parse(Reader r) throws JDOMException {
		return parse(new InputSource(r));
	}

	/** Cria o JDOM Document do XML obtido pelo InputSource.
	 * 
	 * @param source - InputSource de entrada.
	 * @return Lista de erros contidos no XML.
	 * @throws JDOMException
	 */
	@SneakyThrows
	public List parse(InputSource source) throws JDOMException {
		// Each call starts a new error list and no document, so a reused builder reports only the
		// errors of this source.
		_errors=new ArrayList(DEFAULT_MAX_ERRORS);
		_jdomDocument=null;
		long elapsedtime=System.currentTimeMillis();
		try {
			_jdomDocument=_builder.build(source);
		} catch (JDOMException e) {
			// A parse failure caused by a SAXParseException is only logged; the method then
			// returns normally and _jdomDocument stays null.
			if (e.getCause()!=null && e.getCause() instanceof SAXParseException) {
				Logger.getDefault().warning("Erro de parse XML ignorado: "+e.getMessage(), e);
			} else {
				throw e;
			}
		}
		if (_logger!=null)
			_logger.finest("XMLBuilder: parse time->"+(System.currentTimeMillis()-elapsedtime)+" ms");
		// Returns the live internal list of this call, not a copy.
		return _errors;
	}

	/**
	 * Once _maxErrors entries are stored, later errors are dropped silently and parsing carries
	 * on.
	 */
	public void error(SAXParseException e) {
		if (_errors.size()<_maxErrors)
			_errors.add(e);
	}

	public void fatalError(SAXParseException e) {
		if (_errors.size()<_maxErrors)
			_errors.add(e);
	}

	public void warning(SAXParseException e) {
		if (_logger!=null)
			_logger.finest("SAXParseWarning:" + e);
	}
}
