/*
 * Session observer that ignores activation and passivation events by overriding both callbacks
 * with empty bodies.
 */
package pt.opensoft.http;

import javax.servlet.http.HttpSessionEvent;

public class WeblogicHttpSessionsObserver extends HttpSessionsObserver {

	@Override
	public void sessionDidActivate(HttpSessionEvent event) {
		//do nothing
	}

	@Override
	public void sessionWillPassivate(HttpSessionEvent event) {
		//do nothing
	}

}
