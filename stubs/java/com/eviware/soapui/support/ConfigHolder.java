package com.eviware.soapui.support;

/**
 * Stand-in for SoapUI's model item base (not the real class): an object
 * backed by a config bean that can be replaced.
 *
 * @param <T> the config bean's type
 */
public abstract class ConfigHolder<T> {
    private volatile T config;

    /** Creates the holder of the given config. */
    protected ConfigHolder(T config) {
        this.config = config;
    }

    /** @return the config */
    public T getConfig() {
        return config;
    }

    /** Replaces the config. */
    public void setConfig(T config) {
        this.config = config;
    }
}
