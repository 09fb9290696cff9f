package com.eviware.soapui.impl.wsdl.teststeps.config;

import com.eviware.soapui.model.settings.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for SoapUI's settings snapshot (not the real class): answers a key
 * with the value set for it, with the reader's default for a key marked
 * absent, and otherwise with what its seed answers.
 */
public final class SettingsSnapshot implements Settings {
    private final Settings seed;
    private final Map<String, String> values;

    private SettingsSnapshot(Settings seed, Map<String, String> values) {
        this.seed = seed;
        this.values = values;
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (!values.containsKey(key)) {
            return seed.getString(key, defaultValue);
        }
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    /** Collects values on top of a seed: settings, or another snapshot. */
    public static final class Builder {
        private final Settings seed;
        private final Map<String, String> values = new HashMap<>();

        /** Starts a snapshot that answers unset keys from the seed. */
        public Builder(Settings seed) {
            this.seed = seed;
        }

        /** Sets a boolean value. */
        public Builder set(String key, boolean value) {
            return set(key, String.valueOf(value));
        }

        /** Sets a long value. */
        public Builder set(String key, long value) {
            return set(key, String.valueOf(value));
        }

        /** Sets a string value; null marks the key absent. */
        public Builder set(String key, String value) {
            values.put(key, value);
            return this;
        }

        /** Marks the key absent: readers get their default. */
        public Builder setAbsent(String key) {
            return set(key, (String) null);
        }

        /** @return the snapshot of the values set so far */
        public SettingsSnapshot build() {
            return new SettingsSnapshot(seed, new HashMap<>(values));
        }
    }
}
