/*
 * Implements the commons-logging Log interface with a level ceiling, an array of handlers and a
 * per-logger stack of context entries, usually key=value strings. Every logging call ends in one
 * of the two synchronized log methods. Each drops records whose level number exceeds the logger's
 * own, takes one timestamp and hands the record, the live context stack and any throwable to each
 * handler in turn. A shared default instance is created lazily and is what getDefault, parse and
 * getLogger return. getWrapper copies a logger with its own stack, so context pushed on the copy
 * leaves the original unchanged.
 */
package pt.opensoft.logging;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;

import pt.opensoft.util.ClassUtil;
import pt.opensoft.util.DateTime;
import pt.opensoft.util.ListUtil;
import pt.opensoft.util.NamedObject;
import pt.opensoft.util.SystemParameters;

public class Logger extends NamedObject implements Log {

    /**
     * Text written in place of a null key or value, and the key searched for when a null name is
     * given.
     */
    public static final String NULL_STRING = "null";
    /**
     * Set once by the static block below; it is neither final nor private, so other code can still
     * reassign it.
     */
    public static String LOGGER_ENCODING;

    static {
        // On Windows the platform default from SystemParameters is used. Elsewhere UTF-8 is fixed,
        // and a warning goes to standard output when file.encoding names another encoding; the
        // check ignores case, so 'utf-8' raises no warning.
        if (System.getProperty("os.name").toLowerCase().contains("win")) {
            LOGGER_ENCODING = SystemParameters.DEFAULT_ENCODING;
        } else {
            LOGGER_ENCODING = "UTF-8";
            if (System.getProperty("file.encoding") != null && System.getProperty("file.encoding").equalsIgnoreCase(LOGGER_ENCODING) == false) {
                System.out.println("WARNING: Opensoft logger encoding is UTF-8 but the JVM encoding is " + System.getProperty("file.encoding") + "!" + " Make sure the JVM encoding is UTF-8, by setting the LANG environment variable to 'en_US.UTF-8'.");
            }
        }
    }
    /**
     * Any space, tab, carriage return, line feed or '=' in a value causes
     * getStandardLogFormatFromKeyValuePair to wrap that value in double quotes.
     */
    static final Pattern PATTERN_TO_QUOTE = Pattern.compile("[ \\t\\r\\n=]");
    private static final int SEPARATORS_MAX_LENGTH = 3;
    /**
     * Created on the first getDefault call unless setDefault installed one earlier; after
     * setDefault(null), the next getDefault builds a fresh Logger.
     */
    private static Logger DEFAULT;

    public static Logger getDefault() {
        if (DEFAULT == null) {
            DEFAULT = new Logger();
        }
        return DEFAULT;
    }

    /**
     * Null, or 'default' in any case, gives the shared default. A name with no dot is taken as a
     * class in this package, so 'Foo' becomes 'pt.opensoft.logging.Foo'. The result of
     * ClassUtil.newInstance is cast to Logger, so an object of any other type fails with
     * ClassCastException.
     */
    public static Logger parse(String name) {
        if (name == null) {
            return getDefault();
        }
        if (name.equalsIgnoreCase("default")) {
            return getDefault();
        }
        if (!name.contains(".")) {
            name = "pt.opensoft.logging." + name;
        }
        return (Logger) ClassUtil.newInstance(name);
    }

    /**
     * Resolves the name through parse, installs the result as the default and returns it.
     */
    public static Logger setDefault(String name) {
        return setDefault(parse(name));
    }

    public static Logger setDefault(Logger logger) {
        DEFAULT = logger;
        return logger;
    }

    public static Logger getLogger(Class sourceClass) {
        return getLogger(sourceClass.getName());
    }

    /**
     * The name is ignored: every caller receives the same default instance, so context pushed on
     * it is seen by all of them.
     */
    public static Logger getLogger(String name) {
        return getDefault();
    }
    /**
     * Ceiling on verbosity: a record is published only when its level number is at most this
     * one's.
     */
    protected Level level = null;
    /**
     * Returned by getType and tested by logExtraInfo; the typed log methods pass their own Type
     * argument to handlers instead of this field.
     */
    protected Type type = null;
    /**
     * Starts empty so that the first addHandler copies a zero-length array; the array-taking
     * constructors replace it with the caller's own array.
     */
    protected Handler[] handlers = new Handler[0];
    /**
     * Context entries, with index 0 the oldest. Null until the first push and set back to null by
     * clear, so every reader checks for null first.
     */
    protected Stack stack = null;

