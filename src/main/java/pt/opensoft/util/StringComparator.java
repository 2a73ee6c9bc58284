/*
 * Orders strings by String.compareTo; null arguments throw NullPointerException.
 */
package pt.opensoft.util;

import java.util.Comparator;

public class StringComparator implements Comparator<String> {
    public int compare(String cat1, String cat2) {
        return cat1.compareTo(cat2);
    }
}
