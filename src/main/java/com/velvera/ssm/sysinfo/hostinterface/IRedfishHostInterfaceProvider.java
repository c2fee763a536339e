package com.velvera.ssm.sysinfo.hostinterface;

import java.util.Optional;

/**
 * Host interface provider interface.
 *
 */
public interface IRedfishHostInterfaceProvider {

    /**
     * Get host interface.
     *
     * @return optional of RedfishHostInterface.
     */
    Optional<RedfishHostInterface> getHostInterface();
}
