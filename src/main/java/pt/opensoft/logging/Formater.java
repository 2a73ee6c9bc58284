/*
 * Builds one log line from an event's fields, each wrapped in the left and right enclosures and
 * followed by the delimiter. The fields are the level initial, the date, the type (derived from
 * the level when absent), the elapsed milliseconds padded to millisSize, every stack entry, the
 * message and the error cause. A static default instance is shared and can be replaced. parse
 * turns a name into an instance, prefixing unqualified class names with this package and creating
 * them through ClassUtil. Subclasses build their own layout from the protected fields and
 * getEnclosedValue.
 */
package pt.opensoft.logging;

import java.util.Stack;

import pt.opensoft.util.ClassUtil;
import pt.opensoft.util.DateTime;
import pt.opensoft.util.NamedObject;
import pt.opensoft.util.StringUtil;

public class Formater extends NamedObject {
    // Formater global
    protected static Formater DEFAULT = new Formater();
    public static final String DEFAULT_NAME = "default";
    public static final String DEFAULT_DELIMITER = " ";
    public static final String DEFAULT_LEFT_ENCLOSURE = "[";
    public static final String DEFAULT_RIGHT_ENCLOSURE = "]";
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final int DEFAULT_MILLIS_SIZE = 4;

    public static Formater getDefault() {
        return DEFAULT;
    }

    /**
     * A null name or "default" in any letter case returns the current default rather than a new
     * instance.
     */
    public static Formater parse(String aFormater) {
        if (aFormater == null) {
            return getDefault();
        }
        if (aFormater.equalsIgnoreCase(DEFAULT_NAME)) {
            return getDefault();
        }

        // A name without a dot is taken as a class in this package, so "ATFormater" becomes
        // "pt.opensoft.logging.ATFormater"; dotted names are used as given.
        if (aFormater.indexOf(".")==-1)
            aFormater = "pt.opensoft.logging."+aFormater;
        return (Formater) ClassUtil.newInstance(aFormater);
    }

    public static Formater setDefault(String aFormater) {
        return setDefault(parse(aFormater));
    }

    public static Formater setDefault(Formater aFormater) {
        // Only later lookups see the new default; a Handler that was already given the old
        // instance keeps it in its own field.
        DEFAULT = aFormater;
        return aFormater;
    }

    // separador dos campos
    protected String delimiter;
    // caracteres que delimitam os valores.
    protected String leftEnclosure;
    protected String rightEnclosure;
    /**
     * Two-character form of the enclosures, for example "[]".
     */
    protected String braces = null;
    protected String dateFormat = null;
    /**
     * Width passed to StringUtil.prependChars when padding the elapsed field.
     */
    protected int    millisSize = 0;

    public Formater() {
        this(DEFAULT_NAME, DEFAULT_DELIMITER, DEFAULT_LEFT_ENCLOSURE, DEFAULT_RIGHT_ENCLOSURE, DEFAULT_DATE_FORMAT, DEFAULT_MILLIS_SIZE);
    }

    /**
     * anEnclosures must hold at least two characters (first left, second right), or setBraces
     * throws; the delimiter is always a single space here.
     */
    public Formater(String aName, String anEnclosures, String aDatePattern, int aMillisSize) {
        super(aName);
        setBraces(anEnclosures);
        setDateFormat(aDatePattern);
        setMillisSize(aMillisSize);
        delimiter = DEFAULT_DELIMITER;
    }

    /**
     * Both setters skip nulls, so a null delimiter or enclosure leaves that field null and
     * getEnclosedValue then concatenates "null".
     */
    public Formater(String aName, String aDelimiter, String aLeftEnclosure, String aRightEnclosure, String aDatePattern, int aMillisSize) {
        super(aName);
        setDelimiter(aDelimiter);
        setEnclosures(aLeftEnclosure,aRightEnclosure);
        setDateFormat(aDatePattern);
        setMillisSize(aMillisSize);
    }

