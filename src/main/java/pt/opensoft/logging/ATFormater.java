package pt.opensoft.logging;

import java.util.Stack;

import pt.opensoft.util.DateTime;
import pt.opensoft.util.StringUtil;

/**
 * Formater that writes the message as a msg= pair and groups the stack entries
 * inside a single enclosure.
 */
public class ATFormater extends Formater {
    public ATFormater() {
        // The two-character "[]" is split by setBraces into left and right enclosure, and the
        // delimiter stays the default single space.
        super("ATFormater","[]",Formater.DEFAULT_DATE_FORMAT,Formater.DEFAULT_MILLIS_SIZE);
    }

    public String format(Type aType, Level aLevel, DateTime aNow, long anElapsed, Stack aStack, Object aMessage, Throwable anError) {
        StringBuffer output = new StringBuffer();

        // Visualização resumida do nível associado ao LogEvent concreto
        output.append(getEnclosedValue(aLevel.toString().substring(0, 1)))
                .append(delimiter);

        // Data/hora do LogEvent
        if (aNow != null) {
            output.append(getEnclosedValue( aNow.toString() ))
                    .append(delimiter);
        }

        // Tipo é definido consoante o nível do LogEvent
        if (aType == null) {
            // An untyped event counts as AUDIT only when its numeric level equals INFO's; every
            // other level becomes MONITOR.
            aType = ((aLevel.getLevel() == Level.INFO.getLevel()) ? Type.AUDIT : Type.MONITOR);
        }
        output.append(getEnclosedValue( aType.getCode()))
                .append(delimiter);

        // Tempo que demorou a ser processada a operação/método que produziu o LogEvent
        if (anElapsed >= 0) {
            String millisseconds = Long.toString(anElapsed);
            output.append(getEnclosedValue(StringUtil.prependChars(millisseconds, ' ', millisSize)));
        } else {
            // Unlike Formater, a negative elapsed time gives bare padding with no enclosures, so
            // the field is two characters narrower.
            output.append(StringUtil.prependChars("", ' ', millisSize));
        }
        output.append(delimiter);

        // Stack
        if (aStack != null && aStack.size() > 0) {
            output.append(leftEnclosure);
            // Entries are joined by "] [", so a stack of a,b gives "[a] [b] ", the same text as
            // one enclosure per entry.
            for (int i=0; i<aStack.size(); i++) {
                if (i>0)
                    output.append(rightEnclosure).append(delimiter).append(leftEnclosure);
                output.append(aStack.elementAt(i));
            }
            output.append(rightEnclosure);
            output.append(delimiter);
        }

        // Mensagem do LogEvent
        if (aMessage != null) {
            output.append(leftEnclosure);
            output.append("msg").append("=");
            String value = aMessage.toString();
            // Quotes are added only when Logger.PATTERN_TO_QUOTE finds a match, e.g. [msg="two
            // words"] against [msg=single].
            boolean isPhrase = Logger.PATTERN_TO_QUOTE.matcher(value).find();
            output.append(isPhrase ? "\"" : "");
            output.append(aMessage.toString());
            output.append(isPhrase ? "\"" : "");
            output.append(rightEnclosure);
            // A literal space follows the message instead of the delimiter, so the error field
            // after it is always space-separated.
            output.append(" ");
        }

        // Dados da excepção associada ao LogEvent
        if (anError != null) {
            output.append(leftEnclosure).append("errorCause").append("=\"")
                    .append(StringUtil.toString(anError)).append('\"')
                    .append(rightEnclosure);
        }
        return output.toString();
    }

}
