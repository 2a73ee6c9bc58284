/*
 * Reads resources from the file system. Absolute names are used as given, and relative names are
 * resolved under baseDir. A missing file or directory becomes ResourceNotFoundException, which
 * ResourceLoader catches before asking its next factory.
 */
package pt.opensoft.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;

/**
 * Reads resources from files; a relative name is taken under the base directory.
 */
public class FileResourceFactory implements ResourceFactory {

    protected File baseDir;

    /**
     * Uses the working directory.
     */
    public FileResourceFactory() {
        this(".");
    }

    public FileResourceFactory(String baseDir) {
        this.baseDir = new File(baseDir);
    }

    protected File getFile(String source) {
        File file = new File(source);
        // For example, with baseDir "conf", "a.xml" gives conf/a.xml, while "/etc/a.xml" stays as
        // it is.
        return file.isAbsolute() ? file : new File(baseDir, source);
    }

    public InputStream getResourceStream(String source) throws ResourceNotFoundException {
        try {
            return new FileInputStream(getFile(source));
        } catch (FileNotFoundException e) {
            throw new ResourceNotFoundException("[ResourceLoader] Resource " + source + " not found in " + baseDir + ": " + e.getMessage());
        }
    }

    /**
     * @return the names of the entries of the directory path
     */
    public Set getResourcePaths(String path) throws ResourceNotFoundException {
        String[] names = getFile(path).list();
        // File.list returns null when the path is not a directory or cannot be read.
        if (names == null) {
            throw new ResourceNotFoundException("[ResourceLoader] Directory " + path + " not found in " + baseDir);
        }
        // The TreeSet sorts the entry names, which are bare names rather than paths.
        Set<String> paths = new TreeSet<String>();
        for (String name : names) {
            paths.add(name);
        }
        return paths;
    }

    public long lastModified(File file) {
        // The file is used as given, not resolved under baseDir. The result is 0 for a missing
        // file.
        return file.lastModified();
    }
}
