/*
 * Shared factory that picks a key-storing tool by the runtime type of the key info.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.license.BmcKeyInfo;
import com.velvera.ssm.bmc.license.HsmKeyInfo;
import com.velvera.ssm.bmc.license.LegacyKeyInfo;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.productkey.exception.CreateActivateToolException;

/**
 * Creates the tool that stores keys of the given format on a BMC.
 */
public class ActivateToolFactory {
    private static final ActivateToolFactory INSTANCE = new ActivateToolFactory();

    public static ActivateToolFactory get() {
        return INSTANCE;
    }

    /**
     * Legacy key files go to LegacyActivateTool when the BMC takes them; HSM keys to the BMC's
     * licence service.
     */
    public ProductKeyTool create(BmcInterfaceConfig bmcConfig, BmcKeyInfo keyInfo)
            throws CreateActivateToolException {
        // Legacy keys need the BMC's agreement first: isSupport is asked before the tool is
        // returned, and a refusal turns its message into CreateActivateToolException.
        if (keyInfo instanceof LegacyKeyInfo) {
            LegacyActivateTool tool = new LegacyActivateTool(bmcConfig, keyInfo);
            CheckSupportResult support = tool.isSupport();
            if (!support.isSupported()) {
                throw new CreateActivateToolException(support.getMessage());
            }
            return tool;
        }
        if (keyInfo instanceof HsmKeyInfo) {
            // HSM keys skip any support check; the key info is written straight into the tool's
            // keyInfo field.
            ProductKeyTool tool = new ProductKeyToolInternal(SsmIPMIProvider.get().provide(bmcConfig));
            tool.keyInfo = keyInfo;
            return tool;
        }
        // Any other key info type, including null, ends here.
        throw new CreateActivateToolException("BMC cannot support the keyfile format.");
    }
}
