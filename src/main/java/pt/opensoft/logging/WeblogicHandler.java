/*
 * Sends records to WebLogic's NonCatalogLogger, choosing debug or info by level. format builds one
 * line: the elapsed milliseconds in brackets padded to four characters (seven blanks when no time
 * was given), then each context entry in its own brackets from oldest to newest, then the message,
 * then the throwable's text. Example: millis 25, stack [user=a, op=x] and message 'done' give '[
 * 25] [user=a] [op=x] done'.
 */
package pt.opensoft.logging;

import java.util.Stack;

import pt.opensoft.util.DateTime;
import pt.opensoft.util.StringUtil;
import pt.opensoft.util.SystemParameters;

import weblogic.logging.NonCatalogLogger;

public class WeblogicHandler extends Handler {

    private final static char leftBrace = '[';
    private final static char rightBrace = ']';
    private static final int millisSize = 4;
    protected NonCatalogLogger logger;

    public WeblogicHandler() {
        // Without an application name, the NonCatalogLogger is created with an empty string.
        logger = new NonCatalogLogger("");
    }

    public WeblogicHandler(String application) {
        logger = new NonCatalogLogger(application);
    }

    public void publish(Level level, DateTime date, long millis, Stack stack, Object msg, Throwable thrown) {
        // Records more verbose than INFO are sent to debug, the others to info.
        if (level.getLevel() > Level.INFO.getLevel()) {
            logger.debug(format(millis, stack, msg, thrown));
        } else {
            logger.info(format(millis, stack, msg, thrown));
        }
    }

    public String format(long millis, Stack stack, Object msg, Throwable thrown) {
        StringBuffer buffer = new StringBuffer();

        // Negative values, such as the -1 that Logger passes when no duration was given, take the
        // blank branch so messages still line up.
        if (millis >= 0) {
            String m = Long.toString(millis);
            buffer.append(leftBrace);
            buffer.append(StringUtil.prependChars(m, ' ', millisSize));
            buffer.append(rightBrace);
            buffer.append(' ');
        } else {
            // pad to the width of "[" + millis + "] "
            buffer.append(StringUtil.prependChars("", ' ', millisSize + 3));
        }
        if (stack != null && stack.size() > 0) {
            buffer.append(leftBrace);
            for (int i = 0; i < stack.size(); i++) {
                if (i > 0) {
                    // Closing one bracket and opening the next between entries gives '[a] [b]'
                    // rather than '[a b]'.
                    buffer.append(rightBrace).append(' ').append(leftBrace);
                }
                buffer.append(stack.elementAt(i));
            }
            buffer.append(rightBrace);
            buffer.append(' ');
        }

        if (msg != null) {
            buffer.append(msg.toString());
        }

        if (thrown != null) {
            // The line break only separates the trace from a message; with no message, the trace
            // starts right after the prefix.
            if (msg != null) {
                buffer.append(SystemParameters.LINE_SEPARATOR);
            }
            buffer.append(StringUtil.toString(thrown));
        }

        return buffer.toString();
    }

    public static void main(String[] args) throws Exception {
    }
}
