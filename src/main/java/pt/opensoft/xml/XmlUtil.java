package pt.opensoft.xml;

import org.jdom.input.SAXBuilder;

/**
 * Creates the SAX builders used to read XML.
 */
public class XmlUtil {

    private XmlUtil() {
    }

    /**
     * A builder on the JDK's default parser.
     */
    public static SAXBuilder getSAXBuilder(boolean validate) {
        // With validate true the builder checks documents against their DTD.
        return new SAXBuilder(validate);
    }

    public static SAXBuilder getSAXBuilder(String parserClass, boolean validate) {
        // parserClass names the SAX parser class used instead of the default one.
        return new SAXBuilder(parserClass, validate);
    }
}
