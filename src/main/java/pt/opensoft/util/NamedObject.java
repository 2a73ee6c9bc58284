package pt.opensoft.util;

/**
 * Base of the objects that carry a name, such as loggers, handlers and formaters.
 */
public class NamedObject {

    /**
     * The field is protected so subclasses can set the name after construction, since there is no
     * setter.
     */
    protected String name;

    public NamedObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
