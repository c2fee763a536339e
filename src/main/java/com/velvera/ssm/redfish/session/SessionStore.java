package com.velvera.ssm.redfish.session;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.redfish.client.HttpClientProvider;
import com.velvera.ssm.redfish.client.NoAuthRedfishHttpClient;
import com.velvera.ssm.redfish.client.RedfishSessionCredential;
import com.velvera.ssm.redfish.exceptions.NoAccessTokenException;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * The {@code SessionStore} class handles Redfish session storage and retrieval. It stores tokens in
 * memory and provides methods for retrieving tokens to create Redfish session-authenticated HTTP clients.
 */
public final class SessionStore {
    /**
     * Entries expire one minute after their last read or write. Each eviction passes the
     * credential to the removal listener.
     */
    private static final Duration EXPIRE_TIME = Duration.ofMinutes(1);
    private static final String REDFISH_SHARED_SESSION_CLEANER = "redfish-shared-session-cleaner";
    private static SessionStore instance;
    private final HttpClientProvider httpClientProvider;
    private final RemovalListener<String, RedfishSessionCredential> removeListener;
    private final ExecutorService executor;
    private Cache<String, RedfishSessionCredential> tokenStore;

    /**
     * Constructs a SessionStore instance with the provided settings.
     *
     * @param httpClientProvider The HTTP client provider.
     * @param removeListener     The listener for token removal.
     * @param threadSize         The size of the thread pool.
     */
    private SessionStore(HttpClientProvider httpClientProvider,
                         RemovalListener<String, RedfishSessionCredential> removeListener,
                         int threadSize) {
        this.httpClientProvider = httpClientProvider;
        this.removeListener = removeListener;
        this.executor = ThreadPoolBuilder.createReuse(REDFISH_SHARED_SESSION_CLEANER, threadSize);
        setupTokenStore();
    }

    /**
     * Retrieves the singleton instance of the {@code SessionStore}.
     *
     * @param httpClientProvider The HTTP client provider.
     * @param removeListener     The listener for token removal.
     * @param threadSize         The size of the thread pool.
     * @return The SessionStore instance.
     */
    public static synchronized SessionStore getInstance(HttpClientProvider httpClientProvider,
                                                        RemovalListener<String, RedfishSessionCredential> removeListener,
                                                        int threadSize) {
        // Only the first call's provider, listener and thread size are used. Later arguments are
        // ignored once the instance exists.
        if (SessionStore.instance == null) {
            SessionStore.instance = new SessionStore(httpClientProvider, removeListener, threadSize);
        }
        return SessionStore.instance;
    }

    /**
     * Sets up the token store with expiration and removal listeners.
     */
    private void setupTokenStore() {
        // The listener runs on the pool, not on the thread whose cache call triggered the removal.
        this.tokenStore = CacheBuilder.newBuilder()
                .expireAfterAccess(EXPIRE_TIME)
                .removalListener(RemovalListeners.asynchronous(removeListener,
                        this.executor))
                .build();
    }

    /**
     * Retrieves a Session from the token store.
     *
     * @param key    The key associated with the session.
     * @param uri    The base URI for the session.
     * @param bmcId  The BMC ID for authentication.
     * @param bmcPwd The BMC password for authentication.
     * @return The RedfishSessionCredential object.
     * @throws ExecutionException If an error occurs during retrieval.
     */
    public RedfishSessionCredential getSessionCredential(String key, String uri, String bmcId, String bmcPwd) throws ExecutionException {
        // Remove the expired sessions during fetch
        tokenStore.cleanUp();
        // Concurrent callers with the same key wait for a single createSession. A failed load is
        // not cached, so the next call retries. Checked failures arrive wrapped in
        // ExecutionException.
        return tokenStore.get(key, () -> createSession(uri, bmcId, bmcPwd));
    }

    /**
     * Creates a new Redfish session.
     *
     * @param baseUri The base URI for the session.
     * @param bmcId   The BMC ID for authentication.
     * @param bmcPwd  The BMC password for authentication.
     * @return The RedfishSessionCredential object.
     * @throws RedfishClientException If an error occurs during session creation.
     */
    private RedfishSessionCredential createSession(String baseUri, String bmcId, String bmcPwd) throws RedfishClientException {
        // This client carries no authentication, because no token exists before the session is
        // created.
        NoAuthRedfishHttpClient noAuthHttpClient = new NoAuthRedfishHttpClient(URI.create(baseUri), httpClientProvider.getClient());
        SessionParam param = createSessionParam(bmcId, bmcPwd);
        RedfishResponse<SessionResource> response = noAuthHttpClient.post("/redfish/v1/SessionService/Sessions", param, MediaType.APPLICATION_JSON_TYPE, SessionResource.class);

        Object token = response.getHeaders().getFirst("X-Auth-Token");
        // Both the header and the body are required: the token comes from the header, the session
        // Id from the body.
        if (token != null && !response.getEntity().isEmpty()) {
            return genCredential(token.toString(), response.getEntity().get().getId());
        }

        throw new NoAccessTokenException("Failed to create session due to header not contain the X-Auth-Token.");
    }

    /**
     * Creates the session parameters for authentication.
     *
     * @param bmcId  The BMC ID for authentication.
     * @param bmcPwd The BMC password for authentication.
     * @return The SessionParam object.
     */
    private static SessionParam createSessionParam(String bmcId, String bmcPwd) {
        SessionParam param = new SessionParam();
        param.setUsername(bmcId);
        param.setPassword(bmcPwd);
        return param;
    }

    /**
     * Generates a RedfishSessionCredential with the given token and session ID.
     *
     * @param token     The authentication token.
     * @param sessionId The session ID.
     * @return The RedfishSessionCredential object.
     */
    private static RedfishSessionCredential genCredential(String token, String sessionId) {
        RedfishSessionCredential credential = new RedfishSessionCredential();
        credential.setToken(token);
        credential.setSessionId(sessionId);
        return credential;
    }

    /**
     * Invalidate the cache associated with the given URI.
     *
     * @param uri The base URI for the session.
     */

    public void invalidateCache(String uri) {
        // The key must match the one given to getSessionCredential. Entries stored under an
        // IP-prefixed key of the form "ip|uri" are not removed by the bare URI.
        tokenStore.invalidate(uri);
    }

    /**
     * Builds a session key using the optional user IP and URI.
     *
     * @param userIpOpt The optional user IP.
     * @param uri       The URI of the session.
     * @return The session key.
     */
    public static String buildSessionKey(Optional<String> userIpOpt, String uri) {
        // For example, user IP "X" with uri "U" gives "X|U", while an empty Optional gives "U".
        // This keeps sessions separate per user IP for the same endpoint.
        return userIpOpt.map(userIp -> userIp + "|" + uri).orElse(uri);
    }
}
