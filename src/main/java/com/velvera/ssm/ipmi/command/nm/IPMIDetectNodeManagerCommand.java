/*
 * Reports power-management capability by probing Node Manager on the BMC. If getNMCapabilities on
 * an NMCommand from the provider succeeds, the first two capability flags are set to true. Any
 * request failure sets them to false, and the remaining four flags are fixed at false either way.
 */
package com.velvera.ssm.ipmi.command.nm;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.DetectPowerManagementSupportCommand;
import com.velvera.ssm.bmc.nm.IntelPlatformAware;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.nm.PowerManagementCapability;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

@Order(3)
public class IPMIDetectNodeManagerCommand extends AbstractIPMICommand implements DetectPowerManagementSupportCommand, IntelPlatformAware {

    /**
     * Static provider, looked up once when the class loads.
     */
    private static BMCCommandProvider commandProvider = BMCCommandProvider.get();
    @Override
    public PowerManagementCapability detectNodeManagerSupport() throws BMCCommandRequestException {
        boolean isAcTotalPlatformSupported = checkAcTotalPlatformSupported();
        // The same probe result is passed for both of the first two flags.
        return new PowerManagementCapability(isAcTotalPlatformSupported, isAcTotalPlatformSupported, false, false, false, false);
    }

    private boolean checkAcTotalPlatformSupported() {
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);
        try {
            nmCommand.getNMCapabilities();
            return true;
        }
        catch (BMCCommandRequestException e) {
            // A failed probe is treated as "not supported" instead of being passed on, so
            // detectNodeManagerSupport never throws from here.
            return false;
        }
    }
}
