package com.eviware.soapui.settings;

/** Stand-in for SoapUI's proxy setting keys (not the real class). */
public interface ProxySettings {
    String ENABLE_PROXY = "ProxySettings@enableProxy";
    String AUTO_PROXY = "ProxySettings@autoProxy";
    String HOST = "ProxySettings@host";
    String PORT = "ProxySettings@port";
    String USERNAME = "ProxySettings@username";
    String PASSWORD = "ProxySettings@password";
}
