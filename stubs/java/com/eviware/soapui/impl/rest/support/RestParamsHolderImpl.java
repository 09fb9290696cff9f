package com.eviware.soapui.impl.rest.support;

import java.util.LinkedHashMap;

/** Stand-in for SoapUI's REST params holder class (not the real one): params by name, in order. */
public class RestParamsHolderImpl extends LinkedHashMap<String, RestParamProperty>
        implements RestParamsPropertyHolder {

    /** Creates a holder of the given params. */
    public RestParamsHolderImpl(RestParamProperty... params) {
        for (RestParamProperty param : params) {
            put(param.getName(), param);
        }
    }
}
