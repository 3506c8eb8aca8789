// Stand-in for the engine's class of this name.
package org.enhydra.shark.api.internal.working;

public interface CallbackUtilities {

    String getProperty(String name);
}
