package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;

/** Stand-in for SoapUI's REST request (not the real class): its config and its params. */
public class RestRequest extends AbstractHttpRequest {
    private volatile RestRequestConfig config;
    private volatile RestParamsPropertyHolder params;

    /** Creates the request from its config and params. */
    public RestRequest(RestRequestConfig config, RestParamsPropertyHolder params) {
        this.config = config;
        this.params = params;
    }

    /** @return the request's config */
    public RestRequestConfig getConfig() {
        return config;
    }

    /** Replaces the request's config. */
    public void setConfig(RestRequestConfig config) {
        this.config = config;
    }

    /** @return the request's params */
    public RestParamsPropertyHolder getParams() {
        return params;
    }

    /** Replaces what {@link #getParams()} returns, for the duration of a load test. */
    public void setParamsForLoadTest(RestParamsPropertyHolder params) {
        this.params = params;
    }
}
