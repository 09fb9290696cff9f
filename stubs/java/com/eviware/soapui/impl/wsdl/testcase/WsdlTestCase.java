package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.impl.settings.XmlBeansSettingsImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for SoapUI's test case (not the real class): settings and named steps in a suite. */
public class WsdlTestCase {
    private final WsdlTestSuite testSuite;
    private final XmlBeansSettingsImpl settings = new XmlBeansSettingsImpl();
    private final Map<String, TestStep> testSteps = new LinkedHashMap<>();

    /** Creates an empty test case in the given suite. */
    public WsdlTestCase(WsdlTestSuite testSuite) {
        this.testSuite = testSuite;
    }

    /** Adds a step under its name, as a loaded project file would. */
    public void addTestStep(String name, TestStep step) {
        testSteps.put(name, step);
    }

    /** @return this test case's own settings */
    public XmlBeansSettingsImpl getSettings() {
        return settings;
    }

    /** @return the steps in order */
    public List<TestStep> getTestStepList() {
        return List.copyOf(testSteps.values());
    }

    /** @return the steps by name */
    public Map<String, TestStep> getTestSteps() {
        return testSteps;
    }

    /** @return the suite, or null */
    public WsdlTestSuite getTestSuite() {
        return testSuite;
    }

    /** @return the suite's project */
    public WsdlProject getProject() {
        return testSuite.getProject();
    }
}
