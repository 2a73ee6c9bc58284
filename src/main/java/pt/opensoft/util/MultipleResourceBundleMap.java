/*
 * Holds one MultipleResourceBundle per locale in a static map shared by all callers.
 */
package pt.opensoft.util;

import java.util.HashMap;
import java.util.Locale;

public class MultipleResourceBundleMap {
    private static HashMap<Locale, MultipleResourceBundle> resourceBundlesMap = new HashMap<Locale, MultipleResourceBundle>();

    public static void addMultipleBundle(final MultipleResourceBundle bundle) {
        // The first bundle added for a locale is kept; later ones for that locale are ignored.
        if (!resourceBundlesMap.containsKey(bundle.getLocale())) {
            resourceBundlesMap.put(bundle.getLocale(), bundle);
        }
    }

    public static MultipleResourceBundle getMultipleResourceBundle(final Locale locale) {
        return resourceBundlesMap.get(locale);
    }
}
