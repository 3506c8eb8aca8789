/*
 * Thrown by ThreadLocalContext.current when the calling thread has no value pushed.
 */
package org.enhydra.shark.plusworkflow.util;

public class ContextNotActiveException extends ContextException {

    public ContextNotActiveException(String message) {
        super(message);
    }
}
