/*
 * Turns a connection manager, extra Jackson modules and a request config into a RESTEasy client
 * whose HTTP engine is an Apache HttpClient on that manager. Each build() makes a fresh HttpClient
 * and ObjectMapper. The mapper is registered through a context resolver, so JSON reads and writes
 * use it, and an interceptor is added that reports bodies no reader accepts. The with methods can
 * be called in any order before build(); left unset, the request config is the library default and
 * no extra modules are added.
 */
package com.velvera.ssm.httpclient;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.ext.ContextResolver;
import jakarta.ws.rs.ext.ReaderInterceptor;
import jakarta.ws.rs.ext.ReaderInterceptorContext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.client.jaxrs.engines.ApacheHttpClient43Engine;

/**
 * Builds a JAX-RS client on a shared Apache HttpClient connection manager, reading and writing
 * JSON with Jackson and the given modules. Redirects are not followed here: the callers see the
 * 3xx response.
 */
public class ClientBuilder {
    private HttpClientConnectionManager connectionManager;
    /**
     * Empty by default, so addModules receives no extras.
     */
    private Module[] modules = new Module[0];
    private RequestConfig requestConfig = RequestConfig.DEFAULT;

    public ClientBuilder withHttpClientConnectionManager(HttpClientConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
        return this;
    }

    public ClientBuilder withModules(Module... modules) {
        this.modules = modules;
        return this;
    }

    public ClientBuilder withRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
        return this;
    }

    /**
     * Closing the client does not shut down the connection manager, which other clients share.
     */
    public Client build() {
        CloseableHttpClient httpClient = HttpClientBuilder.create()
                .setConnectionManager(connectionManager)
                .setConnectionManagerShared(true)
                .setDefaultRequestConfig(requestConfig)
                .disableRedirectHandling()
                .build();

        ObjectMapper mapper = JsonMapper.builder()
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                .enable(MapperFeature.USE_BASE_TYPE_AS_DEFAULT_IMPL)
                .addModules(new Jdk8Module(), new JavaTimeModule())
                .addModules(modules)
                .build();

        // The cast assumes RESTEasy is the JAX-RS implementation on the classpath. The true
        // argument makes the engine close this HttpClient when the client closes, and the shared
        // flag above keeps the pool alive when that happens.
        return ((ResteasyClientBuilder) jakarta.ws.rs.client.ClientBuilder.newBuilder())
                .httpEngine(new ApacheHttpClient43Engine(httpClient, true))
                .register(new ObjectMapperResolver(mapper))
                .register(new NoMessageBodyHandlerInterceptor())
                .build();
    }

    /**
     * Hands the same mapper back for every type, so all JSON bodies of one client use one
     * configuration.
     */
    private static final class ObjectMapperResolver implements ContextResolver<ObjectMapper> {
        private final ObjectMapper mapper;

        ObjectMapperResolver(ObjectMapper mapper) {
            this.mapper = mapper;
        }

        @Override
        public ObjectMapper getContext(Class<?> type) {
            return mapper;
        }
    }

    /**
     * Turns "no reader for this media type" into {@link NoMessageBodyHandlerException} carrying
     * the body, which is then still unread.
     */
    private static final class NoMessageBodyHandlerInterceptor implements ReaderInterceptor {
        @Override
        public Object aroundReadFrom(ReaderInterceptorContext context) throws IOException {
            try {
                return context.proceed();
            } catch (ProcessingException e) {
                // A ProcessingException with a cause is treated as a real read failure and
                // rethrown; only one without a cause is handled as the missing-reader case.
                if (e.getCause() != null) {
                    throw e;
                }
                // Decoded as UTF-8, whatever charset the response declares.
                String body = new String(context.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                throw new NoMessageBodyHandlerException(e.getMessage(), body);
            }
        }
    }
}
