package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;

/** Stand-in for SoapUI's REST test request (not the real class). */
public class RestTestRequest extends RestRequest {
    /** Creates the request from its config and params. */
    public RestTestRequest(RestRequestConfig config, RestParamsPropertyHolder params) {
        super(config, params);
    }
}
