package com.velvera.ssm.sysinfo.hostinterface;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.hostinterface.platformstrategy.SetupRHIStrategyFactory;

import java.util.Optional;

/**
 * Implement host interface provider's cache.
 *
 */
public class ProxyRedfishHostInterfaceProvider implements IRedfishHostInterfaceProvider {

    /**
     * Shared by all instances. It holds only a host interface that passed the connectivity check;
     * otherwise it is empty.
     */
    private static volatile Optional<RedfishHostInterface> redfishHostInterface = Optional.empty();

    private RedfishHostInterfaceProvider redfishHostInterfaceProvider;

    /**
     * Create a RedfishHostInterfaceProvider.
     *
     * @param sysinfoSupport sysinfoSupport
     * @param strategyFactory strategyFactory
     */
    public ProxyRedfishHostInterfaceProvider(
            ISysInfoSupport sysinfoSupport,
            SetupRHIStrategyFactory strategyFactory) {
        redfishHostInterfaceProvider = new RedfishHostInterfaceProvider(sysinfoSupport, strategyFactory);
    }

    /**
     * Get host interface and do cache. If host interface is not connectable, will redo get host interface.
     *
     * @return optional of RedfishHostInterface.
     */
    @Override
    public Optional<RedfishHostInterface> getHostInterface() {
        // The class lock serialises lookups across instances, so only one thread probes or
        // rediscovers at a time.
        synchronized (ProxyRedfishHostInterfaceProvider.class) {
            // Every call probes the cached interface again. A cached value that stops answering
            // falls through to rediscovery.
            if (isHostInterfaceConnectable(redfishHostInterface)) {
                return redfishHostInterface;
            }

            Optional<RedfishHostInterface> hostInterface = redfishHostInterfaceProvider.getHostInterface();
            // An unreachable result is stored as empty, so the next call tries discovery again.
            redfishHostInterface = isHostInterfaceConnectable(hostInterface) ? hostInterface : Optional.empty();
            return redfishHostInterface;
        }
    }

    private boolean isHostInterfaceConnectable(Optional<RedfishHostInterface> hostInterface) {
        return hostInterface.isPresent() && RedfishHostInterfaceValidator.isConnectable(hostInterface.get());
    }
}
