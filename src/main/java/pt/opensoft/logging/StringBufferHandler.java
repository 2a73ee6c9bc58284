/*
 * Appends each formatted line to the caller's StringBuffer, followed by a newline, with console
 * output switched off.
 */
package pt.opensoft.logging;

public class StringBufferHandler extends Handler {

    private StringBuffer _buffer;

    public StringBufferHandler(StringBuffer buffer) {
        _buffer = buffer;
        //Do not log to console
        setLogToConsole(false);
    }

    protected void print(String formated) {
        _buffer.append(formated + "\n");
    }
}