    //================================================================================================

    public Logger() {
        // Uses the name 'console', the default level and handler, and the AUDIT type.
        this("console", Level.getDefault(), Handler.getDefault(), Type.AUDIT);
    }

    //================================================================================================

    public Logger(Type type) {
        this("console", Level.getDefault(), Handler.getDefault(), type);
    }

    //================================================================================================

    public Logger(String name) {
        this("console", Level.getDefault(), Handler.getDefault(), Type.AUDIT);
        // The argument becomes the first context entry, not the logger's name, which stays
        // 'console'.
        push(name);
    }

    //================================================================================================

    public Logger(String name, Type type) {
        this("console", Level.getDefault(), Handler.getDefault(), type);
        push(name);
    }

    //================================================================================================

    protected Logger(Logger logger) {
        // Shares the source's handler array, but addHandler on either logger builds a new array,
        // so later additions do not reach the other. The stack is cloned, so pushes and pops on
        // the copy leave the source's stack alone.
        this(logger.getName(), logger.getLevel(), logger.getHandlers(), logger.getType());
        if (logger.stack != null) {
            this.stack = (Stack) logger.stack.clone();
        }
    }

    //================================================================================================

    protected Logger(Logger logger, Type type) {
        // Same copy as the constructor above, with the given type in place of the source's.
        this(logger.getName(), logger.getLevel(), logger.getHandlers(), type);
        if (logger.stack != null) {
            this.stack = (Stack) logger.stack.clone();
        }
    }

    //================================================================================================

    public Logger(String name, Level level, Handler handler) {
        this(name, level, handler, Type.AUDIT);
    }

    //================================================================================================

    public Logger(String name, Level level, Handler handler, Type type) {
        super(name);
        setLevel(level);
        // Appends to the empty initial array, so the logger ends up with exactly one handler.
        addHandler(handler);
        this.type = type;
    }

    //================================================================================================

    public Logger(String name, Level level, Handler[] handlers) {
        this(name, level, handlers, Type.AUDIT);
    }

    //================================================================================================

    public Logger(String name, Level level, Handler[] handlers, Type type) {
        super(name);
        setLevel(level);
        // Keeps the caller's array itself, so later writes into that array change which handlers
        // this logger calls.
        this.handlers = handlers;
        this.type = type;
    }

    /**
     * A null key becomes 'null', and a null value gives key=null without quotes. Examples:
     * ('user', 'a b') yields user="a b", ('id', 42) yields id=42, and ('x', 'k=v') yields x="k=v".
     */
    public static String getStandardLogFormatFromKeyValuePair(String key, Object value) {
        String keyString = (key != null ? key : NULL_STRING);
        if (value == null) {
            return keyString + "=" + NULL_STRING;
        } else {
            String valueString = value.toString();
            return keyString + "=" + ((PATTERN_TO_QUOTE.matcher(valueString).find()) ? '"' + valueString + '"' : valueString);
        }
    }

    /**
     * Discards the stack itself, so the next push starts a new one.
     */
    public synchronized void clear() {
        if (stack == null) {
            return;
        }
        stack.clear();
        stack = null;
    }

    //================================================================================================

    public synchronized Object pop() {
        if (stack == null) {
            return null;
        }
        // Removes and returns the newest entry; on a stack that exists but is empty, Stack.pop
        // throws EmptyStackException.
        return stack.pop();
    }

    //================================================================================================

    public synchronized Object remove(String name) {
        // Scans from the oldest entry and removes only the first one whose key matches, returning
        // it. Returns null when nothing matches or no stack exists.
        if (stack == null) {
            return null;
        }

        String nameString = (name != null ? name : NULL_STRING);
        Iterator it = stack.iterator();
        while (it.hasNext()) {
            Object curElement = it.next();
            if (stackElementMatchesName(nameString, curElement)) {
                it.remove();
                return curElement;
            }
        }
        return null;
    }

