/*
 * Converts between delimited strings and Sets, and tests whether two collections share an element.
 * A null input gives null or false rather than throwing.
 */
package pt.opensoft.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Set Utility
 *
 */
public class SetUtil {
    public static Set toSet(final String values) {
        return toSet(values, ",");
    }

    /**
     * StringTokenizer treats each separator character as a delimiter and skips empty pieces. Each
     * piece is trimmed and duplicates merge, so " a, b ,a" gives {"a","b"}, while " a, ,b" keeps
     * an empty string. A blank input gives an empty set.
     */
    public static Set toSet(final String values, final String separator) {
        if (values == null) {
            return null;
        }

        if ("".equals(values.trim())) {
            return new HashSet();
        }

        final StringTokenizer tokenizer = new StringTokenizer(values, separator);
        Set set = new HashSet(tokenizer.countTokens());
        while (tokenizer.hasMoreElements()) {
            final String value = (String) tokenizer.nextElement();
            set.add(value.trim());
        }

        return set;
    }

    /**
     * Indicates if two sets intersect in at least one element
     *
     * @param setA - A collection with elements of any type
     * @param setB - A collection with elements of any type
     * @return <code>true</code> if there's an intersection or <code>false</code> otherwise
     */
    public static boolean intersects(final Collection setA, final Collection setB) {
        // A null on either side counts as no intersection.
        if (setA == null || setB == null) {
            return false;
        }

        // Walks setB and asks setA, so the cost depends on setA's contains.
        for (final Iterator iterator = setB.iterator(); iterator.hasNext(); ) {
            final Object o = iterator.next();
            if (setA.contains(o)) {
                return true;
            }
        }

        return false;
    }

    public static String toString(final Set set) {
        return toString(set, null);
    }

    /**
     * The separator defaults to ";" and null elements print as "null"; order follows the set's
     * iterator. A separator is added only once the buffer holds text, so an element at the front
     * whose toString is empty gets no separator after it.
     */
    public static String toString(final Set set, final String separator) {
        if (set == null) {
            return null;
        }

        final String separator2 = (separator == null) ? ";" : separator;

        final StringBuffer buffer = new StringBuffer();
        for (final Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            final Object o = iterator.next();

            if (buffer.length() > 0) {
                buffer.append(separator2);
            }

            buffer.append(o != null ? o.toString() : "null");
        }

        return buffer.toString();
    }

    public static String toString(
            final Set set, final String separator,
            final String delimiter
    ) {
        if (set == null) {
            return null;
        }

        final String separator2 = (separator == null) ? ";" : separator;

        final StringBuffer buffer = new StringBuffer();
        for (final Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            final Object o = iterator.next();

            if (buffer.length() > 0) {
                buffer.append(separator2);
            }

            // Wraps each element, so separator "," and delimiter "'" turn {a, b} into "'a','b'".
            if (delimiter != null) {
                buffer.append(delimiter);
            }

            buffer.append(o != null ? o.toString() : "null");

            if (delimiter != null) {
                buffer.append(delimiter);
            }
        }

        return buffer.toString();
    }

    private SetUtil() {
        //Construtor default é privado
    }
}
