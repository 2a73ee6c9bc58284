/*
 * Remembers each templateExists answer per name in a map that all instances share, so later calls
 * for the same name skip Velocity's lookup and keep the first answer.
 */
package pt.opensoft.text;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.app.VelocityEngine;

/**
 * This class caches VelocityEngine's templateExists method.
 */
class CachingVelocityEngine extends VelocityEngine {
	private static final Map templatesCache = Collections.synchronizedMap(new HashMap());

	public boolean templateExists(final String templateName) {
		Boolean exists = (Boolean)templatesCache.get(templateName);
		if(exists != null)
			return exists.booleanValue();

		boolean existsTemplate = super.templateExists(templateName);
		templatesCache.put(templateName, new Boolean(existsTemplate));
		return existsTemplate;
	}
}
