/*
 * Exercises MultipleInputStream, MaxSizeOutputStream, Pipe and FileWatchdog. Pipe and FileWatchdog
 * run on their own threads. Their tests poll with 20 ms sleeps, up to 100 times, until the
 * expected output appears. The watchdog's list is guarded by synchronizing on it, because its
 * thread writes to the list.
 */
package pt.opensoft.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Stream helpers and the file watchdog.
 */
class StreamsTest {

    @TempDir
    File dir;

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    void multipleInputStreamReadsTheStreamsInTurn() throws Exception {
        MultipleInputStream in = new MultipleInputStream(stream("ab"));
        // An empty stream between two others must be passed over without ending the whole stream.
        in.addInputStream(stream(""));
        in.addInputStream(new ByteArrayInputStream(new byte[] {(byte) 0xFF}));
        in.addInputStream(stream("cdef"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads a and b, passes the empty stream, then stops on the 0xFF byte, which read returns
        // as 255, not -1.
        for (int b = in.read(); b != -1 && b != 0xFF; b = in.read()) {
            out.write(b);
        }
        // Skipping 2 takes c and d from the fourth stream, leaving e.
        assertEquals(2, in.skip(2));
        assertEquals('e', in.read());
        assertEquals("ab", out.toString("ISO-8859-1"));
        in.close();

        // a buffered stream skips only what its buffer holds, then more when asked again
        MultipleInputStream buffered = new MultipleInputStream(new BufferedInputStream(stream("abcdef"), 2));
        buffered.addInputStream(stream("XYZ"));
        assertEquals('a', buffered.read());
        // After a, skipping 3 passes b, c and d, so the next byte is e.
        assertEquals(3, buffered.skip(3));
        // mark and reset act on the current stream, so e is read a second time.
        buffered.mark(10);
        assertEquals('e', buffered.read());
        buffered.reset();
        assertEquals('e', buffered.read());
    }

    @Test
    void maxSizeOutputStreamWritesWhatFitsThenFails() throws Exception {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        MaxSizeOutputStream out = new MaxSizeOutputStream(target, 10);
        out.write(new byte[6], 0, 6);
        out.write(1);
        // With 7 written, a 6-byte write puts the 3 bytes that still fit and then throws.
        assertThrows(IOException.class, () -> out.write(new byte[6], 0, 6));
        assertThrows(IOException.class, () -> out.write(1));
        assertThrows(IOException.class, () -> out.write(new byte[1], 0, 1));
        out.flush();
        // 6 + 1 + 3 = 10. Once the limit is reached, every write throws and adds nothing.
        assertEquals(10, target.size());
        // A limit of 0 is refused when the stream is constructed.
        assertThrows(IllegalArgumentException.class, () -> new MaxSizeOutputStream(target, 0));
    }

    @Test
    void pipeCopiesInItsOwnThread() throws Exception {
        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Pipe pipe = new Pipe(new ByteArrayInputStream(content), out);
        pipe.start();
        // Waits up to about 2 seconds for the pipe's thread to copy all 20000 bytes.
        for (int i = 0; i < 100 && out.size() < content.length; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(content, out.toByteArray());
        assertFalse(pipe.hasException());
    }

    @Test
    void fileWatchdogSeesNewerFiles() throws Exception {
        File a = new File(dir, "a.txt");
        File b = new File(dir, "b.txt");
        Files.write(a.toPath(), new byte[] {1});
        Files.write(b.toPath(), new byte[] {2});
        a.setLastModified(1000000L);
        b.setLastModified(2000000L);
        final List<String> changed = new ArrayList<String>();
        // Built with true, the watchdog reports each existing file once during construction, in
        // name order.
        FileWatchdog watchdog = new FileWatchdog(dir, FileWatchdog.COMPARADOR_NOME_FICHEIRO, true) {
            protected void doOnChange(File file) {
                synchronized (changed) {
                    changed.add(file.getName());
                }
            }
        };
        assertEquals("[a.txt, b.txt]", changed.toString());

        // A 20 ms delay lets the watchdog see the change within the polling below.
        watchdog.setDelay(20);
        watchdog.start();
        // A later time on a.txt counts as a change, so a.txt is reported a third time.
        a.setLastModified(3000000L);
        for (int i = 0; i < 100 && changed.size() < 3; i++) {
            Thread.sleep(20);
        }
        watchdog.interrupt();
        synchronized (changed) {
            assertEquals("[a.txt, b.txt, a.txt]", changed.toString());
        }
        // b, at 2000000, is older than a, at 3000000, so it compares first.
        assertTrue(FileWatchdog.COMPARADOR_LAST_MODIFIED_TIME.compare(b, a) < 0);
        b.setLastModified(3000000L);
        // Equal modification times compare as 0.
        assertEquals(0, FileWatchdog.COMPARADOR_LAST_MODIFIED_TIME.compare(b, a));
    }
}
