/*
 * Accepts a file name when a Regex built from the given pattern matches it, so an instance can be
 * passed to File.list to pick files by name. The directory argument plays no part in the decision.
 * The main method lists the directory named by its first argument, keeping only names that match
 * the pattern in its second argument.
 */
package pt.opensoft.io;

import java.io.File;
import java.io.FilenameFilter;

import pt.opensoft.text.Regex;

/**
 * FilenameFilter using Regular Expressions.
 */
public class RegularExpressionFilenameFilter implements FilenameFilter {
    protected Regex _regex = null;

    /**
     * Creates a new RegularExpressionFilenameFilter object.
     */
    public RegularExpressionFilenameFilter() {
    }

    /**
     * Creates a new RegularExpressionFilenameFilter object.
     */
    public RegularExpressionFilenameFilter(String regex) {
        _regex = new Regex(regex);
    }

    /**
     * Creates a new RegularExpressionFilenameFilter object.
     */
    public RegularExpressionFilenameFilter(String regex, int mask) {
        _regex = new Regex(regex, mask);
    }

    /**
     * FilenameFilter.accept method
     */
    public boolean accept(File dir, String filename) {
        // Only the bare file name is tested, not the directory or the full path.
        return _regex.matches(filename);
    }

    public String toString() {
        return _regex.toString();
    }

    /**
     *	Simple main method to test
     */
    public static void main(String[] args) {
        // With fewer than two arguments, this throws ArrayIndexOutOfBoundsException before the try
        // block is reached.
        String dirname = args[0];
        String regex = args[1];
        File dir = new File(dirname);

        try {
            // Passes 1 as the mask argument of the Regex.
            FilenameFilter filter =
                new RegularExpressionFilenameFilter(regex, 1);
            // File.list returns null when dir is not a directory or cannot be read, and the loop
            // then throws an exception, which the catch block prints.
            String[] filenames = dir.list(filter);
            System.out.println("PROCESSING DIR: " + dir);
            for (int i = 0; i < filenames.length; i++) {
                String filename = filenames[i];
                System.out.println("ACCEPTED FILE: " + filename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
