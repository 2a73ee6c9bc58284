package pt.opensoft.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * List helpers.
 */
public class ListUtil {

    private ListUtil() {
    }

    /**
     * Joins the items with separator.
     */
    public static String toString(List list, String separator) {
        // Each item is written by its toString, and a null item is written as empty text.
        return StringUtils.join(list, separator);
    }

    /**
     * Splits s at each separator into a list that can be changed.
     */
    public static List toList(String s, String separator) {
        // separator is matched as a whole string, not as a set of characters: toList("a::b", "::")
        // gives [a, b].
        return new ArrayList(Arrays.asList(StringUtils.splitByWholeSeparator(s, separator)));
    }
}
