/*
 * Raised by HibernateDatabaseManager.allocateObjectId, carrying a message and optionally an
 * underlying cause.
 */
package org.enhydra.shark.plusworkflow.databasemanager.oid;

import org.enhydra.shark.api.RootException;

public class ObjectIdAllocatorException extends RootException {

    public ObjectIdAllocatorException(String message) {
        super(message);
    }

    public ObjectIdAllocatorException(String message, Throwable cause) {
        super(message, cause);
    }
}
