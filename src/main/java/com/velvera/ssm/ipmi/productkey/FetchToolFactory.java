/*
 * Shared factory that chooses the key-reading tool by the config's protocol: Redfish protocols get
 * ProductKeyToolInternal, and every other protocol gets IPMIProductKeyTool. Both wrap the SsmIPMI
 * that SsmIPMIProvider gives for the config, and both read keys through the same inherited fetch.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.ipmi.SsmIPMIProvider;

/**
 * Creates the tool that reads a BMC's keys over the protocol of its config.
 */
public class FetchToolFactory {
    private static final FetchToolFactory INSTANCE = new FetchToolFactory();

    public static FetchToolFactory get() {
        return INSTANCE;
    }

    public ProductKeyTool create(BmcInterfaceConfig bmcConfig) {
        if (BmcProtocol.isRedfishProtocol(bmcConfig.getProtocol())) {
            return new ProductKeyToolInternal(SsmIPMIProvider.get().provide(bmcConfig));
        }
        return new IPMIProductKeyTool(SsmIPMIProvider.get().provide(bmcConfig));
    }
}
