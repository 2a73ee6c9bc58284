package pt.opensoft.http;

import javax.servlet.http.HttpSessionActivationListener;

/**
 * Base of the listeners told when a session is activated or passivated.
 */
public abstract class HttpSessionsObserver implements HttpSessionActivationListener {
}
