package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;

/** Stand-in for SoapUI's REST request step (not the real class). */
public class RestTestRequestStep extends WsdlTestStep {
    private final RestTestRequest testRequest;
    private final RestMethod restMethod;
    private final RestResource resource;

    /** Creates the step around its request (which may be null), method and resource. */
    public RestTestRequestStep(RestTestRequest testRequest, RestMethod restMethod, RestResource resource) {
        this.testRequest = testRequest;
        this.restMethod = restMethod;
        this.resource = resource;
    }

    /** @return the step's request, or null */
    public RestTestRequest getTestRequest() {
        return testRequest;
    }

    /** @return the REST method the request calls */
    public RestMethod getRestMethod() {
        return restMethod;
    }

    /** @return the REST resource the method belongs to */
    public RestResource getResource() {
        return resource;
    }
}
