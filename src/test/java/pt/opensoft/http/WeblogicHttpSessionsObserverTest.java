/*
 * Sends one activation event and one passivation event to WeblogicHttpSessionsObserver over a
 * session that fails on any call. The test passes only if neither event touches the session.
 */
package pt.opensoft.http;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.jupiter.api.Test;

/**
 * Activation and passivation events are taken and the session is left alone.
 */
class WeblogicHttpSessionsObserverTest {

    @Test
    void eventsLeaveTheSessionUntouched() {
        // The dynamic proxy throws AssertionError naming the session method called.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpSession.class},
                (proxy, method, args) -> {
                    throw new AssertionError("session used: " + method.getName());
                });
        HttpSessionsObserver observer = new WeblogicHttpSessionsObserver();
        observer.sessionDidActivate(new HttpSessionEvent(session));
        observer.sessionWillPassivate(new HttpSessionEvent(session));
    }
}