    /**
     * Removes every entry with this key and reports whether any was removed; false covers both the
     * no-stack case and the no-match case.
     */
    public synchronized boolean removeAll(String name) {
        if (stack == null) {
            return false;
        }

        String nameString = (name != null ? name : NULL_STRING);
        boolean result = false;
        Iterator it = stack.iterator();
        while (it.hasNext()) {
            if (stackElementMatchesName(nameString, it.next())) {
                it.remove();
                result = true;
            }
        }
        return result;
    }

    //================================================================================================
    
    private boolean stackElementMatchesName(String name, Object curElement) {
        // The key is the text before the first '=', so 'a=b=c' has key 'a', and an entry without
        // '=' never matches. The comparison is exact and case-sensitive.
        if (curElement == null) {
            return false;
        }

        String nameString = (name == null ? NULL_STRING : name);

        String curElementString = curElement.toString();
        int equalsIndex = curElementString.indexOf('=');

        return (equalsIndex >= 0 && curElementString.substring(0, equalsIndex).equals(nameString));
    }

    /**
     * ListUtil.toString turns the list into one value, with ':' as its separator argument; that
     * value is then stored like any single value.
     */
    public void push(String name, List<?> values) {
        push(name, ListUtil.toString(values, ":"));
    }

    //================================================================================================

    public void push(String name, Object value) {
        push(getStandardLogFormatFromKeyValuePair(name, value));
    }

    //================================================================================================

    public synchronized void push(Object object) {
        if (stack == null) {
            stack = new Stack();
        }
        stack.push(object);
    }

    //================================================================================================

    public synchronized Object put(String name, Object value) {
        // Replaces the oldest entry with this key in place, keeping its position, and returns the
        // old entry; otherwise pushes a new entry on top and returns null. Example: [user=a, op=x]
        // with put('op', 'y') becomes [user=a, op=y] and returns 'op=x'.
        if (stack != null) {
            Iterator it = stack.iterator();
            // The index is counted alongside the iterator because set needs a position; the method
            // returns straight after set, so the iterator is not advanced again.
            int i = 0;
            while (it.hasNext()) {
                Object curElement = it.next();
                if (stackElementMatchesName(name, curElement)) {
                    stack.set(i, getStandardLogFormatFromKeyValuePair(name, value));
                    return curElement;
                }
                i++;
            }
        }

        push(name, value);
        return null;
    }

    /**
     * Returns the whole entry, such as 'op=x', not just the value; the oldest match wins.
     */
    public synchronized Object get(String name) {
        String nameString = (name != null ? name : NULL_STRING);
        if (stack != null) {
            for (Object curElement : stack) {
                if (stackElementMatchesName(nameString, curElement)) {
                    return curElement;
                }
            }
        }
        return null;
    }

    /**
     * Synchronized so the stack cannot change while the copy constructor clones it.
     */
    public synchronized Logger getWrapper() {
        return new Logger(this);
    }

    //================================================================================================

    public Handler[] getHandlers() {
        return handlers;
    }

    //================================================================================================

    public void addHandler(Handler handler) {
        // Copy-on-add: the old array is never written, so an array shared with a wrapper or with a
        // caller keeps its contents.
        Handler[] tempHandlers = new Handler[handlers.length + 1];
        System.arraycopy(handlers, 0, tempHandlers, 0, handlers.length);
        tempHandlers[handlers.length] = handler;
        handlers = tempHandlers;
    }

    //================================================================================================

    public Level getLevel() {
        return level;
    }

    //================================================================================================

    public void setLevel(Level level) {
        this.level = level;
    }

    //================================================================================================

    public Type getType() {
        return type;
    }

    //================================================================================================

    public void setType(Type type) {
        this.type = type;
    }

    //================================================================================================

