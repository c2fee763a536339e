/*
 * Builds RedfishClient instances for one BMC base URI. newInstance returns a Builder whose setters
 * collect credentials, auth mode, socket timeout, user IP and flags. build() then picks a
 * transport by auth mode and wraps it in optional decorators. All Builders from one
 * RedfishClientBuilder share the SessionStore and HttpClientProvider obtained in its constructor.
 * The SessionStore gets a removal listener that sends DELETE for a session on the BMC when its
 * cached credential is evicted.
 */
package com.velvera.ssm.redfish.client;

import com.google.common.cache.RemovalListener;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.velvera.ssm.bmc.AuthenticationMode;
import com.velvera.ssm.bmc.CoreConfig;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.HttpClientFeature;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.session.SessionStore;

import jakarta.ws.rs.client.Client;

import java.net.URI;

import org.apache.http.client.config.RequestConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishClientBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishClientBuilder.class);

    /**
     * Obtained once in the constructor and handed to every session-based HTTP client any Builder
     * of this instance creates.
     */
    private final SessionStore sessionStore;

    /**
     * Builder for {@link RedfishClient}.
     */
    public class Builder {
        /**
         * Builder is a non-static inner class, so build() reads sessionStore and
         * httpClientProvider of the enclosing RedfishClientBuilder. baseUri is fixed at
         * construction and userIp stays null unless withUserIp is called.
         */
        private URI baseUri;
        private String userIp;

        Builder(URI baseUri) {
            this.baseUri = baseUri;
        }

        /**
         * Defaults apply when no setter is called. These are fixed credentials, no retry or cache
         * wrapping, and AuthenticationMode.NONE, which defers the transport choice to a feature
         * flag.
         */
        private String bmcId = "ADMIN";
        private String bmcPasswd = "ADMIN";
        private boolean retryable = false;
        private boolean cacheable = false;
        private AuthenticationMode authMode = AuthenticationMode.NONE;
        /**
         * Zero, the int default, means no custom RequestConfig is built and the provider's default
         * client is used.
         */
        private int socketTimeout;

        public Builder retryable() {
            this.retryable = true;
            return this;
        }

        public Builder cacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        public Builder withBmcId(String id) {
            this.bmcId = id;
            return this;
        }

        public Builder withBmcPasswd(String passwd) {
            this.bmcPasswd = passwd;
            return this;
        }

        public Builder withSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public Builder withUserIp(String userIp) {
            this.userIp = userIp;
            return this;
        }

        public Builder withAuthMode(AuthenticationMode authMode) {
            this.authMode = authMode;
            return this;
        }

        /**
         * If TOGGLER pattern is applied, pick up proper httpClient using
         * {@link Features#isEnabled(HttpClientFeature)} method.
         *
         * @param client       {@link Client}
         * @return instance of {@link RedfishHttpClient} based on feature flags
         */
        private RedfishHttpClient createHttpClientByToggle(Client client) {
            // With the flag on, NONE behaves like BASIC; otherwise it falls back to the same
            // session client that SESSION selects.
            if (Features.isEnabled(HttpClientFeature.BASIC_HTTP_CLIENT_ENABLE)) {
                return new RedfishBasicHttpClient(baseUri, bmcId, bmcPasswd, client);
            }
            return new RedfishSessionHttpClient(baseUri, bmcId, bmcPasswd, client, sessionStore, userIp);
        }

        public RedfishClient build() {


            Client client = null;
            // A non-zero timeout builds a dedicated RequestConfig with 120000 ms to lease a
            // connection, 5000 ms to connect and the caller's socket timeout. For example,
            // withSocketTimeout(30000) gives a 30 s read timeout.
            if (socketTimeout != 0) {
                RequestConfig config = RequestConfig.custom()
                        .setConnectionRequestTimeout(120000)
                        .setSocketTimeout(socketTimeout)
                        .setConnectTimeout(5000)
                        .build();
                client = httpClientProvider.getClient(config);
            } else {
                client = httpClientProvider.getClient();
            }

            // The switch covers every mode it names; a null authMode makes the switch throw
            // NullPointerException before any client is built.
            RedfishHttpClient refishHttpClient = switch (authMode) {
                case SESSION -> new RedfishSessionHttpClient(baseUri, bmcId, bmcPasswd, client, sessionStore, userIp);
                case BASIC -> new RedfishBasicHttpClient(baseUri, bmcId, bmcPasswd, client);
                case NONE -> createHttpClientByToggle(client);
            };

            RedfishClient redfishClient = new RedfishClientImpl(refishHttpClient);

            // Wrapping order matters: retry sits directly around the implementation, logging wraps
            // the retrying client, and caching is outermost. A logged call therefore covers all
            // retry attempts of that call.
            if (retryable) {
                redfishClient = new RedfishClientWithRetrying(redfishClient).setBaseUri(baseUri);
            }

            if (Features.isEnabled(HttpClientFeature.HTTP_LOGGER_ENABLE)) {
                redfishClient = new RedfishLoggerClient(redfishClient);
            }

            if (cacheable) {
                redfishClient = new RedfishCachedClient(redfishClient);
            }

            // Logs the raw transport chosen, not the decorated client that is returned.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(">>> Query by refishHttpClient: {}", refishHttpClient);
            }
            return redfishClient;
        }
    }

    private HttpClientProvider httpClientProvider;

    public RedfishClientBuilder(HttpClientProvider httpClientProvider) {
        this.httpClientProvider = httpClientProvider;
        // The listener is created here because it needs httpClientProvider, which is assigned on
        // the line above.
        this.sessionStore = SessionStore.getInstance(
                httpClientProvider,
                new SessionRemoveListenerProvider().create(),
                CoreConfig.getSharedSessionSleanerThreadSize());
    }

    public Builder newInstance(final URI baseUri) {
        return new Builder(baseUri);
    }

    class SessionRemoveListenerProvider {
        RemovalListener<String, RedfishSessionCredential> create() {
            // The cache key is the base URI string, prefixed by "userIp|" for a user's session, and
            // the value is the session credential. Delete failures are only logged, so removal
            // never throws RedfishClientException.
            return notification -> {
                // Takes everything after the first '|', so key "a|b" yields "b". A key without '|'
                // is used whole, since indexOf returns -1 and -1 + 1 = 0.
                String baseUri = notification.getKey().substring(notification.getKey().indexOf('|') + 1);
                RedfishSessionCredential credential = notification.getValue();

                LOGGER.debug("Remove session: {}, sessionId: {}", baseUri, credential.getSessionId());

                // A fresh client from the provider's default configuration sends the delete,
                // authenticated with the evicted credential's token rather than user name and
                // password.
                var deleteSessionHttpClient = new RedfishDeleteSessionHttpClient(URI.create(baseUri), credential, httpClientProvider.getClient());
                RedfishResponse<String> response = null;
                try {
                    // The session resource path is the sessions collection joined with the session
                    // id by a single slash.
                    String uri = String.format("%s/%s", "/redfish/v1/SessionService/Sessions", credential.getSessionId());
                    response = deleteSessionHttpClient.delete(uri);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Remove session successfully. response: {}", JacksonUtil.toJson(response));
                    }
                } catch (RedfishClientException ex) {
                    // The error response is serialized only when debug logging is on, so the JSON
                    // conversion cost is skipped otherwise.
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Failed to remove session on host {} with sessionId {}\nresponse: {}",
                            baseUri, credential.getSessionId(), JacksonUtil.toJson(ex.getExternalServiceError().getResponse()), ex);
                    }
                }
            };
        }
    }
}
