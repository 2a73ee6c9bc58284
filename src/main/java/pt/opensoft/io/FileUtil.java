package pt.opensoft.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers.
 */
public class FileUtil {

    private FileUtil() {
    }

    public static byte[] readBinaryFile(File file) throws IOException {
        // The whole file is read into memory at once.
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Writes the bytes over any content the file had.
     */
    public static void writeBinaryFile(File file, byte[] content) throws IOException {
        // The file is created if absent and truncated otherwise; its parent directory must already
        // exist.
        Files.write(file.toPath(), content);
    }

    /**
     * @return the path with '/' as its only separator, for example "C:/app/dtd" for "C:\app\dtd"
     */
    public static String getNormalizedPath(String path) {
        return path.replace('\\', '/');
    }
}
