/*
 * Holds one parsed element: its name, attributes, text, start line and column, depth, optional
 * path and whether it has children. The attribute map is created only on the first setValue, so
 * getters return null until an attribute is set. The protected setters are filled by XmlReader
 * while it walks the parser events.
 */
package pt.opensoft.xml;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import pt.opensoft.field.NamedSetter118;

public class XmlElement extends NamedSetter118 {

	protected Map attributes;
	protected String text;
	protected int line=0;
	protected int column=0;
	private int indentLevel = 0;
	private String xPath; //TODO: Crescerá demasiado para armazenar?
	private boolean hasChildren = false;
	
	protected XmlElement(String name, int line, int column) {
		super(name, true);
		this.line=line;
		this.column=column;
	}
	
	public String getAttribute(String name) {
		return getAttribute(name, false);
	}

	/**
	 * Trimming applies only to a value that is present; a missing name still yields null.
	 */
	public String getAttribute(String name, boolean trim) {
		if (attributes==null)
			return null;
		String val=(String)attributes.get(name);
		if (trim && val!=null)
			return val.trim();
		return val;
	}

	public int getColumn() {
		return column;
	}
	
	public int getLine() {
		return line;
	}

	/**
	 * Returns null, not an empty Vector, when no attribute was ever set; names come in HashMap
	 * order.
	 */
	public Vector getNamesVector() {
	    if (attributes==null) 
	        return null;
	        
		Set keyset=attributes.keySet();
		Vector v = new Vector(keyset.size());
		v.addAll(keyset);
		return v;
	}

	/**
	 * Never null: unset text gives "", and set text comes back trimmed.
	 */
	public String getText() {
		return (text!=null)?text.trim():"";
	}

	public Object getValue(String name) {
	    if (attributes==null) 
	        return null;
		return attributes.get(name);
	}

	public Object remove(String name) {
		if (attributes==null)
			return null;
		return attributes.remove(name);
	}

	public void setAttribute(String name, String value) {
		setValue(name, value);
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the value previously stored under the name, or null.
	 */
	public Object setValue(String name, Object value) {
		if (attributes==null) {
			attributes=new HashMap();
		}
		return attributes.put(name,value);
	}

	public boolean hasText() {
		return (text!=null && text.trim().length()>0);
	}
	
	/**
	 * Number of open ancestors when the element started: 0 for the root, 1 for its children.
	 */
	public int getIndentLevel() {
		return indentLevel;
	}

	protected void setIndentLevel(int indentLevel) {
		this.indentLevel = indentLevel;
	}

	public String getXPath() {
		return xPath;
	}

	protected void setXPath(String path) {
		xPath = path;
	}

	public boolean hasChildren() {
		return hasChildren;
	}
	
	protected void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
	
	
}
