/*
 * Raised by HibernateDatabaseManager counter allocation methods, carrying a message and optionally
 * an underlying cause.
 */
package org.enhydra.shark.plusworkflow.databasemanager.oid;

import org.enhydra.shark.api.RootException;

public class CounterAllocatorException extends RootException {

    public CounterAllocatorException(String message) {
        super(message);
    }

    public CounterAllocatorException(String message, Throwable cause) {
        super(message, cause);
    }
}
