package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.support.AbstractHttpRequest;

/** Stand-in for SoapUI's HTTP test request (not the real class). */
public class HttpTestRequest extends AbstractHttpRequest {
}
