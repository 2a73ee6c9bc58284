/*
 * Passes the values of references beginning with $req or $!req through VelocityUtil.escape before
 * Velocity inserts them; null values and other references pass through unchanged.
 */
package pt.opensoft.text;

import org.apache.velocity.app.event.ReferenceInsertionEventHandler;

import pt.opensoft.util.VelocityUtil;

class EscapeReferencesHandler implements ReferenceInsertionEventHandler {
	private final VelocityUtil velocityUtil = new VelocityUtil();

	public Object referenceInsert(String reference, Object value) {
		if(value != null && (reference.startsWith("$req") || reference.startsWith("$!req")))
			return velocityUtil.escape(value.toString());
		return value;
	}
}
