/*
 * Wraps any non-null object as a response whose text is taken once, at construction, from its
 * toString.
 */
package pt.opensoft.http;

import pt.opensoft.msg.Response;

public class HtmlResponse  extends Response
{
	protected String value = null;

	public HtmlResponse(Object value) {
		if (value == null) throw new NullPointerException("response cannot be null");
		this.value = value.toString();
	}

	public String toString() {
		return value;
	}
}
