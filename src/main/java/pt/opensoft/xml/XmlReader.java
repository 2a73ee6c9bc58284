package pt.opensoft.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import pt.opensoft.field.ValidationException;
import pt.opensoft.util.SystemParameters;
import pt.opensoft.util.WrappedRuntimeException;

/**
 * XmlReader is similar to an XMLReader and a contentHandler in one. It has an XMLReader parser and
 * handles all the stack of XmlElements needed to build the xml tree.
 * Every time it starts an Xml Element it creates its corresponding XmlElement and passes it to the 
 * processor (which has been defined in the creation of the XmlReader). So the processor can process 
 * the xml while it is read, of course the processor can decide as well to create a tree and process 
 * it after load the xml.
 * It also handles the line numbers and column numbers needed to report errors.
 */
public class XmlReader implements ContentHandler {

	public static final String DEFAULT_ENCODING=SystemParameters.DEFAULT_ENCODING;
	private static final int DEFAULT_AVG_XPATH_ELEMENT_SIZE = 12;
	
	protected XmlProcessor processor;
	protected XMLReader parser;
	protected Locator locator;
	protected Stack elements;	
	protected StringBuffer text; 
	private final List<String> namespaces;
	private String schema;
	private boolean isNamespaceAware;
	private boolean addXPathToXmlElement = false; //It will consume memory, switch it on only when needed!
	
	/**
	 * XmlReader constructor creates an XmlReader using the most common parser: XERCES.
	 * @param processor The processor that will handle the XmlElements generated when reading the xml.
	 */
	public XmlReader(XmlProcessor processor) {
		this(processor, XmlUtil.getXercesSAXParser());
	}
	
	/**
	 * XmlReader constructor.
	 * @param processor The processor that will handle the XmlElements generated when reading the xml.
	 * @param parser The parser to read the xml.
	 */
	public XmlReader(XmlProcessor processor, XMLReader parser) {
		this.processor = processor;
		this.parser = parser;
		setContentHandler(this);
		disableExternalEntities();
		this.namespaces = new ArrayList<String>();
		isNamespaceAware = false;
	}
	
	/**
	 * Parses a file.
	 * @param xmlFile The File that will be parsed.
	 * @throws SAXException Thrown if any error occurs when parsing the file.
	 * @throws IOException Thrown if any IO error occurs related to the file that is going to be opened.
	 */
	public void parse(File xmlFile) throws SAXException, IOException {
		InputStream is = new FileInputStream(xmlFile);
		try {
			parse(is);
		} finally {
			is.close();
		}
	}

