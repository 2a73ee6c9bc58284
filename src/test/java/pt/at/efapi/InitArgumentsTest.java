/*
 * Checks that Init.validate refuses bad command lines and leaves the matching EfapiErrorEnum code
 * in getStatus. It also checks that execute without a settings file ends with status -1. A
 * settings file is written before each test. upload builds a complete upload command, and each
 * case swaps one entry of it.
 */
package pt.at.efapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pt.at.efapi.enums.EfapiErrorEnum;

/**
 * The argument checks and the missing settings file, through Init as main runs it.
 */
class InitArgumentsTest {

    @TempDir
    File dir;

    @BeforeEach
    void settings() throws Exception {
        // Each test starts from this settings file; missingSettingsFileGivesMinusOne deletes it.
        EfapiTestSettings.write("server.url", "http://127.0.0.1:9/efapi");
    }

    private static int validate(String... args) {
        Init init = new Init();
        assertFalse(init.validate(args));
        return init.getStatus();
    }

    private String[] upload(String filename) {
        // Index 1 holds the command and index 3 the directory, which the cases overwrite.
        return new String[] {"-c", "upload", "-d", dir.getPath(), "-n", "123456789", "-u", "user", "-p", "secret", "-t", "T", "-f", filename};
    }

    private File file(String name, long size) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile content = new RandomAccessFile(file, "rw")) {
            content.setLength(size);
        }
        return file;
    }

    @Test
    void badArgumentsGiveTheirStatus() throws Exception {
        String[] unknownCommand = upload("a.txt");
        unknownCommand[1] = "list";
        assertEquals(EfapiErrorEnum.INVALID_OPERATION.getErrorCode(), validate(unknownCommand));
        // download here lacks -t, and the delete below lacks -f.
        assertEquals(EfapiErrorEnum.INVALID_ARGS.getErrorCode(), validate("-c", "download", "-d", dir.getPath(), "-n", "1", "-u", "u", "-p", "p"));
        assertEquals(EfapiErrorEnum.INVALID_ARGS.getErrorCode(), validate("-c", "delete", "-d", dir.getPath(), "-n", "1", "-u", "u", "-p", "p", "-t", "T"));
        String[] notDirectory = upload("a.txt");
        notDirectory[3] = file("plain.txt", 1).getPath();
        assertEquals(EfapiErrorEnum.INVALID_DIRECTORY.getErrorCode(), validate(notDirectory));
        assertEquals(EfapiErrorEnum.FILE_NOT_EXISTS.getErrorCode(), validate(upload("missing.txt")));
        // A colon in the name is refused with the name-length code.
        assertEquals(EfapiErrorEnum.INVALID_FILE_NAME_LENGTH.getErrorCode(), validate(upload("a:b.txt")));
        // 2097153 is one byte over the 2097152 accepted below. setLength sizes the file without
        // writing content.
        assertEquals(EfapiErrorEnum.INVALID_FILE_SIZE.getErrorCode(), validate(upload(file("big.bin", 2097153).getName())));
        // 243 n's plus ".txt" make a 247-character name. Dropping one n gives the 246 characters
        // that pass below.
        String longName = new String(new char[243]).replace('\0', 'n') + ".txt";
        assertEquals(EfapiErrorEnum.INVALID_FILE_NAME_LENGTH.getErrorCode(), validate(upload(file(longName, 1).getName())));

        // the limits themselves pass
        assertTrue(new Init().validate(upload(file(longName.substring(1), 2097152).getName())));
    }

    @Test
    void missingSettingsFileGivesMinusOne() {
        // With the file gone, validate still succeeds; only execute fails, and it returns -1.
        new File(EfapiTestSettings.FILE_NAME).delete();
        Init init = new Init();
        assertTrue(init.validate(new String[] {"-c", "download", "-d", dir.getPath(), "-n", "1", "-u", "u", "-p", "p", "-t", "T"}));
        init.execute();
        assertEquals(-1, init.getStatus());
    }
}
