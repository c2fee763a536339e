/*
 * Base class for Redfish resource controllers. Each controller holds credentials, a root service
 * URI, a cacheable flag and an authentication mode, and builds Redfish clients from them using one
 * process-wide client builder backed by a shared HTTP client provider. The self-type parameter T
 * lets the setters chain and return the subclass type. Set everything before the first request:
 * getWebClient builds its client once and keeps it, so later setter calls do not reach that
 * client.
 */
package com.velvera.ssm.redfish;

import com.intel.podm.client.typeidresolver.ResourceProvider;
import com.velvera.ssm.bmc.AuthenticationMode;
import com.velvera.ssm.redfish.bmc.BmcInfoResourceController;
import com.velvera.ssm.redfish.client.HttpClientProvider;
import com.velvera.ssm.redfish.client.RedfishClientBuilder;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;

public abstract class AbstractResourceController<T extends AbstractResourceController<?>>
{
    /**
     * Shared by all controllers through the static initializer, so resetHttpClient affects every
     * controller in the process.
     */
    private static HttpClientProvider httpClientProvider;
    private static RedfishClientBuilder webClientBuilder;

    static
    {
        httpClientProvider = new HttpClientProvider();
        webClientBuilder = new RedfishClientBuilder(httpClientProvider);
        ResourceProvider.init();
    }

    /**
     * These defaults apply when setUsername and setPassword are never called.
     */
    private String username = "ADMIN";
    private String password = "ADMIN";
    private URI rootService;
    private RedfishResourceClient client;
    private boolean cacheable = false;
    private AuthenticationMode authMode = AuthenticationMode.NONE;

    protected AbstractResourceController()
    {
    }

    public static void resetHttpClient()
    {
        httpClientProvider.reset();
    }

    private RedfishResourceClient buildWebClient(ClientConfig config)
    {
        RedfishClientBuilder.Builder builder = webClientBuilder.newInstance(rootService);
        // The builder is given the current credentials, cacheable flag and auth mode, so the
        // values in effect at build time are fixed into the client.
        builder.withBmcId(username)
                .withBmcPasswd(password)
                .withSocketTimeout(config.socketTimeout)
                .retryable()
                .cacheable(cacheable)
                .withAuthMode(authMode);
        // A user IP is forwarded only for session authentication. In any other mode it is ignored.
        if (authMode == AuthenticationMode.SESSION && config.userIp != null)
            builder.withUserIp(config.userIp);

        return new RedfishResourceClient(builder.build());
    }

    /**
     * The default client and the session client both pass a socket timeout of 0.
     */
    record ClientConfig(int socketTimeout, String userIp){}

    protected RedfishResourceClient getWebClient()
    {
        // Built lazily and cached. By contrast, the session and timeout variants below build a
        // fresh client on every call.
        if (client == null)
        {
            client = buildWebClient(new ClientConfig(0, null));
        }
        return client;
    }

    protected RedfishResourceClient getWebSessionClient(String clientIp)
    {
        return buildWebClient(new ClientConfig(0, clientIp));
    }

    protected RedfishResourceClient getWebClientWithSocketTimeout(int socketTimeout)
    {
        return buildWebClient(new ClientConfig(socketTimeout, null));
    }

    protected BmcInfoResourceController getBmcInfoResourceController()
    {
        // The BMC info controller copies this controller's credentials and root service, but not
        // its cacheable flag or auth mode.
        BmcInfoResourceController bmcInfoController = new BmcInfoResourceController();
        bmcInfoController.setUsername(getUsername());
        bmcInfoController.setPassword(getPassword());
        bmcInfoController.setRootService(getRootService());
        return bmcInfoController;
    }

    public String getUsername()
    {
        return this.username;
    }

    @SuppressWarnings({"unchecked", "java:S6843"})
    public T setUsername(String username)
    {
        this.username = username;
        // The unchecked cast holds only when a subclass names itself as T.
        return (T) this;
    }

    public String getPassword()
    {
        return this.password;
    }

    @SuppressWarnings({"unchecked", "java:S6843"})
    public T setPassword(String password)
    {
        this.password = password;
        return (T) this;
    }

    public URI getRootService()
    {
        return this.rootService;
    }

    @SuppressWarnings({"unchecked", "java:S6843"})
    public T setRootService(URI rootService)
    {
        this.rootService = rootService;
        return (T) this;
    }

    @SuppressWarnings({"unchecked", "java:S6843"})
    public T setCacheable(boolean cacheable)
    {
        this.cacheable = cacheable;
        return (T) this;
    }

    @SuppressWarnings({"unchecked", "java:S6843"})
    public T setAuthMode(AuthenticationMode authMode)
    {
        this.authMode = authMode;
        return (T) this;
    }

    public AuthenticationMode getAuthMode()
    {
        return authMode;
    }

    public boolean getCacheable()
    {
        return this.cacheable;
    }
    /**
     * Both invokePostAction and deleteResource go through the cached default client.
     */
    public URI invokePostAction(URI uri, Object request) throws ResourceRequestException
    {
        return getWebClient().doPost(uri, request);
    }

    public void deleteResource(URI uri) throws ResourceRequestException
    {
        getWebClient().doDelete(uri);
    }
}
