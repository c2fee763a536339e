/*
 * Integer order values for REDFISH, KCS and IPMI, ranked 1 to 3.
 */
package com.velvera.ssm.bmc;

public interface BMCCmdOrder {
    int REDFISH = 1;
    int KCS = 2;
    int IPMI = 3;

    /**
     * At 10000, far above the three protocol values.
     */
    int LAST = 10000;
}
