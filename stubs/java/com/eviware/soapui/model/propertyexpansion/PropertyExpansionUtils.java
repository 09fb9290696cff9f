package com.eviware.soapui.model.propertyexpansion;

/** Stand-in for SoapUI's property expansion helpers (not the real class). */
public final class PropertyExpansionUtils {
    private PropertyExpansionUtils() {
    }

    /** @return whether the text holds a {@code ${...}} expansion */
    public static boolean containsPropertyExpansion(String text) {
        int start = text.indexOf("${");
        return start >= 0 && text.indexOf('}', start + 2) >= 0;
    }
}
