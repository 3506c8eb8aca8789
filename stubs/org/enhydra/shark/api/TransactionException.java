// Stand-in for the workflow engine's TransactionException: only what this project calls.
package org.enhydra.shark.api;

public class TransactionException extends RootException {

    public TransactionException(String message, Throwable cause) {
        super(message, cause);
    }
}
