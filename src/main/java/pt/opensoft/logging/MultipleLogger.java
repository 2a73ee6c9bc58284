/*
 * Fans records and context out to child loggers added with addLogger. The untyped log overloads
 * end in the four-argument log, which forwards to each child, and each child then applies its own
 * level and handlers. push forwards to each child, so entries from push(name, value) reach the
 * children too. pop, getLevel and getWrapper throw, and setLevel does nothing.
 */
package pt.opensoft.logging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultipleLogger extends Logger {

    protected List _loggers = new ArrayList();

    public void addLogger(Logger logger) {
        _loggers.add(logger);
    }

    public synchronized void log(Level l, long millis, Object msg, Throwable thrown) {
        Iterator iterator = _loggers.iterator();
        while (iterator.hasNext()) {
            Logger logger = (Logger) iterator.next();
            logger.log(l, millis, msg, thrown);
        }
    }

    public Handler getHandler() {
        throw new RuntimeException("Not supported");
    }

    public Level getLevel() {
        throw new RuntimeException("Not supported");
    }

    public Logger getWrapper() {
        throw new RuntimeException("Not supported");
    }

    public void setHandler(Handler handler) {
    }

    public void setLevel(Level level) {
    }

    public void push(Object object) {
        Iterator iterator = _loggers.iterator();
        while (iterator.hasNext()) {
            Logger logger = (Logger) iterator.next();
            logger.push(object);
        }
    }

    public Object pop() {
        throw new RuntimeException("Not supported");
    }
}
