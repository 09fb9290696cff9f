package com.eviware.soapui.model.testsuite;

/** Stand-in for SoapUI's test step type (not the real one). */
public interface TestStep {
}
