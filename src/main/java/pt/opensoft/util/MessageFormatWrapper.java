package pt.opensoft.util;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * A MessageFormat built with a locale, which can also collect format arguments to be used when formatting a pattern.
 */
public class MessageFormatWrapper extends MessageFormat {

    private static final long serialVersionUID = 540806696749976853L;

    /**
     * Arguments accumulate across addArgument calls until formatPattern(String) uses them and
     * clears them; not thread-safe.
     */
    private final List<Object> formatArguments = new LinkedList<Object>();

    /**
     * Creates a new MessageFormatWrapper with a pattern and a locale.
     */
    public MessageFormatWrapper(final String pattern, final Locale locale) {
        super(pattern, locale);
    }

    /**
     * Creates a new MessageFormatWrapper with a locale (locale argument).
     */
    public MessageFormatWrapper(final Locale locale) {
        this("", locale);
    }

    /**
     * Formats the given pattern with the given arguments.
     */
    public String formatPattern(final String pattern, final Object... args) {
        // Replaces this formatter's pattern, so every call leaves the last pattern applied.
        this.applyPattern(pattern);

        final StringBuffer result = new StringBuffer(pattern.length());

        // A null FieldPosition is accepted by MessageFormat.format and means no field position is
        // tracked.
        format(args, result, null);

        return result.toString();
    }

    /**
     * Formats the given pattern with the added arguments, which are cleared afterwards.
     */
    public String formatPattern(final String pattern) {
        this.applyPattern(pattern);

        final StringBuffer result = new StringBuffer(pattern.length());

        format(formatArguments.toArray(), result, null);
        // Cleared only after a successful format; if format throws, the arguments stay queued for
        // the next call.
        formatArguments.clear();
        return result.toString();
    }

    /**
     * Add an argument for formatting.
     */
    public void addArgument(final Object argument) {
        this.formatArguments.add(argument);
    }
}
