/*
 * Swaps System.out for a UTF-8 stream over a byte buffer while the code runs. Afterwards it
 * restores the original and returns the captured text decoded as UTF-8.
 */
package pt.opensoft;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs a main method and gives what it printed.
 */
public final class StandardOutput {

    public interface Main {
        void run() throws Throwable;
    }

    private StandardOutput() {
    }

    public static String of(Main main) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            main.run();
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        } finally {
            System.setOut(original);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
