package com.eviware.soapui.impl.wsdl;

/** Stand-in for SoapUI's test suite (not the real class). */
public class WsdlTestSuite {
    private final WsdlProject project;

    /** Creates a suite in the given project. */
    public WsdlTestSuite(WsdlProject project) {
        this.project = project;
    }

    /** @return the project that holds the suite */
    public WsdlProject getProject() {
        return project;
    }
}
