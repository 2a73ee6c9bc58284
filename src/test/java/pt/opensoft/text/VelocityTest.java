/*
 * Drives a CachingVelocityEngine over a temporary template directory. It checks which templates
 * exist, renders one with a context value, and sends the engine's log through VelocityLogger into
 * the package's Logger, where debug lines pass only after setDebug(true).
 */
package pt.opensoft.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.runtime.RuntimeConstants;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pt.opensoft.logging.Level;
import pt.opensoft.logging.Logger;
import pt.opensoft.logging.StringBufferHandler;

/**
 * The Velocity engine with its template cache and the logger bridge.
 */
class VelocityTest {

    @TempDir
    File dir;

    @Test
    void engineRendersTemplatesAndLogsThroughTheLogger() throws Exception {
        StringBuffer lines = new StringBuffer();
        // The lines arrive through the default Logger, so the default is replaced first with one
        // at Level.ALL. Any debug line that is missing is then held back by VelocityLogger, not by
        // the Logger's level.
        Logger.setDefault(new Logger("test", Level.ALL, new StringBufferHandler(lines)));
        VelocityLogger log = new VelocityLogger();
        Files.write(new File(dir, "hello.vm").toPath(), "Olá $name!".getBytes(StandardCharsets.UTF_8));

        CachingVelocityEngine engine = new CachingVelocityEngine();
        engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM, log);
        engine.setProperty(RuntimeConstants.FILE_RESOURCE_LOADER_PATH, dir.getPath());
        // The input encoding matches the UTF-8 bytes written for the template, so the accented
        // character renders intact.
        engine.setProperty(RuntimeConstants.INPUT_ENCODING, "UTF-8");
        engine.init();

        assertTrue(engine.templateExists("hello.vm"));
        assertFalse(engine.templateExists("missing.vm"));
        // Even after the file appears on disk, empty, templateExists still answers false for it.
        Files.write(new File(dir, "missing.vm").toPath(), new byte[0]);
        assertFalse(engine.templateExists("missing.vm"));

        VelocityContext context = new VelocityContext();
        context.put("name", "Ana");
        Template template = engine.getTemplate("hello.vm");
        StringWriter out = new StringWriter();
        template.merge(context, out);
        assertEquals("Olá Ana!", out.toString());

        // With debug off by default, quiet is dropped, while the warning passes tagged with
        // context=VELOCITY. After setDebug(true), debug lines pass too.
        engine.getLog().debug("quiet");
        engine.getLog().warn("careful");
        log.setDebug(true);
        engine.getLog().debug("loud");
        assertFalse(lines.toString().contains("quiet"));
        assertTrue(lines.toString().contains("[context=VELOCITY] [careful]"), lines.toString());
        assertTrue(lines.toString().contains("[context=VELOCITY] [loud]"), lines.toString());
    }
}
