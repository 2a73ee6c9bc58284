/*
 * Response that stores the text form of a non-null object at construction and returns it from
 * toString.
 */
package pt.opensoft.http;

import pt.opensoft.msg.Response;

public class XmlResponse extends Response {

	protected String value = null;
	
	public XmlResponse(Object value) {
		if(value == null) {
			throw new NullPointerException("response cannot be null");
		}
		this.value = value.toString();
	}
	
	@Override
	public String toString(){
		return value;
	}

}
