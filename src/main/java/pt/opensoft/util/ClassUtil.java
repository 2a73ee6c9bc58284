package pt.opensoft.util;

/**
 * Class helpers: creating an instance from a class name and naming a class without its package.
 */
public class ClassUtil {

    private ClassUtil() {
    }

    /**
     * Creates an instance through the public no-argument constructor. Any failure is rethrown
     * unchecked.
     */
    public static Object newInstance(String className) {
        try {
            // The constructor must be public and take no arguments. Any exception, from the lookup
            // or from the constructor, ends up wrapped.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new WrappedRuntimeException(e);
        }
    }

    /**
     * @return the class name without its package, for example "FileWatchdog"
     */
    public static String getClassName(Class aClass) {
        String className = aClass.getName();
        // A nested class keeps its '$': "a.b.Outer$Inner" gives "Outer$Inner". A name with no
        // package is returned whole.
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
