/*
 * Lists the four HTTP methods; each constant's name is also the method text of the request.
 */
package com.intel.podm.common.types.net;

/**
 * HTTP methods the Redfish client sends; name() is the method sent on the wire.
 */
public enum HttpMethod {
    GET,
    POST,
    PATCH,
    DELETE
}
