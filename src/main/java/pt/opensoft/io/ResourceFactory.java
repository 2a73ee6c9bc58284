package pt.opensoft.io;

import java.io.File;
import java.io.InputStream;
import java.util.Set;

/**
 * A place that resources are read from: a directory, a zip file, a web application.
 */
public interface ResourceFactory {

    /**
     * Throws ResourceNotFoundException rather than returning null when source is absent;
     * ResourceLoader relies on this to try the next factory.
     */
    InputStream getResourceStream(String source) throws ResourceNotFoundException;

    Set getResourcePaths(String path) throws ResourceNotFoundException;

    long lastModified(File file);
}
