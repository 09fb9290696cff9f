package com.eviware.soapui.model.environment;

/** Stand-in for SoapUI's environment controller (not the real class): the cached environment. */
public class EnvironmentSpecController {
    private volatile Environment cachedEnvironment;

    /** Sets the environment that a run reads, or null for none. */
    public void setCachedEnvironment(Environment environment) {
        this.cachedEnvironment = environment;
    }

    /** @return the cached environment, or null */
    public Environment getCachedEnvironment() {
        return cachedEnvironment;
    }
}
