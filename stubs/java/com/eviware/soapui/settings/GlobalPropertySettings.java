package com.eviware.soapui.settings;

/** Stand-in for SoapUI's global property setting keys (not the real class). */
public interface GlobalPropertySettings {
    String ENABLE_OVERRIDE = "GlobalPropertySettings@enableOverride";
}
