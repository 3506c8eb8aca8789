/*
 * Unchecked base for ThreadLocalContext failures, so callers may catch both subclasses together.
 */
package org.enhydra.shark.plusworkflow.util;

public class ContextException extends RuntimeException {

    public ContextException(String message) {
        super(message);
    }
}
