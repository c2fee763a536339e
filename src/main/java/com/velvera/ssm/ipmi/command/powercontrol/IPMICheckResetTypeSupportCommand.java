/*
 * Reports which reset types the host supports. The result is an empty list when the BMC's GUID
 * identifies a CMM, and otherwise the fixed names GracefulShutdown, ForceOn, ForceOff and
 * ForceRestart. isCmmHost builds a GetGUIDCommand for the same bmcConfig through
 * BMCCommandProvider and passes the GUID to BMCInfoUtility.isCMM, so every call issues a GUID
 * request first.
 */
package com.velvera.ssm.ipmi.command.powercontrol;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powercontrol.CheckResetTypeSupportCommand;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

import java.util.Collections;
import java.util.List;

@Order(3)
public class IPMICheckResetTypeSupportCommand
    extends AbstractIPMICommand
    implements CheckResetTypeSupportCommand {
    
    @Override
    public List<String> checkResetTypeSupport()
        throws BMCCommandRequestException {
        if (isCmmHost()) {
            // A CMM host gets no reset types rather than an error. A failure while reading the
            // GUID propagates as BMCCommandRequestException.
            return Collections.emptyList();
        }
        // List.of returns an unmodifiable list in this fixed order.
        return List.of("GracefulShutdown",
                       "ForceOn",
                       "ForceOff",
                       "ForceRestart");
    }
    
    private boolean isCmmHost()
        throws BMCCommandRequestException {
        final GetGUIDCommand getGUIDCmd = BMCCommandProvider.get().createCommand(bmcConfig, GetGUIDCommand.class);
        return BMCInfoUtility.get().isCMM(getGUIDCmd.getGUID());
    }
    
}