    public String format(Type aType, Level aLevel,DateTime aNow, long anElapsed, Stack aStack, Object aMessage, Throwable anError) {
        StringBuilder output = new StringBuilder();

        // Level
        output.append(getEnclosedValue( aLevel.toString().substring(0, 1) ))
              .append(delimiter);

        // Date
        if (aNow != null) {
            output.append(getEnclosedValue( aNow.toString() ))
                  .append(delimiter);
        }

        // Type
        if (aType == null) {
             // Compares numeric levels: INFO events default to AUDIT, and every other level to
             // MONITOR.
             aType = ((aLevel.getLevel() == Level.INFO.getLevel()) ? Type.AUDIT : Type.MONITOR);
        }

        output.append(getEnclosedValue( aType.getCode()))
              .append(delimiter);
        // Elapsed
        if (anElapsed >= 0) {
            String millisseconds = Long.toString(anElapsed);
            // For example, anElapsed 37 becomes "37" and is passed with a space and width 4 to
            // prependChars before being enclosed.
            output.append(getEnclosedValue(StringUtil.prependChars(millisseconds, ' ', millisSize)));
        } else {
            // A negative elapsed means no timing, but an enclosed blank field is still written so
            // later fields keep their position.
            output.append(getEnclosedValue(StringUtil.prependChars("", ' ', millisSize)));
        }
        output.append(delimiter);

        // Stack
        if (aStack != null && aStack.size() > 0) {
            for (int i=0; i<aStack.size(); i++) {
                // String.valueOf turns a null entry into "null" instead of throwing; entries print
                // from index 0 upward.
                output.append(getEnclosedValue(String.valueOf(aStack.elementAt(i))))
                      .append(delimiter);
            }
        }

        // Message
        if (aMessage != null) {
            output.append(getEnclosedValue( aMessage.toString() ))
                    .append(delimiter);
        }

        // Error
        if (anError != null) {
            // The error is the last field, so it gets no trailing delimiter; its text is wrapped
            // in double quotes inside the enclosure.
            output.append(getEnclosedValue("errorCause=\"" + StringUtil.toString(anError) + '\"' ));
        }
        return output.toString();
    }

    public String format(Level aLevel,DateTime aNow, long anElapsed, Stack aStack, Object aMessage, Throwable anError) {
        // A null type makes format derive it from the level.
        return format(null, aLevel,aNow, anElapsed, aStack,aMessage, anError);
    }

    protected String getEnclosedValue(String aValue) {
        return leftEnclosure + aValue + rightEnclosure;
    }

    public String getBraces() {
        return braces;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * Only the first character is returned, so multi-character enclosures are truncated and an
     * empty one throws.
     */
    public char getLeftBrace() {
        return leftEnclosure.charAt(0);
    }

    public char getRightBrace() {
        return rightEnclosure.charAt(0);
    }

    public int getMillisSize() {
        return millisSize;
    }

    public void setBraces(String someBraces) {
        // Characters after the second are kept in braces but ignored for the enclosures.
        leftEnclosure = someBraces.substring(0,1);
        rightEnclosure = someBraces.substring(1,2);
        braces = someBraces;
    }

    public void setDateFormat(String aFormat) {
        dateFormat = aFormat;
    }

    public void setMillisSize(int aMillisSize) {
        millisSize = aMillisSize;
    }

    public void setDelimiter(String aDelimiter) {
        if (aDelimiter != null) {
            delimiter = aDelimiter;
        }
    }

    public void setEnclosures(String aLeftEnclosure, String aRightEnclosure)  {
        // Both must be non-null; if either is null, neither enclosure changes.
        if (aLeftEnclosure != null && aRightEnclosure != null) {
            leftEnclosure = aLeftEnclosure;
            rightEnclosure = aRightEnclosure;
            braces = leftEnclosure + rightEnclosure;
        }
    }
}
