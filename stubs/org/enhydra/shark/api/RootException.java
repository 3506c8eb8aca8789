// Stand-in for the engine's class of this name.
package org.enhydra.shark.api;

public class RootException extends Exception {

    public RootException(String message) {
        super(message);
    }

    public RootException(String message, Throwable cause) {
        super(message, cause);
    }
}
