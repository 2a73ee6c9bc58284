package pt.opensoft.util;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import pt.opensoft.http.HttpRequest;
import pt.opensoft.webmvc.action.BeanAction;
import pt.opensoft.webmvc.bean.AbstractResponseBean;
import pt.opensoft.webmvc.bean.InvalidResponseBean;
import pt.opensoft.webmvc.bean.ResponseBean;

/**
 * Utility class to internationalize.
 */
public final class I18nUtil {

    /**
     * Built once from the JVM's installed locales; localeFromString only accepts a locale that
     * appears in this set.
     */
    private static final Set<Locale> AVAILABLE_LOCALES;

    // Initialize available locales
    static {
        final Locale[] availableLocales = Locale.getAvailableLocales();
        AVAILABLE_LOCALES = new HashSet<Locale>(availableLocales.length);
        for (final Locale locale : availableLocales) {
            AVAILABLE_LOCALES.add(locale);
        }
    }

    /**
     * Disable constructor.
     */
    private I18nUtil() {
        // Do Nothing
    }

    /**
     * Returns the Locale from the request. The locale is fetched in the following order:
     * <ol>
     * <li>from request 'locale'</li>
     * <li>from session value 'locale'</li>
     * <li>from the request 'Accept-Language'</li>
     * <li>from the default locale</li>
     * </ol>
     */
    public static Locale getRequestLocale(final HttpRequest request) {
        // Lookup order is request parameter, session value, Accept-Language, then the JVM default;
        // the first non-null result wins.
        Locale locale = null;

        // Try and get locale from request ('locale')
        locale = localeFromString(request.getString("locale"));
        // An empty or missing 'locale' parameter yields null here, so the session value is tried
        // next.
        if (locale != null) {
            return locale;
        }

        // Try and get locale from session ('locale')
        locale = localeFromString(request.getSession().getString("locale"));
        if (locale != null) {
            return locale;
        }

        // Try and get locale from request ('Accept-Language')
        final Enumeration<Locale> locales = request.getLocales();
        // Null entries in the enumeration are skipped rather than returned.
        while (locales.hasMoreElements()) {
            locale = locales.nextElement();
            if (locale != null) {
                return locale;
            }
        }

        // Get default locale
        return Locale.getDefault();
    }

    /**
     * Returns the Locale from the request, storing it in the session value 'locale' if setCookie is true. The locale is fetched
     * in the following order:
     * <ol>
     * <li>from the request ('locale')</li>
     * <li>from the session value ('locale')</li>
     * <li>from the request 'Accept-Language'</li>
     * <li>from the default locale</li>
     * </ol>
     */
    public static Locale getRequestLocale(final HttpRequest request, final boolean setCookie) {
        final Locale result = getRequestLocale(request);

        if (setCookie) {
            // Stores the resolved locale's string form (e.g. "pt_PT"), which localeFromString can
            // parse back on a later request.
            request.getSession().setValue("locale", result.toString());
        }
        return result;
    }

    /**
     * Return a locale from the string name.
     */
    private static Locale localeFromString(final String localeString) {
        if (StringUtil.isEmpty(localeString)) {
            return null;
        }

        Locale result = null;
        // "fr_PT_win" splits into ["fr", "PT", "win"]; "___" splits into an empty array, because
        // split drops trailing empty strings.
        final String[] components = localeString.split("_");
        // Only separators in localeString
        if (components.length == 0) {
            return null;
        }
        // Starts at the last component, at most index 2, so tokens after the third are ignored.
        // Each pass tries the current components, then blanks the one at i, e.g. fr_PT_win, then
        // fr_PT, then fr.
        for (int i = Math.min(2, components.length - 1); i >= 0; i--) {
            result = new Locale(components[0], (components.length > 1 ? components[1] : ""),
                    (components.length > 2 ? components[2] : ""));
            // If locale is available, return it
            if (AVAILABLE_LOCALES.contains(result)) {
                return result;
            }
            // Clear the trailing components one by one until an available locale is found
            // (ex: fr_PT_win, clears 'win', then 'PT').
            components[i] = "";
        }
        // Reached when not even the bare language is available: null, so the caller tries the
        // session, then the browser's languages, then the default.
        return null;
    }

