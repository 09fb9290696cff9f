package com.eviware.soapui.impl.wsdl.teststeps;

/** Stand-in for SoapUI's HTTP request step (not the real class). */
public class HttpTestRequestStep extends WsdlTestStep {
    private final HttpTestRequest testRequest;

    /** Creates the step around its request, which may be null. */
    public HttpTestRequestStep(HttpTestRequest testRequest) {
        this.testRequest = testRequest;
    }

    /** @return the step's request, or null */
    public HttpTestRequest getTestRequest() {
        return testRequest;
    }
}
