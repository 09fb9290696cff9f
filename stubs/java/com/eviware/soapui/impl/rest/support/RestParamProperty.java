package com.eviware.soapui.impl.rest.support;

/** Stand-in for SoapUI's REST parameter property (not the real one). */
public interface RestParamProperty extends RestParameter {
}
