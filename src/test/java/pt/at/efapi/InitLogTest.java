/*
 * Runs an upload validation that fails on a missing file, with a -lp prefix, then reads the log
 * file it leaves. The test checks that the arguments line leaves out the password and that the
 * error code is logged.
 */
package pt.at.efapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pt.at.efapi.enums.EfapiErrorEnum;

/**
 * The log file named by the settings and the -lp prefix, at the default level 2.
 */
class InitLogTest {

    @TempDir
    File dir;

    @Test
    void operationLinesAndErrorsReachTheLogFileWithoutThePassword() throws Exception {
        File logDir = new File(dir, "log");
        // log.dir names a subfolder that does not exist yet. The log is then read as
        // run1_efapi.log, the -lp value placed before log.file.
        EfapiTestSettings.write("server.url", "http://127.0.0.1:9/efapi", "log.dir", logDir.getPath(), "log.file", "efapi.log");

        Init init = new Init();
        assertFalse(init.validate(new String[] {"-c", "upload", "-d", dir.getPath(), "-n", "123456789", "-u", "user",
            "-p", "TopSecret", "-t", "T", "-f", "missing.txt", "-lp", "run1_"}));
        assertEquals(EfapiErrorEnum.FILE_NOT_EXISTS.getErrorCode(), init.getStatus());

        String log = new String(Files.readAllBytes(new File(logDir, "run1_efapi.log").toPath()), StandardCharsets.UTF_8);
        // The expected line holds every argument except -p and its value, in the order given.
        assertTrue(log.contains("Invoking with arguments: -c upload -d " + dir.getPath() + " -n 123456789 -u user -t T -f missing.txt -lp run1_"));
        assertTrue(log.contains("Código erro: " + EfapiErrorEnum.FILE_NOT_EXISTS.getErrorCode()), log);
        // The password must appear nowhere in the log, not only in the arguments line.
        assertFalse(log.contains("TopSecret"));
    }
}
