package pt.opensoft.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

public class ZipResourceFactory implements ResourceFactory {

    protected ZipFile zipFile;

    /**
     * Creates a new ZipResourceFactory object.
     * 
     * @param file
     *            the zip file; if missing or a directory no zip is used
     */
    public ZipResourceFactory(File file) throws IOException {
        // A missing path or a directory leaves zipFile null. Lookups then throw not-found and
        // getResourcePaths() returns null.
        if (file.exists() && ! file.isDirectory()) {
            this.zipFile = new ZipFile(file);
        }
        else {
            this.zipFile = null;
        }
    }

    /**
     * Creates a new ZipResourceFactory object.
     * 
     * @param zipFilePath
     *            the path of the zip file
     */
    public ZipResourceFactory(String zipFilePath) throws IOException {
        this(new File(zipFilePath));
    }

    /**
     * @param source
     *            the resource path
     * @return a data InputStream
     */
    public InputStream getResourceStream(String source) throws ResourceNotFoundException {
        if (zipFile == null) 
            throw new ResourceNotFoundException("[ResourceLoader] Zip Resource Factory: " + source + " not found (Zip File Not Found).");
        // Zip entries use '/'. "./dir\\a.txt" and "/dir/a.txt" both become "dir/a.txt".
        String normalizedSource = source.replace("\\", "/");
        if (normalizedSource.startsWith("./"))
            normalizedSource = normalizedSource.substring(2);
        if (normalizedSource.startsWith("/"))
            normalizedSource = normalizedSource.substring(1);
        InputStream in = null;
        try {
            java.util.zip.ZipEntry sourceEntry = zipFile.getEntry(normalizedSource);
            if (sourceEntry != null) {
                in = zipFile.getInputStream(sourceEntry);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Lookup failures are reported as not-found, with the cause message added.
            throw new ResourceNotFoundException("[ResourceLoader] Resource " + source + " not found in zip[" + zipFile.getName() + "]: " + e.getMessage());
        }
        if (in != null) {
            return in;
        }
        else {
            throw new ResourceNotFoundException("[ResourceLoader] Resource " + source + " not found in zip[" + zipFile.getName() + "].");
        }
    }

    /**
     * @see pt.opensoft.io.ResourceFactory#lastModified( java.io.File )
     */
    public long lastModified(File file) {
        // Always 0; no modification time is given for zip entries.
        return 0l;
    }

    /**
     * Returns the names of all entries in the zip.
     */
    public Set getResourcePaths(String path) throws ResourceNotFoundException {
        // The path argument is not used; every entry name is returned, sorted by the TreeSet.
        if (zipFile == null)
            return null;

        Set resourcePaths = new TreeSet();
        Enumeration en = zipFile.entries();
        java.util.zip.ZipEntry entry;
        while (en.hasMoreElements()) {
            entry = (java.util.zip.ZipEntry) en.nextElement();
            resourcePaths.add(entry.getName());
        }
        return resourcePaths;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        if (zipFile == null)
            return "zipResourceFactory zip=[]";
        return "zipResourceFactory zip=[" + zipFile.getName() + "]";
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj instanceof ZipResourceFactory) {
            return hashCode() == obj.hashCode();
        }
        else {
            return super.equals(obj);
        }
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // The hash depends on the class name and the zip file, so factories of different zips
        // differ through equals().
        return ((this.getClass().getName() + this.toString()).hashCode());
    }
}
