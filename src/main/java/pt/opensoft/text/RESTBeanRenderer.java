/*
 * Writes and reads a small XML response format: renderInvalid emits responseCode, input and
 * message tags for an InvalidRequest, or only responseCode 0 when there is none. The static
 * readers parse the same child elements back from a JDOM element, and every tag overload passes
 * its text through cdata.
 */
package pt.opensoft.text;

import org.jdom.Element;

import pt.opensoft.msg.InvalidRequest;
import pt.opensoft.xml.XmlRenderer;

/**
* <p>Description: Enhances XMLRenderer by mapping XMLValues to beans (and vice-versa)</p>
*/
public class RESTBeanRenderer extends XmlRenderer {
	public static final int RESPONSE_OK = 0;

	public RESTBeanRenderer() {
		super();
	}

	public void renderInvalid(InvalidRequest invRequest) {
		if(invRequest != null) {
			tag("responseCode", invRequest.getErrorCode());
			tag("input", (invRequest.getInput() != null) ? invRequest.getInput() : "");
			tag("message", invRequest.getWarning());
		} else
			tag("responseCode", RESTBeanRenderer.RESPONSE_OK);
	}

	/**
	 * Throws NumberFormatException when the text is not an integer; a missing responseCode element
	 * leaves responseCode null.
	 */
	public static int getResponseCode(Element root) {
		Element responseCode = root.getChild("responseCode");
		return Integer.parseInt(responseCode.getTextTrim());
	}

	public static InvalidRequest renderInvalidRequest(Element root) {
		Element input = root.getChild("input");
		Element message = root.getChild("message");
		Element responseCode = root.getChild("responseCode");
		// A missing input or message element becomes null, but responseCode must be present.
		return new InvalidRequest(
				(input != null) ? input.getTextTrim() : null,
				(message != null) ? message.getTextTrim() : null,
				Integer.parseInt(responseCode.getTextTrim()));
	}

	public XmlRenderer tag(String name, Object text) {
		return super.tag(name, text.toString());
	}

	public XmlRenderer tag(String name, String text) {
		return super.tag(name, cdata(text));
	}

	public XmlRenderer tag(String tagName, String attributes, String text, boolean newLine) {
		return super.tag(tagName, attributes, cdata(text), newLine);
	}
}
