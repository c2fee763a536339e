/*
 * Holds the header name and sendError messages shared by the host-header check in this package.
 */
package com.velvera.ssm.web.security.verifier;

public final class WebConsts {
    private WebConsts()
    {

    }

    // Header keys
    public static final String HOST = "Host";

    // messages
    public static final String INVALID_HOST_HEADER = "Invalid Host header";
    public static final String UNEXPECTED_ERROR = "Unexpected Error Occur";
}
