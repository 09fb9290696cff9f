package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.settings.XmlBeansSettingsImpl;
import com.eviware.soapui.model.testsuite.TestStep;

/** Stand-in for SoapUI's test step base (not the real class): a step with its own settings. */
public abstract class WsdlTestStep implements TestStep {
    private final XmlBeansSettingsImpl settings = new XmlBeansSettingsImpl();

    /** @return this step's own settings */
    public XmlBeansSettingsImpl getSettings() {
        return settings;
    }
}
