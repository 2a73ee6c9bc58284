/*
 * A subclass of IOException, so handlers of IOException also catch missing resources.
 */
package pt.opensoft.io;

import java.io.IOException;

public class ResourceNotFoundException extends IOException {

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
