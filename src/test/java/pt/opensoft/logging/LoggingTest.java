/*
 * Exercises the logging package. It covers a Logger with its pushed context and level filter, and
 * formaters that change the layout of a record. It also checks that context changes from another
 * thread wait while a handler walks the context stack, that a MultipleLogger sends each record to
 * children with their own levels, and that a commons-logging bridge is chosen through system
 * properties. A few small helpers are checked by the text they produce.
 */
package pt.opensoft.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.jupiter.api.Test;

import pt.opensoft.StandardOutput;
import pt.opensoft.http.HttpConnectionLogger;
import pt.opensoft.util.DateTime;
import pt.opensoft.util.Profiler;
import pt.opensoft.util.TestEncoding;

/**
 * Loggers, formaters and handlers.
 */
class LoggingTest {

    @Test
    void loggerKeepsItsLevelAndWritesItsContext() {
        StringBuffer lines = new StringBuffer();
        StringBufferHandler handler = new StringBufferHandler(lines);
        // The logger is at INFO, so the debug call leaves no line. A context value containing a
        // space is written as key="value".
        Logger logger = new Logger("app", Level.INFO, handler);
        logger.push("user", "ana maria");
        logger.warning("disk low");
        logger.debug("details");
        // The line starts with the [W] marker and then the time. The four-wide bracket, which the
        // next record fills with its code 15, is blank here because warning got no code. Each
        // record ends in \n whatever the platform separator.
        assertTrue(lines.toString().matches("\\[W\\] \\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\] \\[M\\] \\[    \\] \\[user=\"ana maria\"\\] \\[disk low\\] \n"), lines.toString());

        lines.setLength(0);
        // Swapping the formater on the existing handler changes only later records. With
        // ATFormater the message is written as msg="two words", and a one-argument push shows as
        // given.
        handler.setFormater(new ATFormater());
        logger.push("step=2");
        logger.info(15, "two words");
        assertTrue(lines.toString().endsWith("[A] [  15] [user=\"ana maria\"] [step=2] [msg=\"two words\"] \n"), lines.toString());

        lines.setLength(0);
        // pop drops the entry pushed last, step=2, while remove takes the key of the two-argument
        // push. Both entries are gone from the next record.
        logger.pop();
        logger.remove("user");
        logger.error("gone", new IOException("disk"));
        // With no context left, the msg field follows the level marker after spaces only, and the
        // cause is written as errorCause with the exception's toString.
        assertTrue(lines.toString().contains("[M]      [msg=gone] [errorCause=\"java.io.IOException: disk"), lines.toString());
    }

    @Test
    void contextChangesWaitWhileARecordIsPublished() throws Exception {
        // The handler sleeps while iterating the context stack, and a second thread tries to push
        // once that iteration has begun. The assertions show that the push waits: the handler saw
        // only a=1, and b=2 still lands once the record is done.
        CountDownLatch publishing = new CountDownLatch(1);
        StringBuilder seen = new StringBuilder();
        Logger logger = new Logger("app", Level.INFO, new Handler() {
            public void publish(Type aType, Level aLevel, DateTime aNow, long anElapsed, Stack aStack, Object aMessage, Throwable anError) {
                for (Object entry : aStack) {
                    seen.append(entry);
                    // Counting down inside the loop means the other thread wakes only while the
                    // stack is being iterated.
                    publishing.countDown();
                    try {
                        // The sleep gives the other thread time to attempt its push mid-iteration,
                        // so a push that did not wait would change the stack under the loop.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        logger.push("a=1");
        Thread other = new Thread(() -> {
            try {
                publishing.await();
            } catch (InterruptedException e) {
                return;
            }
            logger.push("b=2");
        });
        other.start();
        logger.info("x");
        // join before asserting, so that the pushed entry is in place when it is read.
        other.join();
        assertEquals("a=1", seen.toString());
        // get by key finds an entry pushed as the single string b=2 and returns that whole string.
        assertEquals("b=2", logger.get("b"));
    }

    @Test
    void multipleLoggerReachesEachChildAtItsOwnLevel() {
        StringBuffer info = new StringBuffer();
        StringBuffer errors = new StringBuffer();
        // The context pushed on the MultipleLogger reaches both children. The ERROR child drops
        // the info record, while the INFO child takes both records.
        MultipleLogger logger = new MultipleLogger();
        logger.addLogger(new Logger("info", Level.INFO, new StringBufferHandler(info)));
        logger.addLogger(new Logger("errors", Level.ERROR, new StringBufferHandler(errors)));
        logger.push("request=7");
        logger.info("started");
        logger.error("failed");
        assertTrue(info.toString().contains("[request=7] [started]") && info.toString().contains("[request=7] [failed]"));
        assertFalse(errors.toString().contains("started"));
        assertTrue(errors.toString().contains("[request=7] [failed]"));
    }

    @Test
    void httpConnectionLoggerTakesItsLevelFromTheSystemProperty() {
        // Both properties are process-wide and stay set after this test. The first makes
        // LogFactory build HttpConnectionLogger. The second turns debug on for httpclient.wire,
        // and that setting also covers the longer name httpclient.wire.header.
        System.setProperty("org.apache.commons.logging.Log", HttpConnectionLogger.class.getName());
        System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "debug");
        Log wire = LogFactory.getLog("httpclient.wire.header");
        assertTrue(wire instanceof HttpConnectionLogger);
        assertTrue(wire.isDebugEnabled());
        // A name with no property of its own has error enabled but not warn.
        Log other = LogFactory.getLog("org.example.Other");
        assertTrue(other.isErrorEnabled());
        assertFalse(other.isWarnEnabled());
    }

    @Test
    void profilerWithoutItsNativeModuleGivesZero() {
        // Without its native module the profiler reports itself off and gives 0 CPU time.
        assertFalse(Profiler.isEnabled());
        assertEquals(0, Profiler.getCurrentCpuTime());
    }

    @Test
    void logExceptionShowsTheWrappedException() {
        LogException exception = new LogException("log failed", new IOException("disk full"));
        // toString joins the outer message and the cause's message, while printStackTrace starts
        // with the wrapped IOException's own trace.
        assertTrue(exception.toString().startsWith("log failed") && exception.toString().endsWith("disk full"));
        StringWriter trace = new StringWriter();
        exception.printStackTrace(new PrintWriter(trace));
        assertTrue(trace.toString().startsWith("java.io.IOException: disk full"));
    }

    @Test
    void testEncodingPrintsItsLine() throws Exception {
        // The expected line has accented characters, so it matches only if the printed text keeps
        // them through the output encoding.
        assertTrue(StandardOutput.of(() -> TestEncoding.main(new String[0])).contains("Encoding está a funcionar!!! Não há problemas!!!"));
    }
}
