package com.velvera.ssm.bmc;

/**
 * The possible values for authentication.
 */
public enum AuthenticationMode {
    /**
     * The authentication mode is not determined.
     */
    NONE,
    /**
     * Never create an HTTP session. Always send authentication information (the system IP, username and password) in the header of each request.
     */
    BASIC,
    /**
     * Always create an HTTP session, and send the session ID in the 'X-Auth-Token' header of each request.
     */
    SESSION
}
