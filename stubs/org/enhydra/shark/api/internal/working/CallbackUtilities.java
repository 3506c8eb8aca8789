// Stand-in for the workflow engine's CallbackUtilities: only what this project calls.
package org.enhydra.shark.api.internal.working;

/**
 * How the engine hands a component its properties.
 */
public interface CallbackUtilities {

    String getProperty(String name);
}
