package com.eviware.soapui.impl.rest.support;

/** Stand-in for SoapUI's REST param class (not the real one): a named, changeable value. */
public class RestParamPropertyImpl implements RestParamProperty {
    private final String name;
    private volatile String value;

    /** Creates a param with its name and value. */
    public RestParamPropertyImpl(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    /** Changes the value, as an edit in SoapUI would. */
    public void setValue(String value) {
        this.value = value;
    }
}
