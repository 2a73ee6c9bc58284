/*
 * Parses documents from byte streams and readers, and documents that need a schema or DTD. It
 * checks the error list that parse returns, which is empty on success, and the document the
 * builder then holds. The external files come through a FileResourceFactory registered on the
 * static ResourceLoader, and that registration stays in effect for the rest of the run.
 */
package pt.opensoft.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pt.opensoft.io.FileResourceFactory;
import pt.opensoft.io.ResourceLoader;

/**
 * XmlBuilder reading documents, collecting their errors, validating and resolving
 * entities through ResourceLoader.
 */
class XmlBuilderTest {

    @TempDir
    File dir;

    @Test
    void streamWithByteOrderMarkIsReadInItsEncoding() throws Exception {
        // Neither document has an XML declaration, so the encoding must come from the leading
        // bytes. The accented text shows whether they were decoded right.
        byte[] utf8 = "\uFEFF<a>Assun\u00e7\u00e3o</a>".getBytes(StandardCharsets.UTF_8);
        XmlBuilder builder = new XmlBuilder();
        assertTrue(builder.parse(new ByteArrayInputStream(utf8)).isEmpty());
        assertEquals("Assun\u00e7\u00e3o", builder.getDocument().getRootElement().getText());

        byte[] utf16 = "\uFEFF<b>\u00e9</b>".getBytes(StandardCharsets.UTF_16LE);
        builder = new XmlBuilder();
        assertTrue(builder.parse(new ByteArrayInputStream(utf16)).isEmpty());
        assertEquals("\u00e9", builder.getDocument().getRootElement().getText());
    }

    @Test
    void malformedDocumentGivesItsErrors() throws Exception {
        XmlBuilder builder = new XmlBuilder();
        // A mismatched end tag gives one error and no document. The same builder then parses a
        // good document, so the failure leaves nothing behind.
        assertEquals(1, builder.parse(new StringReader("<a><b></a>")).size());
        assertNull(builder.getDocument());
        // the builder reused on a good document
        assertTrue(builder.parse(new StringReader("<a/>")).isEmpty());
        assertEquals("a", builder.getDocument().getRootElement().getName());
    }

    @Test
    void schemaAndDtdAreReadThroughResourceLoader() throws Exception {
        // Neither file is in the working directory: only the registered factory holds them.
        Files.write(new File(dir, "count.xsd").toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xs:element name='count' type='xs:int'/></xs:schema>").getBytes(StandardCharsets.ISO_8859_1));
        Files.write(new File(dir, "names.dtd").toPath(), "<!ENTITY who 'world'>".getBytes(StandardCharsets.ISO_8859_1));
        // Only this factory can find the two files, so parsing succeeds only if the builder
        // resolves them through ResourceLoader.
        ResourceLoader.addResourceFactory(new FileResourceFactory(dir.getPath()));

        // Validation is on, and the schema named by setSchema is found through the loader. Its
        // xs:int element accepts 5 but gives errors for five.
        XmlBuilder valid = new XmlBuilder(true);
        valid.setSchema("count.xsd", false);
        assertTrue(valid.parse(new StringReader("<count>5</count>")).isEmpty());

        XmlBuilder invalid = new XmlBuilder(true);
        invalid.setSchema("count.xsd", false);
        assertTrue(invalid.parse(new StringReader("<count>five</count>")).size() > 0);

        XmlBuilder entities = new XmlBuilder();
        // The DTD named in the DOCTYPE also comes through the loader, and its entity who is
        // expanded into the text.
        assertTrue(entities.parse(new StringReader("<!DOCTYPE a SYSTEM 'names.dtd'><a>hello &who;</a>")).isEmpty());
        assertEquals("hello world", entities.getDocument().getRootElement().getText());
    }
}
