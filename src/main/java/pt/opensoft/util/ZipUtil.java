/*
 * Compresses a string in the zlib deflate format and restores it. The compressed bytes travel in a
 * String with one character per byte, through StringUtil.toByteArray and ByteUtil.toString, so
 * inflate restores the text only when given deflate's output unchanged.
 */
package pt.opensoft.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Deflates and inflates strings whose characters stand for bytes (ISO-8859-1).
 */
public class ZipUtil {

    private ZipUtil() {
    }

    public static String deflate(String s) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(bytes);
        out.write(StringUtil.toByteArray(s));
        // Closing finishes the deflater and writes its last block into bytes. Reading bytes before
        // this would give data that inflate cannot complete.
        out.close();
        return ByteUtil.toString(bytes.toByteArray());
    }

    public static String inflate(String s) throws IOException {
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(StringUtil.toByteArray(s)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[SystemParameters.FILE_BLOCK_SIZE];
        // Copies until read returns -1 at the end of the compressed data.
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        return ByteUtil.toString(bytes.toByteArray());
    }
}
