package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.support.ConfigHolder;

/** Stand-in for SoapUI's REST resource (not the real class): its config and its service. */
public class RestResource extends ConfigHolder<RestResourceConfig> {
    private final RestService service;

    /** Creates the resource from its config, in the given service. */
    public RestResource(RestResourceConfig config, RestService service) {
        super(config);
        this.service = service;
    }

    /** @return the service that holds the resource */
    public RestService getService() {
        return service;
    }
}