    public boolean logExtraInfo() {
        // True only when the type is not MONITOR and the level is neither DEBUG nor ERROR; the
        // checks use equals on this logger's own settings.
        if (!type.equals(Type.MONITOR) && !level.equals(Level.DEBUG) && !level.equals(Level.ERROR)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each convenience method maps to a fixed level and passes millis as -1 when no duration is
     * given; WeblogicHandler treats a negative value as no duration.
     */
    public void all(Object msg) {
        log(Level.ALL, msg);
    }

    public void all(long millis, Object msg) {
        log(Level.ALL, millis, msg);
    }

    public void debug(Object msg) {
        log(Level.DEBUG, msg);
    }

    public void debug(long millis, Object msg) {
        log(Level.DEBUG, millis, msg);
    }

    public void debug(Object o, Throwable throwable) {
        // Publishes at FINE, the same level that trace uses.
        log(Level.FINE, o, throwable);
    }

    public void error(Object msg) {
        log(Level.ERROR, msg);
    }

    public void error(long millis, Object msg) {
        log(Level.ERROR, millis, msg);
    }

    public void error(long millis, Throwable thrown) {
        log(Level.ERROR, millis, thrown);
    }

    public void error(Object msg, Throwable thrown) {
        log(Level.ERROR, msg, thrown);
    }

    public void error(long millis, Object msg, Throwable thrown) {
        log(Level.ERROR, millis, msg, thrown);
    }

    public void fatal(Object o) {
        // Publishes at ERROR, since there is no separate fatal level.
        log(Level.ERROR, o);
    }

    public void fatal(Object o, Throwable throwable) {
        log(Level.ERROR, o, throwable);
    }

    public void fine(Object msg) {
        log(Level.FINE, msg);
    }

    public void fine(long millis, Object msg) {
        log(Level.FINE, millis, msg);
    }

    public void finer(Object msg) {
        log(Level.FINER, msg);
    }

    public void finer(long millis, Object msg) {
        log(Level.FINER, millis, msg);
    }

    public void finest(Object msg) {
        log(Level.FINEST, msg);
    }

    public void finest(long millis, Object msg) {
        log(Level.FINEST, millis, msg);
    }

    public void info(Object msg) {
        log(Level.INFO, msg);
    }

    public void info(long millis, Object msg) {
        log(Level.INFO, millis, msg);
    }

    public void info(Object o, Throwable throwable) {
        log(Level.INFO, o, throwable);
    }

    public void trace(Object o) {
        log(Level.FINE, o);
    }

    public void trace(Object o, Throwable throwable) {
        log(Level.FINE, o, throwable);
    }

    public void warn(Object o) {
        log(Level.WARNING, o);
    }

    public void warn(Object o, Throwable throwable) {
        log(Level.WARNING, o, throwable);
    }

    public void warning(Object msg) {
        log(Level.WARNING, msg);
    }

    public void warning(long millis, Object msg) {
        log(Level.WARNING, millis, msg);
    }

    public void warning(Object msg, Throwable thrown) {
        log(Level.WARNING, msg, thrown);
    }

    public void warning(long millis, Object msg, Throwable thrown) {
        log(Level.WARNING, millis, msg, thrown);
    }

    public void log(Level level, Object msg) {
        log(level, -1, msg, (Throwable) null);
    }

    public void log(Level level, long millis, Object msg) {
        log(level, millis, msg, (Throwable) null);
    }

    public void log(Level level, long millis, Throwable thrown) {
        log(level, millis, null, thrown);
    }

    public void log(Level level, Object msg, Throwable thrown) {
        log(level, -1, msg, thrown);
    }

    public synchronized void log(Level l, long millis, Object msg, Throwable thrown) {
        // Larger level numbers are more verbose, so a record is dropped when its number exceeds
        // the logger's.
        if (l.getLevel() > level.getLevel()) {
            return;
        }
        // A single timestamp per record, so every handler reports the same time.
        DateTime now = new DateTime();
        for (Handler handler : handlers) {
            // The live stack is passed to the handler, not a copy. The methods that change or read
            // the stack are synchronized too, so they wait until dispatch ends.
            handler.publish(l, now, millis, stack, msg, thrown);
        }
    }

    public void all(Type type, Object msg) {
        log(type, Level.ALL, msg);
    }

    public void all(Type type, long millis, Object msg) {
        log(type, Level.ALL, millis, msg);
    }

    public void debug(Type type, Object msg) {
        log(type, Level.DEBUG, msg);
    }

    public void debug(Type type, long millis, Object msg) {
        log(type, Level.DEBUG, millis, msg);
    }

    public void error(Type type, Object msg) {
        log(type, Level.ERROR, msg);
    }

    public void error(Type type, long millis, Object msg) {
        log(type, Level.ERROR, millis, msg);
    }

    public void error(Type type, long millis, Throwable thrown) {
        log(type, Level.ERROR, millis, thrown);
    }

    public void error(Type type, Object msg, Throwable thrown) {
        log(type, Level.ERROR, msg, thrown);
    }

    public void error(Type type, long millis, Object msg, Throwable thrown) {
        log(type, Level.ERROR, millis, msg, thrown);
    }

    public void fine(Type type, Object msg) {
        log(type, Level.FINE, msg);
    }

    public void fine(Type type, long millis, Object msg) {
        log(type, Level.FINE, millis, msg);
    }

    public void finer(Type type, Object msg) {
        log(type, Level.FINER, msg);
    }

    public void finer(Type type, long millis, Object msg) {
        log(type, Level.FINER, millis, msg);
    }

    public void finest(Type type, Object msg) {
        log(type, Level.FINEST, msg);
    }

    public void finest(Type type, long millis, Object msg) {
        log(type, Level.FINEST, millis, msg);
    }

    public void info(Type type, Object msg) {
        log(type, Level.INFO, msg);
    }

    public void info(Type type, long millis, Object msg) {
        log(type, Level.INFO, millis, msg);
    }

    public void warning(Type type, Object msg) {
        log(type, Level.WARNING, msg);
    }

    public void warning(Type type, long millis, Object msg) {
        log(type, Level.WARNING, millis, msg);
    }

    public void warning(Type type, Object msg, Throwable thrown) {
        log(type, Level.WARNING, msg, thrown);
    }

    public void warning(Type type, long millis, Object msg, Throwable thrown) {
        log(type, Level.WARNING, millis, msg, thrown);
    }

    public void log(Type type, Level level, Object msg) {
        log(type, level, -1, msg, null);
    }

    public void log(Type type, Level level, long millis, Object msg) {
        log(type, level, millis, msg, null);
    }

    public void log(Type type, Level level, long millis, Throwable thrown) {
        log(type, level, millis, null, thrown);
    }

    public void log(Type type, Level level, Object msg, Throwable thrown) {
        log(type, level, -1, msg, thrown);
    }

    /**
     * Filters the same way as the untyped log, but hands the caller's type to each handler; this
     * logger's own type field is not consulted here.
     */
    public synchronized void log(Type type, Level l, long millis, Object msg, Throwable thrown) {
        if (l.getLevel() > level.getLevel()) {
            return;
        }
        DateTime now = new DateTime();
        for (Handler handler : handlers) {
            handler.publish(type, l, now, millis, stack, msg, thrown);
        }
    }

    public boolean isOff() {
        // Only an exact match with OFF's number counts as off.
        return (level.getLevel() == Level.OFF.getLevel());
    }

    public boolean isDebugEnabled() {
        // Enabled when the logger's level number is at least the queried level's, the same test
        // log applies.
        return (level.getLevel() >= Level.DEBUG.getLevel());
    }

    public boolean isErrorEnabled() {
        return (level.getLevel() >= Level.ERROR.getLevel());
    }

    public boolean isFineEnabled() {
        return (level.getLevel() >= Level.FINE.getLevel());
    }

    public boolean isFinerEnabled() {
        return (level.getLevel() >= Level.FINER.getLevel());
    }

    public boolean isFinestEnabled() {
        return (level.getLevel() >= Level.FINEST.getLevel());
    }

    public boolean isInfoEnabled() {
        return (level.getLevel() >= Level.INFO.getLevel());
    }

    public boolean isWarnEnabled() {
        return (level.getLevel() >= Level.WARNING.getLevel());
    }

    public boolean isFatalEnabled() {
        // Fatal maps to ERROR, as in fatal().
        return isErrorEnabled();
    }

    public boolean isTraceEnabled() {
        // Trace maps to FINE, as in trace().
        return isFineEnabled();
    }
}
