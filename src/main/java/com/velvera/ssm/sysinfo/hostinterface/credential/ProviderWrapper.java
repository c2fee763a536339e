/*
 * Shared singleton that builds a BMCInfoProvider from a host-interface provider and a credential
 * provider, and hands out the RedfishResourceControllerProvider from that class's static get().
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.sysinfo.hostinterface.IRedfishHostInterfaceProvider;

public class ProviderWrapper {

    private static final ProviderWrapper instance = new ProviderWrapper();

    public static ProviderWrapper get() {
        return instance;
    }

    public BMCInfoProvider genBMCInfoProvider(final IRedfishHostInterfaceProvider redfishHostInterfaceProvider,
                                              final IBMCCredentialProvider bmcCredentialProvider) {
        // Each call creates a new BMCInfoProviderImpl; nothing is kept here.
        return new BMCInfoProviderImpl(redfishHostInterfaceProvider, bmcCredentialProvider);
    }

    public RedfishResourceControllerProvider getRedfishResourceControllerProvider() {
        return RedfishResourceControllerProvider.get();
    }
}
