/*
 * Checks sign-ins against a properties file that is read again on every attempt, so edits to it
 * apply without a restart, and gives ADMIN to every signed-in session.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.util.Properties;

import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.authroles.authorization.strategies.role.Roles;
import org.apache.wicket.request.Request;

/**
 * A web session signed in with the account of config/agentweb.properties (user, and password
 * stored Base64-encoded as EncryptorUtil writes it); that account has the role ADMIN.
 */
public class SSMAgentWebSession extends AuthenticatedWebSession {

    private static final long serialVersionUID = 1L;

    static final String AGENT_WEB_CONFIG = "config/agentweb.properties";

    public SSMAgentWebSession(Request aRequest) {
        super(aRequest);
    }

    @Override
    protected boolean authenticate(String aUsername, String aPassword) {
        Properties settings = FileUtil.getProperties(AGENT_WEB_CONFIG);
        // When there are no settings or either key is missing, every sign-in is refused instead of
        // failing with an exception.
        if (settings == null || settings.getProperty("user") == null || settings.getProperty("password") == null) {
            return false;
        }
        // The stored user is trimmed, but the typed name is compared as it is and with case: a
        // stored "admin " matches "admin", while a typed " admin" fails.
        return settings.getProperty("user").trim().equals(aUsername)
                && EncryptorUtil.decode(settings.getProperty("password")).equals(aPassword);
    }

    @Override
    public Roles getRoles() {
        // Sessions that are not signed in get an empty role set, so they pass no role check.
        return isSignedIn() ? new Roles(Roles.ADMIN) : new Roles();
    }
}
