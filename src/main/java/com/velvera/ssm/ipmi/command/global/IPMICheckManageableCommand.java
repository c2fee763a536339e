/*
 * Reports manageability as a Result. It logs in through IpmiCommandInvoker, reads Get Device ID
 * with the library's global command, and then checks the device-available flag. Failures never
 * escape as exceptions: a busy BMC and any IPMI failure both come back as a failed Result carrying
 * a BMC exception.
 */
package com.velvera.ssm.ipmi.command.global;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.UnexpectedBMCCommandRequestException;
import com.velvera.ssm.bmc.global.CheckManageableCommand;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

/**
 * Logs in and reads Get Device ID: the BMC is manageable unless it reports its device
 * unavailable (firmware or SDR update, or self-initialization, in progress: firmware revision 1
 * bit 7).
 */
@Order(3)
public class IPMICheckManageableCommand extends AbstractIPMICommand implements CheckManageableCommand {

    @Override
    public Result checkManageable() {
        try {
            DeviceInfo device = IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        DeviceInfo info = ipmiCommandCreator.createCommand(IPMIGlobalCommand.class, iface).getDevice();
                        // The library signals failure with null, so its last message from
                        // MessageCenter is put into the exception to keep the reason.
                        if (info == null) {
                            throw new IPMIRuntimeException("Get Device ID failed: " + MessageCenter.getInstance().getMessage());
                        }
                        return info;
                    });
            // 0x80 masks bit 7 of firmware revision 1. For example, 81h means the device is
            // unavailable, while 01h means it is available.
            if ((device.getFirmwareRevision1() & 0x80) != 0) {
                return new Result(false).addErrors(new UnexpectedBMCCommandRequestException(bmcConfig,
                        new IPMIRuntimeException("The BMC firmware is being updated or initialized.")));
            }
            return new Result();
        } catch (IPMIRuntimeException e) {
            return new Result(false).addErrors(ExceptionConverter.map(bmcConfig, e));
        }
    }
}