	/**
	 * Parses an InputStream.
	 * @param inputStream The InputStream that will be parsed.
	 * @throws SAXException Thrown if any error occurs when parsing the input stream.
	 * @throws IOException Thrown if any IO error occurs related to the InputStream.
	 */
	public void parse(InputStream inputStream) throws SAXException, IOException {
		// Bytes are decoded with DEFAULT_ENCODING, whatever the XML declaration names.
		Reader reader = new InputStreamReader(inputStream, DEFAULT_ENCODING);
		try {
			parse(reader);
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Parses a reader
	 * @param reader The Reader that will be parsed.
	 * @throws SAXException Thrown if any error occurs when parsing the reader
	 * @throws IOException Thrown if any IO error occurs related to the Reader.
	 */
	public void parse(Reader reader) throws SAXException, IOException {
		InputSource in = new InputSource(reader);
		parser.parse(in);
	}

	/**
	 * Sets the ContentHandler (this)
	 * @param contentHandler
	 */
	protected void setContentHandler(ContentHandler contentHandler) {
		parser.setContentHandler(contentHandler);
	}

	/**
	 * Sets the EntityResolver to deal with DTDs or XSDs.
	 * @param entityResolver
	 */
	protected void setEntityResolver(EntityResolver entityResolver) {
		parser.setEntityResolver(entityResolver);
	}
	
	protected void setErrorHandler(ErrorHandler errorHandler) {
		parser.setErrorHandler(errorHandler);
	}
	
	/**
	 * Sets a feature in the XMLReader.
	 * @param feature name of the feature to be set.
	 * @param booleanValue value of the feature.
	 */
	public void setFeature(String feature, boolean booleanValue) {
		try {
			parser.setFeature(feature, booleanValue);
		} catch (SAXNotRecognizedException e) {
			throw new WrappedRuntimeException(e);
		} catch (SAXNotSupportedException e) {
			throw new WrappedRuntimeException(e);
		}
	}

	/**
	 * Sets a property in the XMLReader
	 * @param key name of the property to be set.
	 * @param value value of the property.
	 */
	public void setProperty(String key, String value) {
		try {
			parser.setProperty(key, value);
		} catch (SAXNotRecognizedException e) {
			throw new WrappedRuntimeException(e);
		} catch (SAXNotSupportedException e) {
			throw new WrappedRuntimeException(e);
		}
	}

	/**
	 * Sets a list of schemas url paths. It assumes that one of the schemas has the same namespace
	 * as the namespace of the xml file, the first in the list will be set as the namespace of the
	 * validated xml file. If no namespace is set for the xml file the startPrefixMapping will
	 * not be called for any namespace added. To make this method independent of the order in 
	 * which the setSchema method is called (before or after setting the namespace of the xml), 
	 * XML parsing should provide the default namespace 
	 * mapping to the startPrefixMapping method.
	 * @param schemas - list of schemas in the form "namespace URI" + one whitespace + "path to the schema" + one whitespace
	 */
	public void setSchema(String schemas) {
		setFeature("http://xml.org/sax/features/validation", true);
		setFeature("http://apache.org/xml/features/validation/schema", true);
		setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
		setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", schemas);
		// Only the first space-separated token, the namespace URI, is kept for the startElement
		// check; the schema path and any later pairs are not stored.
		schema = schemas.split(" ")[0]; // [namespace URI][one whitespace][path to schema]
	}

	/**
	 * Sets if the xPath should be added to the XML elements. This uses memory each iteration 
	 * and should only be set to true if needed in order to save memory when not needed.
	 * @param addXPathToXmlElement Set to true if an XPath is needed in the XML element.
	 */
	public void setAddXPathToXmlElement(boolean addXPathToXmlElement) {
		this.addXPathToXmlElement = addXPathToXmlElement;
	}
	
	/*************************************************************************************************************/
	/**
	 * ContentHandler methods
	 */
	/*************************************************************************************************************/	
	
	public void setDocumentLocator(Locator locator) {
		this.locator=locator;
	}

	public void startDocument() throws SAXException {
		elements = new Stack();
		namespaces.clear();
	}

	public void endDocument() throws SAXException {
		this.locator=null;
		this.elements=null;
	}

	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		this.namespaces.add(uri);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		
	}	
	
	public void setNamespaceAware(boolean value) {
		this.isNamespaceAware = value;
	}

	public void startElement(String namespaceUri,String localName,String name, Attributes atts) throws SAXException {
		// Set by setNamespaceAware; the check fails when no prefix mapping so far has declared the
		// first token given to setSchema. The flag is reset before throwing, so only the first
		// such element raises the error.
		if (this.isNamespaceAware && !namespaces.contains(schema)) {
			this.isNamespaceAware = false;
			throw new ValidationException("XML", "Cannot find the declaration of element '"+localName+"'.", this.locator.getLineNumber(), this.locator.getColumnNumber());
		}
		// Line and column come from the locator at the end of the start tag, and later errors for
		// this element are reported there.
		XmlElement element = new XmlElement(localName, locator.getLineNumber(), locator.getColumnNumber());
		for(int i=0; i<atts.getLength(); i++) {
			// Attributes are keyed by local name only, so two attributes with the same local name
			// in different namespaces overwrite each other.
			element.setAttribute(atts.getLocalName(i), atts.getValue(i));
		}
		if (elements.size()>0) {
			XmlElement parent = (XmlElement) elements.peek();
			parent.setHasChildren(true);
		}
		// The depth is taken before the push, so the root gets level 0.
		element.setIndentLevel(elements.size());
		elements.push(element);
		// The path is built after the push, so it ends with this element, e.g. "a/b/c" for c
		// nested in b inside a.
		if (addXPathToXmlElement)
			element.setXPath(getXPathString());
		// Any text gathered before this child started is dropped, so mixed content keeps only the
		// text after the last child element.
		text=null;
		try {
			processor.startElement(element, element.getLine(), element.getColumn());
		} catch (ValidationException e) {
			// Validation and SAX exceptions are rethrown unchanged; any other failure in the
			// processor is wrapped with this element's position.
			throw e;
		} catch (SAXException e) {
			throw e;
		} catch (Exception e) {
			// Some exceptions have no message, so the class name is used instead.
			String message = e.getLocalizedMessage()==null?e.getClass().getName():e.getLocalizedMessage();
			throw new ValidationException("XML", message, element.getLine(), element.getColumn(), e);
		}
	}

	public void endElement(String namespaceUri,String localName, String name) throws SAXException {
		XmlElement element = (XmlElement)elements.pop();
		// Names are matched on local name only.
		if (!element.getName().equals(localName)) {
			throw new IllegalArgumentException(localName+" != "+element.getName());
		}
		// Text is set only when characters were received since the last start tag; an element
		// without any keeps text null and getText returns "".
		if (text!=null) {
			element.setText(text.toString());
			text=null;
		}
		try {
			processor.endElement(element, element.getLine(), element.getColumn());
		} catch (ValidationException e) {
			throw e;
		} catch (SAXException e) {
			throw e;
		} catch (Exception e) {
			String message = e.getLocalizedMessage()==null?e.getClass().getName():e.getLocalizedMessage();
			throw new ValidationException("XML", message, element.getLine(), element.getColumn(), e);
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (text==null) {
			// The parser may deliver one text node in several calls, so the pieces are appended
			// into one buffer.
			text=new StringBuffer(length);
		}
		text.append(ch, start, length);
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		//do nothing and skip all whitespace
	}

	public void processingInstruction(String target, String data) throws SAXException {
		// Any processing instruction in the document aborts parsing.
		throw new SAXException("Processing Instructions not allowed");
	}

	public void skippedEntity(String name) throws SAXException {
	}
	
	/*************************************************************************************************************/
	/**
	 * Private methods
	 */
	/*************************************************************************************************************/

	private void disableExternalEntities() {
		String[] features = {
			"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities"
		};
		// Each feature is set on its own, so a parser that lacks one still gets the other switched
		// off.
		for (String feature : features) {
			try {
				parser.setFeature(feature, false);
			} catch (SAXNotRecognizedException e) {
				// feature not available in this parser
			} catch (SAXNotSupportedException e) {
				// feature not available in this parser
			}
		}
	}

	private String getXPathString() {
		StringBuilder xpath = new StringBuilder(elements.size() * DEFAULT_AVG_XPATH_ELEMENT_SIZE);
		for (Object o : elements) {
			XmlElement element = (XmlElement)o;
			if (xpath.length()>0) 
				xpath.append("/");
			xpath.append(element.getName());
		}
		return xpath.toString();
	}
	
	
}
