/*
 * Sets up a monitor-type logger whose level, for httpclient and wire loggers, comes from the
 * matching simplelog system property; other names, or an unset property, get ERROR.
 */
package pt.opensoft.http;

import pt.opensoft.logging.Level;
import pt.opensoft.logging.Logger;
import pt.opensoft.logging.Type;

public class HttpConnectionLogger extends Logger {

	public HttpConnectionLogger(String name) {
		super(name);
		setType(Type.MONITOR);
		if (name != null && (name.startsWith("org.apache.commons.httpclient") || name.startsWith("httpclient.wire"))) {
			String levelProperty = null;
			// For example, a name such as "httpclient.wire.header" reads the wire property.
			if (name.startsWith("httpclient.wire")) {
				levelProperty = System.getProperty("org.apache.commons.logging.simplelog.log.httpclient.wire");
			} else {
				levelProperty = System.getProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient");
			}
			if (levelProperty != null) {
				this.level = Level.parse(levelProperty);
			} else {
				this.level = Level.ERROR;
			}
		} else {
			this.level = Level.ERROR;
		}
	}

}
