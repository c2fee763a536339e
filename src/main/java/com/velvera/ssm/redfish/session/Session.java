/*
 * Holds one BMC session as a plain mutable bean: the user, the numeric session id, and a token
 * that only some sessions carry.
 */
package com.velvera.ssm.redfish.session;

/**
 * A session of the BMC's SessionService. The token is known only for a session created here.
 */
public class Session {
    private String username;
    /**
     * An int, so it reads 0 until setSessionID is called.
     */
    private int sessionID;
    /**
     * Stays null unless setToken is called.
     */
    private String token;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSessionID() {
        return sessionID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
