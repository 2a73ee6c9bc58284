/*
 * Serves resources from a web application through its ServletContext, putting an optional prefix
 * in front of each relative path before the lookup. getResourceStream either returns an open
 * stream or throws ResourceNotFoundException, and never returns null. Two factories are equal when
 * the context's string form and the prefix give the same hash. lastModified always reports 0.
 */
package pt.opensoft.io;

import java.io.File;
import java.io.InputStream;
import java.util.Set;

import javax.servlet.ServletContext;

public class WarResourceFactory implements ResourceFactory {
    protected ServletContext j2eeLoader;

    protected String prefix;

    /**
     * Creates a new WarResourceFactory object.
     */
    public WarResourceFactory(ServletContext j2eeLoader, String prefix) {
        this.j2eeLoader = j2eeLoader;
        this.prefix = prefix;
    }

    /**
     * @param source
     *            the resource path
     * @return a data InputStream
     */
    public InputStream getResourceStream(String source)
        throws ResourceNotFoundException {
        // For example, "./conf/a.xml" becomes "conf/a.xml", so with prefix "/WEB-INF/" the lookup
        // is "/WEB-INF/conf/a.xml".
        if (source.startsWith("./")) {
            source = source.substring(2);
        }

        InputStream in = null;
        // A source that contains a colon is never looked up: in stays null, and the not-found
        // exception below is thrown.
        if (!source.contains(":")) {
            try {
                // The prefix is joined to the source as-is, so any separator between them must
                // already end the prefix.
                if (prefix != null) {
                    source = prefix + source;
                }
                in = j2eeLoader.getResourceAsStream(source);
            } catch (Exception e) {
                throw new ResourceNotFoundException(
                    "[ResourceLoader] Resource " + source +
                    " not found in war: " + e.getMessage());
            }
        }

        // ServletContext.getResourceAsStream returns null for a missing resource, and that case is
        // turned into an exception here.
        if (in != null) {
            return in;
        } else {
            throw new ResourceNotFoundException(
                "[ResourceLoader] Resource " + source + " not found in war");
        }
    }

    /**
     * @see javax.servlet.ServletContext#getResourcePaths(java.lang.String )
     */
    public Set getResourcePaths(String path) throws ResourceNotFoundException {
        // The path goes to the context unchanged, without the prefix.
        return j2eeLoader.getResourcePaths(path);
    }

    /**
     * @see pt.opensoft.io.ResourceFactory#lastModified( java.io.File )
     */
    public long lastModified(File file) {
        return 0l;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "WarResourceFactory prefix=[" + prefix + "]";
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj instanceof WarResourceFactory) {
            return hashCode() == obj.hashCode();
        } else {
            return super.equals(obj);
        }
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // The hash comes from the context's toString plus "WarResourceFactory prefix=[...]", so
        // the same context with a different prefix gives a different hash.
        return ((j2eeLoader.toString() + this.toString()).hashCode());
    }
}
