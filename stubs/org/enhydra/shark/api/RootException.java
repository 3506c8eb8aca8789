// Stand-in for the workflow engine's RootException: only what this project calls.
package org.enhydra.shark.api;

public class RootException extends Exception {

    public RootException(String message) {
        super(message);
    }

    public RootException(String message, Throwable cause) {
        super(message, cause);
    }
}
