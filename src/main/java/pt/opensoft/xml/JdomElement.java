/*
 * Wraps a JDOM Element as a Getter whose name is the element's name and whose value is its text.
 * Each child lookup wraps the Elements JDOM finds in new JdomElement objects, so a tree can be
 * walked without touching JDOM types. Attribute reads pass straight through to JDOM.
 */
package pt.opensoft.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

import pt.opensoft.field.Getter;

public class JdomElement extends Getter {

	protected Element _element;

	/**
	 * The element must be non-null, because its name is read here to name the Getter.
	 */
	public JdomElement(Element element) {
        super(element.getName());
        _element = element;
	}	
	
	@Override
    public Object getValue() {
        // The value is the element's direct text as JDOM returns it, without trimming.
        return _element.getText();
    }

	public JdomElement getChild(String name) {
		return getChild(name, (JdomElement)null);
	}

	/**
	 * Uses the first child with this name. When there is none, defaultElem is returned, so
	 * getChild(name) yields null.
	 */
	public JdomElement getChild(String name,JdomElement defaultElem) {
	    if (_element.getChild(name) == null) {
	        return defaultElem;
	    } else {
	        return new JdomElement(_element.getChild(name));
	    }
	}

	/**
	 * Returns null when no child has this name in this namespace.
	 */
	public JdomElement getChild(String name, Namespace namespace) {
		Element child = _element.getChild(name, namespace);
		return child == null ? null : new JdomElement(child);
	}

	/**
	 * Builds a new list of new wrappers on each call, so changing the list does not change the
	 * element.
	 */
	public List getChildren() {
		List result = new ArrayList();		
		for (Iterator iterator = _element.getChildren().iterator(); iterator.hasNext();) {
			Element element = (Element) iterator.next();
			result.add(new JdomElement(element));
		}
		return result;
	}
	
	public List getChildren(String name) {
		List result = new ArrayList();
		for (Iterator iterator = _element.getChildren(name).iterator(); iterator.hasNext();) {
			Element element = (Element) iterator.next();
			result.add(new JdomElement(element));
		}
		return result;
	}

	public List getChildren(String name, Namespace namespace) {
		List result = new ArrayList();
		for (Iterator iterator = _element.getChildren(name, namespace).iterator(); iterator.hasNext();) {
			Element element = (Element) iterator.next();
			result.add(new JdomElement(element));
		}
		return result;
	}	

	public String getAttributeValue(String attributeName) {
		return _element.getAttributeValue(attributeName);
	}

	public String getAttributeValue(String attributeName, String defaultValue) {
		return _element.getAttributeValue(attributeName, defaultValue);
	}

	public String getAttributeValue(String value, Namespace namespace) {
		return _element.getAttributeValue(value, namespace);
	}

	public String getAttributeValue(String value, Namespace namespace, String defaultValue) {
		return _element.getAttributeValue(value, namespace, defaultValue);
	}	
}
