package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.settings.XmlBeansSettingsImpl;

/** Stand-in for SoapUI's HTTP request base (not the real class): a request with its own settings. */
public abstract class AbstractHttpRequest implements AbstractHttpRequestInterface {
    private final XmlBeansSettingsImpl settings = new XmlBeansSettingsImpl();

    /** @return this request's own settings */
    public XmlBeansSettingsImpl getSettings() {
        return settings;
    }
}
