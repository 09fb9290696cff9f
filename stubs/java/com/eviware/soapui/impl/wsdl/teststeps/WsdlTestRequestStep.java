package com.eviware.soapui.impl.wsdl.teststeps;

/** Stand-in for SoapUI's SOAP request step (not the real class). */
public class WsdlTestRequestStep extends WsdlTestStep {
    private final WsdlTestRequest testRequest;

    /** Creates the step around its request, which may be null. */
    public WsdlTestRequestStep(WsdlTestRequest testRequest) {
        this.testRequest = testRequest;
    }

    /** @return the step's request, or null */
    public WsdlTestRequest getTestRequest() {
        return testRequest;
    }
}
