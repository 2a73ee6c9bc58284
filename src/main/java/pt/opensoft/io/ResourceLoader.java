package pt.opensoft.io;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads resources through the registered factories, asked in the order they were added.
 */
public class ResourceLoader {

    /**
     * The list is shared by the whole process and guarded by the class lock of the synchronized
     * methods.
     */
    private static final List<ResourceFactory> factories = new ArrayList<ResourceFactory>();

    private ResourceLoader() {
    }

    public static synchronized void addResourceFactory(ResourceFactory factory) {
        factories.add(factory);
    }

    /**
     * @return the stream of the first factory that holds source
     * @throws ResourceNotFoundException when none holds it
     */
    public static synchronized InputStream getResourceStream(String source) throws ResourceNotFoundException {
        for (ResourceFactory factory : factories) {
            try {
                // Only ResourceNotFoundException moves on to the next factory; any other failure
                // ends the search.
                return factory.getResourceStream(source);
            } catch (ResourceNotFoundException e) {
                // ask the next factory
            }
        }
        // This is also reached when no factory is registered.
        throw new ResourceNotFoundException("[ResourceLoader] Resource " + source + " not found");
    }
}
