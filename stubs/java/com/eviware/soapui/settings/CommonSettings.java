package com.eviware.soapui.settings;

/** Stand-in for SoapUI's common setting keys (not the real class). */
public interface CommonSettings {
    String ENTITIZE_PROPERTIES = "CommonSettings@entitize-properties";
}
