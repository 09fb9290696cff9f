package com.eviware.soapui.model.environment;

/** Stand-in for SoapUI's default environment (not the real class): the one with no config. */
public class DefaultEnvironment implements Environment {
}
