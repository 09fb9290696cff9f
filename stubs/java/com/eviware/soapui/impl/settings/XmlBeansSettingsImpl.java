package com.eviware.soapui.impl.settings;

import com.eviware.soapui.impl.wsdl.teststeps.config.SettingsSnapshot;
import com.eviware.soapui.model.settings.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for SoapUI's settings object (not the real class): holds its own
 * values, and answers from a snapshot once one is installed.
 */
public class XmlBeansSettingsImpl implements Settings {
    private final Map<String, String> values = new HashMap<>();
    private volatile SettingsSnapshot snapshot;

    /** Sets a value, as a loaded project file would. */
    public void setString(String key, String value) {
        values.put(key, value);
    }

    /** Makes every later read answer from the given snapshot. */
    public void installSnapshot(SettingsSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public String getString(String key, String defaultValue) {
        SettingsSnapshot installed = snapshot;
        if (installed != null) {
            return installed.getString(key, defaultValue);
        }
        // Unset keys get the default; SoapUI first asks parent settings.
        return values.getOrDefault(key, defaultValue);
    }
}
