// Stand-in for the engine's class of this name.
package org.enhydra.shark.api;

public class TransactionException extends RootException {

    public TransactionException(String message, Throwable cause) {
        super(message, cause);
    }
}
