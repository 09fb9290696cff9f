package com.eviware.soapui.impl.support;

/** Stand-in for SoapUI's HTTP request interface (not the real one): the request setting keys. */
public interface AbstractHttpRequestInterface {
    String BIND_ADDRESS = "bindAddress";
    String MAX_SIZE = "maxSize";
    String REQUEST_HEADERS_PROPERTY = "requestHeaders";
    String REMOVE_EMPTY_CONTENT = "removeEmptyContent";
    String DISABLE_MULTIPART_ATTACHMENTS = "disableMultipartAttachments";
    String DISABLE_PROPERTY_EXPANSIONS = "disablePropertyExpansions";
    String STRIP_WHITESPACES = "stripWhitespaces";
    String DUMP_FILE = "dumpFile";
    String FOLLOW_REDIRECTS = "followRedirects";
    String USE_GET_METHOD_ON_302_REDIRECT = "useGetMethodOn302Redirect";
}
