/*
 * Groups several resource bundles under one locale and looks keys up across them in list order.
 * containsKey and getString walk the same list, and a null key is rejected with
 * IllegalArgumentException.
 */
package pt.opensoft.util;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MultipleResourceBundle {

    private final List<ResourceBundle> resourceBundles;
    private final Locale locale;

    public MultipleResourceBundle(final List<ResourceBundle> resourceBundles, final Locale locale) {
        this.resourceBundles = resourceBundles;
        this.locale = locale;
    }

    public List<ResourceBundle> getResourceBundles() {
        return this.resourceBundles;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean containsKey(final String key) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        for (final ResourceBundle bundle : resourceBundles) {
            if (bundle.containsKey(key)) {
                return true;
            }
        }

        return false;
    }

    public String getString(final String key) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        // The first bundle holding the key wins; a later bundle with the same key is never read.
        for (final ResourceBundle bundle : resourceBundles) {
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }

        // Reached when no bundle has the key, including when the list is empty.
        throw new MissingResourceException(("There is no value for key " + key), MultipleResourceBundle.class.getName(), key);
    }
}
