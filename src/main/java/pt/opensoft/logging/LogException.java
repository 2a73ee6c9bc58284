/*
 * Unchecked exception that can keep another exception in its own field instead of the standard
 * cause. Stack-trace printing goes to the wrapped exception when there is one. toString joins this
 * exception's message and the wrapped message with a line separator.
 */
package pt.opensoft.logging;

import java.io.PrintStream;
import java.io.PrintWriter;

import pt.opensoft.util.SystemParameters;

public class LogException extends RuntimeException {
    protected Exception exception = null;

    public LogException() {
        super();
    }

    public LogException(String aMessage) {
        super(aMessage);
    }

    public LogException(Exception anException) {
        // No message is set, so toString begins with "null" followed by the wrapped message.
        exception = anException;
    }

    public LogException(String aMessage, Exception anException) {
        super(aMessage);
        exception = anException;
    }

    /**
     * When an exception is wrapped, only its trace is printed, not this exception's own frames.
     */
    public void printStackTrace(PrintStream aStream) {
        if (exception == null) {
            super.printStackTrace(aStream);
        }
        else {
            exception.printStackTrace(aStream);
        }
    }

    public void printStackTrace(PrintWriter aWriter) {
        if (exception == null) {
            super.printStackTrace(aWriter);
        }
        else {
            exception.printStackTrace(aWriter);
        }
    }

    /**
     * For example, LogException("open failed", ex) yields "open failed", a line separator, then
     * ex's message.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getMessage());
        buffer.append(SystemParameters.LINE_SEPARATOR);
        if (exception != null) {
            buffer.append(exception.getMessage());
        }
        return buffer.toString();
    }
}
