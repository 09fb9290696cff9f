/*
 * Declares only some of the HTTP setting keys found in SoapUI's own HttpSettings interface, each
 * as a fixed string constant.
 */
package com.eviware.soapui.settings;

/** Stand-in for SoapUI's HTTP setting keys (not the real class). */
public interface HttpSettings {
    String CLOSE_CONNECTIONS = "HttpSettings@close_connections";
    String LEAVE_MOCKENGINE = "HttpSettings@leave_mockengine";
    String HTTP_VERSION = "HttpSettings@http_version";
    String USER_AGENT = "HttpSettings@user-agent";
    String REQUEST_COMPRESSION = "HttpSettings@request-compression";
    String RESPONSE_COMPRESSION = "HttpSettings@response-compression";
    String CHUNKING_THRESHOLD = "HttpSettings@chunking_threshold";
    String AUTHENTICATE_PREEMPTIVELY = "HttpSettings@authenticate-preemptively";
    String EXPECT_CONTINUE = "HttpSettings@expect-continue";
    String FORWARD_SLASHES = "HttpSettings@forward_slashes";
    String INCLUDE_REQUEST_IN_TIME_TAKEN = "HttpSettings@include_request_in_time_taken";
    String INCLUDE_RESPONSE_IN_TIME_TAKEN = "HttpSettings@include_response_in_time_taken";
    String DISABLE_RESPONSE_DECOMPRESSION = "HttpSettings@disable_response_decompression";
    String SOCKET_TIMEOUT = "HttpSettings@socket_timeout";
    String MAX_RESPONSE_SIZE = "HttpSettings@max_response_size";
    String MAX_CONNECTIONS_PER_HOST = "HttpSettings@max_connections_per_host";
    String MAX_TOTAL_CONNECTIONS = "HttpSettings@max_total_connections";
    String ENCODED_URLS = "HttpSettings@encoded_urls";
}
