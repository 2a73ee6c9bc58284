package pt.opensoft.xml;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import pt.opensoft.field.AbstractValidator;
import pt.opensoft.field.MaxErrorsExceededException;
import pt.opensoft.field.ValidationException;

/** Classe genérica para criar validadores de xml utilizando SAXParser.
 */
public abstract class XmlValidator extends AbstractValidator implements XmlProcessor, ErrorHandler {

	protected XmlReader reader;

	public XmlValidator(String name) {
		super(name);
		reader = new XmlReader(this);
		reader.setErrorHandler(this);
	}
	
	/**
	 * Sets a list of schemas url paths. The first in the list will be set as the namespace of the
	 * validated xml file. To make this method independent of the order in which the setSchema method 
	 * is called (before or after setting the namespace of the xml), XML parsing should provide the default namespace 
	 * mapping to the startPrefixMapping method.
	 * @param schemas - list of schemas in the form "namespace URI" + one whitespace + "path to schema" + one whitespace
	 */
	protected void setSchema(String schemas) {
		reader.setSchema(schemas);
	}

	/**
	 * Errors are collected through the error handlers and the processor; the list from getErrors
	 * is returned even when parsing stops early.
	 */
	public Vector validate(final Object o) {
		try {
			if (o instanceof File) {
				reader.parse((File) o);
			} else if (o instanceof InputStream) {
				reader.parse((InputStream) o);
			} else if (o instanceof Reader) {
				reader.parse((Reader) o);
			} else {
				// A null argument reaches this branch and throws NullPointerException from
				// getClass.
				throw new IllegalArgumentException("validate("+o.getClass().getName()+") not implemented");
			}
		} catch (MaxErrorsExceededException e) {
			// Do nothing...
		} catch (SAXParseException e) {
			// Do nothing...
		} catch (SAXException e) {
			error(new ValidationException("XML", e.getLocalizedMessage()));
		} catch (RuntimeException e) {
			// Runtime exceptions, including ValidationException thrown from startElement or
			// endElement, pass through without being recorded.
			throw e;
		} catch (Exception e) {
			error(new ValidationException("XML", e.getLocalizedMessage()));
		}
		return getErrors();
	}

	
	abstract public void startElement(XmlElement element, int line, int column) throws Exception;
	abstract public void endElement(XmlElement element, int line, int column) throws Exception;


	/**
	 * Warnings are recorded as errors but do not stop parsing.
	 */
	public void warning(SAXParseException e) throws SAXException {
		error(new ValidationException("XML", e.getLocalizedMessage(), e.getLineNumber(), e.getColumnNumber()));
	}

	public void error(SAXParseException e) throws SAXException {
		error(new ValidationException("XML", e.getLocalizedMessage(), e.getLineNumber(), e.getColumnNumber()));
		// Rethrowing stops the parse at the first validation error; validate then catches it.
		throw e;
	}

	public void fatalError(SAXParseException e) throws SAXException {
		error(new ValidationException("XML", e.getLocalizedMessage(), e.getLineNumber(), e.getColumnNumber()));
		e.printStackTrace();
		throw e;
	}

	public void setEntityResolver(EntityResolver resolver) {
		reader.setEntityResolver(resolver);
	}
	
}
