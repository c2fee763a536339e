/*
 * Mutable pair of session token and session id, both null until set; neither value is checked or
 * formatted here.
 */
package com.velvera.ssm.redfish.client;

/**
 * A Redfish session: its X-Auth-Token and its Id in the SessionService.
 */
public class RedfishSessionCredential {
    private String token;
    private String sessionId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
