package com.eviware.soapui.settings;

/** Stand-in for SoapUI's WSDL setting keys (not the real class). */
public interface WsdlSettings {
    String PRETTY_PRINT_RESPONSE_MESSAGES = "WsdlSettings@pretty-print-response-xml";
}
