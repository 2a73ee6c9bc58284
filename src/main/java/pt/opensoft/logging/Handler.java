/*
 * Base log sink: formats each event with its formater and prints the line to standard output when
 * console logging is on. A static default instance can be replaced, and parse resolves names the
 * same way Formater.parse does. Subclasses such as FileHandler override publish or print and call
 * super.print to keep the console echo. Each instance owns its console writer, which wraps
 * System.out in LOGGER_ENCODING with autoflush.
 */
package pt.opensoft.logging;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

import pt.opensoft.util.ClassUtil;
import pt.opensoft.util.DateTime;
import pt.opensoft.util.NamedObject;

public class Handler  extends NamedObject {
    // Handler global
    protected static Handler DEFAULT = new Handler();
    /**
     * Null whenever console logging is off; print checks logToConsole before using it.
     */
    protected PrintWriter consoleWriter;

    public static Handler getDefault() {
        return DEFAULT;
    }

    public static Handler setDefault(String aHandler) {
        return setDefault(parse(aHandler));
    }
    public static Handler setDefault(Handler aHandler) {
        DEFAULT = aHandler;
        return aHandler;
    }

    public static Handler parse(String aHandler) {
        if (aHandler == null) {
            return getDefault();
        }
        if (aHandler.equalsIgnoreCase("default")) {
            return getDefault();
        }
        // For example "FileHandler" resolves to "pt.opensoft.logging.FileHandler".
        if (aHandler.indexOf(".")==-1)
            aHandler = "pt.opensoft.logging."+aHandler;
        return (Handler) ClassUtil.newInstance(aHandler);
    }

    protected Formater formater = null;
    protected boolean logToConsole = true;

    public Handler() {
        // The formater is read here, so each handler keeps the default that was current at its
        // construction.
        this("console", Formater.getDefault());
    }

    public Handler(String aName, Formater aFormater) {
        this(aName, aFormater,true);
    }

    public Handler(String aName, Formater aFormater, boolean isLoggingToConsole) {
        super(aName);
        setFormater(aFormater);
        setLogToConsole(isLoggingToConsole);
    }

    public Formater getFormater() {
        return formater;
    }

    public boolean isLoggingToConsole() {
        return logToConsole;
    }

    public void publish(Level aLevel, DateTime aNow, long anElapsed, Stack aStack, Object aMessage, Throwable anError) {
        publish(null, aLevel, aNow, anElapsed, aStack, aMessage, anError);
    }

    public void publish(Type aType, Level aLevel, DateTime aNow, long anElapsed, Stack aStack, Object aMessage, Throwable anError) {
        // formater must be non-null, since it is dereferenced with no check.
        String message = formater.format(aType, aLevel,aNow, anElapsed, aStack,aMessage, anError);
        print(message);
    }

    protected void print(String aMessage) {
        if (logToConsole)
            consoleWriter.println(aMessage);
    }

    public void setFormater(Formater aFormater) {
        formater = aFormater;
    }

    public void setLogToConsole(boolean isLoggingToConsole) {
        logToConsole = isLoggingToConsole;
        if (logToConsole) {
            try {
                // Each call with true creates a fresh writer over System.out; autoflush makes
                // every println visible at once despite the buffer.
                consoleWriter = new PrintWriter(new BufferedWriter( new OutputStreamWriter(System.out,Logger.LOGGER_ENCODING)), true);
            }
            catch (UnsupportedEncodingException ex) {
                // An unknown LOGGER_ENCODING becomes unchecked, so constructors declare no
                // exception.
                throw new RuntimeException(ex);
            }
        } else {
            consoleWriter = null;
        }
    }
}
