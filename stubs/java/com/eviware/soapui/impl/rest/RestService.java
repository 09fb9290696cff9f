package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.support.ConfigHolder;

/** Stand-in for SoapUI's REST service (not the real class): its config. */
public class RestService extends ConfigHolder<RestServiceConfig> {
    /** Creates the service from its config. */
    public RestService(RestServiceConfig config) {
        super(config);
    }
}
