package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.support.ConfigHolder;

/** Stand-in for SoapUI's REST method (not the real class): its config. */
public class RestMethod extends ConfigHolder<RestMethodConfig> {
    /** Creates the method from its config. */
    public RestMethod(RestMethodConfig config) {
        super(config);
    }
}
