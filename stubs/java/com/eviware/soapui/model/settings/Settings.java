package com.eviware.soapui.model.settings;

/** Stand-in for SoapUI's settings interface (not the real one): typed reads of string values by key. */
public interface Settings {
    /** @return the value of the key, or {@code defaultValue} when it has none */
    String getString(String key, String defaultValue);

    /** @return the value of the key as a long, or {@code defaultValue} when it has none */
    default long getLong(String key, long defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    /** @return the value of the key as a boolean, false when it has none */
    default boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key, null));
    }
}