    /**
     * Translates, in place, every message key of a list of message lists.
     */
    private static void translateMessageLists(final List<List<String>> messageLists, final MultipleResourceBundle mrb) {
        for (final List<String> list : messageLists) {
            for (int i = 0; i < list.size(); i++) {
                // Each key is replaced by its translation; a key missing from every bundle throws
                // MissingResourceException and stops the loop partway, leaving the lists partly
                // translated.
                list.set(i, mrb.getString(list.get(i)));
            }
        }
    }

    /**
     * Initializes, if needed, a list of resource bundle basenames (<code>resourceBundleBaseNames</code>) with the HttpRequest
     * locale. Returns a MultipleResourceBundle.
     */
    public static MultipleResourceBundle initOrGetBundle(final HttpServletRequest request, final boolean setCookie,
            final String[] resourceBundleBaseNames, final String encoding) {

        final Locale requestLocale = I18nUtil.getRequestLocale(new HttpRequest(request), setCookie);
        return I18nUtil.initOrGetBundle(requestLocale, resourceBundleBaseNames, encoding);
    }

    /**
     * Initializes, if needed, a list of <code>resourceBundleBaseNames</code> with the <code>locale</code>. Returns a
     * <code>MultipleResourceBundle</code>.
     */
    public static MultipleResourceBundle initOrGetBundle(final Locale locale, final String[] resourceBundleBaseNames,
            final String encoding) {

        MultipleResourceBundle result;
        // Bundles are cached per locale only, so later calls with the same locale but other base
        // names or encoding get the first cached result.
        if (MultipleResourceBundleMap.getMultipleResourceBundle(locale) == null) {
            final LinkedList<ResourceBundle> listResourceBundles = new LinkedList<ResourceBundle>();
            for (final String baseName : resourceBundleBaseNames) {
                // Base-name order sets lookup priority: MultipleResourceBundle.getString returns
                // the value from the first bundle that has the key.
                final ResourceBundle resourceBundle = ResourceBundle.getBundle(baseName, locale, new ResourceBundleControl(
                        encoding));
                listResourceBundles.addLast(resourceBundle);
            }
            result = new MultipleResourceBundle(listResourceBundles, locale);
            MultipleResourceBundleMap.addMultipleBundle(result);
        } else {
            result = MultipleResourceBundleMap.getMultipleResourceBundle(locale);
        }

        return result;
    }

    /**
     * Translates the messages of the ResponseBean and, if <code>invalid</code> is true, of the InvalidResponseBean.
     */
    @SuppressWarnings("unchecked")
    public static void translateResponseBeans(final boolean invalid, final MultipleResourceBundle mrb,
            final BeanAction<?, ? extends ResponseBean, ? extends InvalidResponseBean> actionInstance) {
        if (actionInstance == null) {
            return;
        }

        // Only actionInstance is null-checked; the response bean and its message lists are
        // expected to be non-null.
        final ResponseBean responseBean = actionInstance.getResponseBean();
        final AbstractResponseBean.Messages responseMessages = responseBean.getMessages();

        //translate all of the possible response beans messages
        translateMessageLists(Arrays.asList(responseMessages.getError(), responseMessages.getInfo(), responseMessages
                .getSuccess(), responseMessages.getWarning()), mrb);

        if (!invalid) {
            return;
        }

        final InvalidResponseBean irBean = actionInstance.getInvalidResponseBean();
        // Field-error values are message keys and are translated in place; the map keys are left
        // untouched.
        if (irBean.errors != null) {
            for (final Map.Entry<String, String> entry : irBean.errors.entrySet()) {
                entry.setValue(mrb.getString(entry.getValue()));
            }
        }

        final AbstractResponseBean.Messages irMessages = irBean.getMessages();

        //translate all of the possible invalid response beans messages
        translateMessageLists(Arrays.asList(irMessages.getError(), irMessages.getInfo(), irMessages.getSuccess(), irMessages
                .getWarning()), mrb);
    }
}
