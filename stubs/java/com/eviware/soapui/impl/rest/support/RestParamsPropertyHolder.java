package com.eviware.soapui.impl.rest.support;

import java.util.Map;

/** Stand-in for SoapUI's REST params holder (not the real one): params by name. */
public interface RestParamsPropertyHolder extends Map<String, RestParamProperty> {
}
