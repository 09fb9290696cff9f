package com.eviware.soapui.impl.rest.support;

/** Stand-in for SoapUI's REST parameter (not the real one). */
public interface RestParameter {
    /** @return the parameter's name */
    String getName();

    /** @return the parameter's value */
    String getValue();
}
