/*
 * Looks up message keys across a properties bundle and the bundles it includes, caching each
 * loaded set per bundle name and locale in static maps that all instances share. The constructor
 * first checks a memo of missing bundles, then the cache. Otherwise it opens the .properties
 * resource, loads it as a ResourceBundle and reads include(...) lines from the top of the file to
 * load further bundles. get then searches that pool, falls back to the static extraBundle map and
 * finally returns the key itself.
 */
package pt.opensoft.util;

import com.sun.mail.util.LineInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import pt.opensoft.io.ClasspathResourceFactory;
import pt.opensoft.io.ResourceNotFoundException;
import pt.opensoft.logging.Logger;

public class ResourceBundleWraper {
    /**
     * Fallback values shared by all instances, consulted only when no bundle in the pool has the
     * key.
     */
    protected static final Map<String, String> extraBundle = new HashMap<String, String>();
    private static Map<String, Map<String, ResourceBundle>> bundlesCache = new HashMap<String, Map<String, ResourceBundle>>();
    /**
     * Records name::locale keys whose .properties resource was not found, so later constructions
     * skip the lookup and leave bundlePool null.
     */
    private static Map<String, String> nonExistentBundles = new HashMap<String, String>();
    private final String originalBundleName;
    private Map<String, ResourceBundle> bundlePool;

    public ResourceBundleWraper(ClassLoader bundleClassLoader, String bundleName, Locale locale) {
        // Turns "a.b.msgs" into "/a/b/msgs", which serves both as the resource path prefix and as
        // the pool key for the main bundle.
        this.originalBundleName = "/" + bundleName.replace('.', '/');

        if (nonExistentBundles.get(bundleName + "::" + locale) != null) {
            return;
        }

        if (bundlesCache.get(bundleName + "::" + locale) != null) {
            bundlePool = bundlesCache.get(bundleName + "::" + locale);
        } else {
            Map<String, ResourceBundle> bundlePoolTemp = new HashMap<String, ResourceBundle>();
            InputStream input;

            try {
                final ClasspathResourceFactory loader = new ClasspathResourceFactory();
                input = loader.getResourceStream(originalBundleName + ".properties");
            } catch (ResourceNotFoundException e) {
                nonExistentBundles.put(bundleName + "::" + locale, bundleName + "::" + locale);
                return;
            }

            //Primeiro carregar este bundle
            bundlePoolTemp.put(
                    originalBundleName,
                    ResourceBundle.getBundle(originalBundleName, locale, bundleClassLoader)
            );

            //Depois carregar os includes se existirem
            try {
                handleIncludeDirectives(
                        input,
                        bundleClassLoader,
                        locale,
                        originalBundleName,
                        bundlePoolTemp
                );
                input.close();
            } catch (IOException e) {
                // The pool built so far is still cached below, so bundles included before the
                // failure stay available.
                e.printStackTrace();
            }

            bundlesCache.put(bundleName + "::" + locale, bundlePoolTemp);
            bundlePool = bundlePoolTemp;
        }

    }

    /**
     * Reads only the leading lines of the form include(name); the first line that is empty or has
     * another form ends the scan, so includes must come first in the file. Each name is loaded
     * with ResourceBundle.getBundle for the same locale and class loader, and a name that cannot
     * be found throws MissingResourceException.
     */
    private void handleIncludeDirectives(
            InputStream input,
            ClassLoader bundleClassLoader,
            Locale locale,
            String originalBundleName,
            Map<String, ResourceBundle> bundlePool
    )
            throws IOException {
        if (input != null) {
            LineInputStream lineInput = new LineInputStream(input);
            String line = lineInput.readLine();

            while (!StringUtil.isEmpty(line) && line.startsWith(
                    "include(") && line
                                   .endsWith(")")) {
                final String include = line.substring(
                        "include(".length(),
                        line.lastIndexOf(")")
                );

                if (include == null) {
                    throw new RuntimeException(
                            "Resource bundle " + originalBundleName + " " + "-" + " Tag " +
                                    "de " + "include vazia"
                    );
                }

                bundlePool.put(
                        include,
                        ResourceBundle.getBundle(include, locale, bundleClassLoader)
                );

                line = lineInput.readLine();
            }
        }
    }

    /**
     * Returns null when the bundle was never found. Bundles are tried in HashMap key order, which
     * is unspecified, so a key defined in several bundles may come from any of them. A key found
     * nowhere is logged and returned as its own value, so get("title") gives "title".
     */
    public String get(final String key) {
        String value = null;

        if (bundlePool == null) {
            return null;
        }

        Set<String> bundleNames = bundlePool.keySet();
        for (String bundleName : bundleNames) {
            try {
                value = bundlePool.get(bundleName).getString(key);
                break;
            } catch (MissingResourceException e) {
                // Nada a fazer, vai-se tentar o proximo bundle
            }
        }

        if (value == null) {
            value = extraBundle.get(key);
        }

        if (value == null) {
            final Logger logger = Logger.getDefault().getWrapper();
            logger.push(originalBundleName);
            logger.error("Could not find property " + key);

            return key;
        } else {
            return value;
        }
    }
}
