/*
 * Shares one session controller and one IPMIInterface per IP address, kept in two Guava caches
 * keyed by config.getIp() with access-based expiry. Type-2 configs bypass both caches and go
 * straight to the delegate. A removal listener closes a session through the delegate when it
 * leaves cacheSessionController, and that close runs on a dedicated cleaner pool. handleException
 * invalidates both entries for an IP after IPMI runtime failures, and a shutdown hook invalidates
 * everything and then closes the pool.
 */
package com.velvera.ssm.ipmi.connection;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.command.exceptions.ReservationCancellationException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharedSessionControllerHandler implements SessionControllerHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(SharedSessionControllerHandler.class);
    
    private final SessionControllerHandler delegate;
    private final Cache<String, IPMIInterface> cacheIPMIInterface;
    /**
     * The config is kept alongside the controller because the removal listener receives only the
     * cached value and needs both to call the delegate's closeConnection.
     */
    private final Cache<String, Pair<ISessionController, IPMIInterfaceConfig>> cacheSessionController;
    private final ExecutorService executor;
        
    public SharedSessionControllerHandler(
            SessionControllerHandler delegate, int sessionCacheDuration, int threadSize) {
        this.delegate = delegate;
        this.cacheIPMIInterface = CacheBuilder.newBuilder()
                .expireAfterAccess(sessionCacheDuration, TimeUnit.MILLISECONDS)
                .build();
        this.executor = ThreadPoolBuilder.createReuse("rmcp-shared-session-cleaner", threadSize);
        // The listener runs through executor, so closing an evicted session does not happen on the
        // caller's thread; it fires for expiry and explicit invalidation alike.
        this.cacheSessionController = CacheBuilder.newBuilder()
                .expireAfterAccess(sessionCacheDuration, TimeUnit.MILLISECONDS)
                .removalListener(RemovalListeners
                        .asynchronous(
                                (RemovalNotification<String, Pair<ISessionController, IPMIInterfaceConfig>> notification)
                                        -> closeConnectionInternal(notification.getValue()),
                                executor))
                .build();
        
        // Invalidation comes first so that the listener's close tasks reach the executor before
        // Cleaner.close is applied to it.
        Runtime.getRuntime().addShutdownHook(new Thread(this::releaseResource));
    }
    
    private void releaseResource() {
        cacheSessionController.invalidateAll();
        Cleaner.close(executor);
    }

    @Override
    public ISessionController openConnection(IPMIInterfaceConfig config) {
        try {
            if (config.getType() == 2) {
                return getOriginSession(config);
            } else {
                return getCachedSession(config);
            }
        } catch (ExecutionException e) {
            throw new UnhandledException(e);
        } catch (UncheckedExecutionException e) {
            // Runtime causes are rethrown unwrapped so callers see the delegate's own exception
            // type; any other cause, such as an Error, leaves inside the Guava wrapper.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                throw e;
            }
        }
    }

    private ISessionController getOriginSession(IPMIInterfaceConfig config) {
        return delegate.openConnection(config);
    } 
    
    private ISessionController getCachedSession(IPMIInterfaceConfig config) throws ExecutionException {
        // cleanUp runs pending cache maintenance first, so expired sessions are removed and their
        // close is scheduled.
        cacheSessionController.cleanUp();
        
        String cacheKey = config.getIp();
        // Keyed by IP only: two configs for the same IP with different settings share whichever
        // session was opened first, and Guava runs the loader once per key for concurrent callers.
        return cacheSessionController.get(cacheKey, () -> {
            ISessionController sessionController = delegate.openConnection(config);
            return new Pair<ISessionController, IPMIInterfaceConfig>(sessionController, config);
        }).getFirst();
    }

    // Sessions are shared; they are closed when evicted from the cache.
    @Override
    public void closeConnection(ISessionController sessionController, IPMIInterfaceConfig config) {
    }
    
    private void closeConnectionInternal(Pair<ISessionController, IPMIInterfaceConfig> pair) {
        LOGGER.debug("close {} session.", pair.getSecond().getIp());
        ISessionController sessionController = pair.getFirst();
        IPMIInterfaceConfig ipmiInterfaceConfig = pair.getSecond();
        delegate.closeConnection(sessionController, ipmiInterfaceConfig);
    }

    @Override
    public boolean isLoginError(ISessionController sessionController) {
        return delegate.isLoginError(sessionController);
    }

    @Override
    public IPMIInterface startup(ISessionController sessionController, IPMIInterfaceConfig config) {
        try {
            if (config.getType() == 2) {
                return getOriginIpmiInterface(sessionController, config);
            } else {
                return getCachedIpmiInterface(sessionController, config);
            }
        } catch (ExecutionException e) {
            throw new UnhandledException(e);
        } catch (UncheckedExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                throw e;
            }
        }
    }
    
    @Override
    public void handleException(Throwable throwable, IPMIInterfaceConfig config) {
        // Example: an IPMIRuntimeException drops both entries for the IP, so the next call opens a
        // fresh session; a ReservationCancellationException, or any exception of another type,
        // keeps them.
        if ((throwable instanceof IPMIRuntimeException
                && !(throwable instanceof ReservationCancellationException))
                || throwable instanceof UnhandledException) {
            String key = config.getIp();
            invalidateCache(key);
        }
    }

    private IPMIInterface getOriginIpmiInterface(ISessionController sessionController, IPMIInterfaceConfig config) {
        return delegate.startup(sessionController, config);
    }

    private IPMIInterface getCachedIpmiInterface(ISessionController sessionController, IPMIInterfaceConfig config) throws ExecutionException {
        cacheIPMIInterface.cleanUp();
        String cacheKey = config.getIp();
        // This cache has no removal listener, so eviction here only drops the reference; closing
        // the session is tied to cacheSessionController.
        return cacheIPMIInterface.get(cacheKey, () -> delegate.startup(sessionController, config));
    }
    
    private void invalidateCache(String key) {
        if (key != null) {
            cacheIPMIInterface.invalidate(key);
            cacheSessionController.invalidate(key);
        }
    }
    
    /**
     * These getters return the live caches themselves, so callers can inspect or invalidate
     * entries directly.
     */
    public Cache<String, IPMIInterface> getCacheIPMIInterface() {
        return cacheIPMIInterface;
    }

    public Cache<String, Pair<ISessionController, IPMIInterfaceConfig>> getCacheSessionController() {
        return cacheSessionController;
    }
    
}
