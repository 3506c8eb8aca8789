/*
 * Thrown when pushing onto a non-stackable ThreadLocalContext that already holds a value.
 */
package org.enhydra.shark.plusworkflow.util;

public class ContextNotStackableException extends ContextException {

    public ContextNotStackableException(String message) {
        super(message);
    }
}
