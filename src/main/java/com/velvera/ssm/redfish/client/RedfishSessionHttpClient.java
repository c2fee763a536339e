/*
 * Sends each Redfish request with a session token as the X-Auth-Token header instead of
 * per-request credentials, taking the token from a shared SessionStore under a key built from the
 * optional user IP and the service root URI. When a response comes back 401 or 403, the cleanup
 * hook evicts that key from the store. The BMC id and password from the base class are passed to
 * the store with each lookup.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.common.types.net.HttpStatusCode;
import com.velvera.ssm.redfish.session.SessionStore;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishSessionHttpClient extends AbstractRedfishHttpClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishSessionHttpClient.class);
    private final SessionStore sessionStore;
    /**
     * Held as an Optional because the constructor accepts a null IP, and
     * SessionStore.buildSessionKey takes the Optional directly to choose the key form.
     */
    private final Optional<String> userIp;

    protected RedfishSessionHttpClient(URI serviceRootUri, String bmcId, String bmcPasswd, Client client,
            SessionStore sessionStore, String userIp) {
        super(serviceRootUri, bmcId, bmcPasswd, client);
        this.sessionStore = sessionStore;
        this.userIp = Optional.ofNullable(userIp);
    }

    @Override
    protected void setupAuthorizationHeader(Invocation.Builder requestBuilder) throws RedfishClientException {

        try {
            String uri = serviceRootUri.toString();
            String key = SessionStore.buildSessionKey(userIp, uri);
            // The store reports any failure to produce a credential as an ExecutionException,
            // which is unwrapped below.
            RedfishSessionCredential credential = sessionStore.getSessionCredential(key, uri, bmcId, bmcPasswd);
            String token = credential.getToken();
            requestBuilder.header("X-Auth-Token", token);
            LOGGER.debug("Do redfish request by session.");
        } catch (ExecutionException ex) {
            LOGGER.debug("Failed to create session.", ex);
            // A RedfishClientException cause is rethrown as is so callers keep the BMC's original
            // error; any other cause is wrapped in a new RedfishClientException.
            Throwable error = ex.getCause();
            if (error instanceof RedfishClientException) {
                throw (RedfishClientException) error;
            } else {
                throw new RedfishClientException(error);
            }
        }
    }
    
    @Override
    protected void handleCleanup(Response response, String uri) {
        // Only 401 and 403 evict the session; every other status leaves the cached session in
        // place.
        if (response.getStatus() == HttpStatusCode.UNAUTHORIZED.toInt()
                || response.getStatus() == HttpStatusCode.FORBIDDEN.toInt()) {
            // The key is rebuilt from the uri argument with the same userIp.
            String key = getKey(uri);
            sessionStore.invalidateCache(key);
        }
    }
    
    /**
     * The key the session was stored under: "userIp|uri" when the user IP is present, otherwise
     * the uri.
     */
    private String getKey(String uri) {
        return SessionStore.buildSessionKey(userIp, uri);
    }
}
