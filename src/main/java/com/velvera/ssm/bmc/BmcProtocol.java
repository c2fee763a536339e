/*
 * Lists the ways of reaching a BMC.
 */
package com.velvera.ssm.bmc;

/**
 * The protocols used to talk to a BMC.
 */
public enum BmcProtocol {
    /**
     * Any protocol the BMC answers, from IPMI to Redfish.
     */
    AUTO,
    /**
     * The local BMC through the KCS interface.
     */
    KCS,
    REDFISH,
    /**
     * IPMI over LAN (RMCP+).
     */
    RMCPPLUS;

    public static boolean isRedfishProtocol(BmcProtocol protocol) {
        // AUTO gives false even though it may end up on Redfish, and null gives false.
        return protocol == REDFISH;
    }
}
