package pt.opensoft.util;

/**
 * Defines a manage to get internationalized messages. You can get standard messages or to replace some parameters in values,
 * also links can be filled on messages.
 */
public interface MessageParameters {
    /**
     * Implementations are to be set up by init before any of the getMessage methods is used.
     */
    public void init();

    public String getMessage(final String key);

    public String getMessageWithReplaces(final String key, final String[] valuesToReplace);

    public String getMessageWithLinks(final String key, final String[] argsToReplace);

    /**
     * Link values and replacement values come in separate arrays.
     */
    public String getMessageWithReplacesAndLinks(final String key, final String[] linksToReplace,
            final String[] valuesToReplace);
}
