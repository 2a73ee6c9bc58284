/*
 * Writes formatted log lines to one file per day, appending to it. The file is named from the base
 * filename, a dash, the date formatted by Date.format and ".log". The writer is opened lazily on
 * the first publish. It is closed and reopened when an event's day differs from the day recorded
 * at open. The writer and day fields are shared state, changed only inside the synchronized open,
 * close and publish. Each line is also echoed to the console through the inherited print.
 */
package pt.opensoft.logging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Stack;

import pt.opensoft.util.Date;
import pt.opensoft.util.DateTime;

public class FileHandler extends Handler {
    protected String filename = null;
    protected PrintWriter writer = null;
    /**
     * Day value taken when the writer was opened; close resets it to 0 so a closed handler holds
     * no stale day.
     */
    protected int day = 0;

    public FileHandler() {
        // Relative path, resolved against the process working directory, so the default file is
        // logs/stdout-<date>.log.
        this("logs/stdout");
    }

    public FileHandler(String aFilename) {
        this(aFilename,true);
    }

    public FileHandler(String aFilename, boolean isLoggingToConsole) {
        this(aFilename, Formater.DEFAULT, isLoggingToConsole);
    }

    public FileHandler(String aFilename, Formater aFormater, boolean isLoggingToConsole) {
        super(aFilename, aFormater, isLoggingToConsole);
        // Close is a no-op here because no writer exists yet; it matters only for later renames.
        setFilename(aFilename);
    }

    public synchronized void close() {
        if (writer == null) return;
        writer.close();
        writer = null;
        day = 0;
    }

    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    public String getFilename() {
        return filename;
    }

    public synchronized void open() {
        if (writer != null) return;

        Date now = new Date();
        day = now.getDay();
        try {
            // The date in the name comes from the clock at open time, not from the event date;
            // append mode keeps earlier lines, and autoflush writes each println at once.
            writer = new PrintWriter(
                     new OutputStreamWriter(
                       new FileOutputStream(filename+"-"+now.format()+".log", true),
                       Logger.LOGGER_ENCODING), true);
        }
        catch (IOException ex) {
            // Covers a missing directory and an unsupported LOGGER_ENCODING alike, rethrown
            // unchecked so publish callers need no try block.
            throw new LogException(ex);
        }
    }

    /**
     * Unsynchronized and uses writer directly, so it relies on publish having opened the writer
     * first.
     */
    public void print(String aMessage) {
        super.print(aMessage);
        writer.println(aMessage);
    }

    public synchronized void publish(Type aType, Level aLevel, DateTime aDate,long anElapsed, Stack aStack, Object aMessage, Throwable anError) {
        // Formatting happens before the day check; aDate must be non-null here because getDay is
        // called on it, even though the formater itself accepts a null date.
        String message = formater.format(aType, aLevel,aDate, anElapsed, aStack,aMessage, anError);
        if (aDate.getDay() != day) close();
        if (writer == null) open();
        print( message );
    }

    public void publish(Level aLevel,DateTime aDate, long anElapsed, Stack aStack, Object aMessage, Throwable anError) {
        publish(null, aLevel,aDate,anElapsed, aStack,aMessage, anError);
    }

    public void setFilename(String aFilename) {
        // Closing forces the next publish to open a file under the new base name.
        close();
        filename = aFilename;
    }
}
