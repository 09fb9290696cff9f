package com.eviware.soapui.model.environment;

/** Stand-in for SoapUI's environment type (not the real one). */
public interface Environment {
}
