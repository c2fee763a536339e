/*
 * Extends the IPMI tool with activation of HSM keys through ActivateLicenseCommand; reading keys
 * is inherited unchanged, and other key types get the parent's unsupported result.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.license.ActivateLicenseCommand;
import com.velvera.ssm.bmc.license.BmcKeyInfo;
import com.velvera.ssm.bmc.license.HsmKeyInfo;
import com.velvera.ssm.ipmi.SsmIPMI;

/**
 * Keys of a BMC through the BMC commands of its config (Redfish for newer firmware): HSM keys are
 * activated with ActivateLicenseCommand.
 */
public class ProductKeyToolInternal extends IPMIProductKeyTool {

    public ProductKeyToolInternal(SsmIPMI ipmi) {
        super(ipmi);
    }

    @Override
    protected StoreKeyResult storeKeyInternal(BmcKeyInfo keyInfo) {
        if (!(keyInfo instanceof HsmKeyInfo)) {
            return super.storeKeyInternal(keyInfo);
        }
        // Marked executed before the request, so a failed activation still reports executed, with
        // the error added and its message converted by convertBmcExceptionMessage.
        StoreKeyResult result = new StoreKeyResult().setExecuted();
        try {
            cmdProvider.createCommand(bmcConfig, ActivateLicenseCommand.class).activate((HsmKeyInfo) keyInfo);
        } catch (BMCCommandRequestException | RuntimeException e) {
            result.addErrors(e);
            convertBmcExceptionMessage(result);
        }
        return result;
    }
}
