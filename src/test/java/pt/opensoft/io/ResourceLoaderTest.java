/*
 * Registers a file factory, a zip factory and a war factory with the static ResourceLoader, and
 * checks that each name is served by the factory that holds it. It then checks ZipResourceFactory
 * alone: its path listing, equality by zip file, and a zip that does not exist.
 */
package pt.opensoft.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ResourceLoader asking its file, zip and war factories in turn.
 */
class ResourceLoaderTest {

    @TempDir
    File dir;

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            byte[] bytes = new byte[100];
            // A single read of up to 100 bytes is enough for these short contents.
            return new String(bytes, 0, stream.read(bytes), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    void eachFactoryServesItsOwnResources() throws Exception {
        Files.write(new File(dir, "a.txt").toPath(), "from file".getBytes(StandardCharsets.ISO_8859_1));
        File zip = new File(dir, "r.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("dir/b.txt"));
            out.write("from zip".getBytes(StandardCharsets.ISO_8859_1));
        }
        // The proxy answers getResourceAsStream only for /WEB-INF/c.txt and returns null for every
        // other call.
        ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ServletContext.class},
                (proxy, method, args) -> method.getName().equals("getResourceAsStream") && args[0].equals("/WEB-INF/c.txt")
                        ? new ByteArrayInputStream("from war".getBytes(StandardCharsets.ISO_8859_1)) : null);

        // Factories are added in this order: the folder, the zip, then the war under prefix
        // /WEB-INF/.
        ResourceLoader.addResourceFactory(new FileResourceFactory(dir.getPath()));
        ResourceLoader.addResourceFactory(new ZipResourceFactory(zip));
        ResourceLoader.addResourceFactory(new WarResourceFactory(context, "/WEB-INF/"));

        assertEquals("from file", read(ResourceLoader.getResourceStream("a.txt")));
        // The leading "./" and the backslash still lead to the zip entry dir/b.txt.
        assertEquals("from zip", read(ResourceLoader.getResourceStream("./dir\\b.txt")));
        // Only the war holds c.txt, found under its prefix as /WEB-INF/c.txt.
        assertEquals("from war", read(ResourceLoader.getResourceStream("./c.txt")));
        // No factory holds d.txt, so the loader throws instead of returning null.
        assertThrows(ResourceNotFoundException.class, () -> ResourceLoader.getResourceStream("d.txt"));
        // Listing from the empty prefix gives the one entry written, with its folder in the path.
        assertEquals(new TreeSet<String>(Arrays.asList("dir/b.txt")), new ZipResourceFactory(zip).getResourcePaths(""));
        // Factories over the same zip are equal; a different file makes them differ.
        assertEquals(new ZipResourceFactory(zip), new ZipResourceFactory(zip));
        assertNotEquals(new ZipResourceFactory(zip), new ZipResourceFactory(new File(dir, "none.zip")));
    }

    @Test
    void aMissingZipHoldsNothing() throws Exception {
        ZipResourceFactory missing = new ZipResourceFactory(new File(dir, "none.zip"));
        assertThrows(ResourceNotFoundException.class, () -> missing.getResourceStream("a.txt"));
        // A missing zip gives a null listing, not an empty set.
        assertEquals(null, missing.getResourcePaths(""));
    }
}
