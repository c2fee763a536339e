/*
 * Answers whether the host is powered on by sending Get Chassis Status as a generic command
 * through the shared IpmiCommandInvoker. It uses the config, session handler and command creator
 * inherited from AbstractIPMICommand. A missing or failed response raises an IPMIRuntimeException
 * inside the lambda, which is mapped to the BMC exception type on the way out.
 */
package com.velvera.ssm.ipmi.command.chassis;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.chassis.IsPowerOnCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIMessageUtil;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

/**
 * Get Chassis Status: bit 0 of the current power state.
 */
@Order(3)
public class IPMIIsPowerOnCommand extends AbstractIPMICommand implements IsPowerOnCommand {
    private static final byte NETFN_CHASSIS = 0x00;
    private static final byte GET_CHASSIS_STATUS = 0x01;

    @Override
    public boolean isPowerOn() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        IPMIMessage msg = ipmiCommandCreator.createCommand(IPMIGenericCommand.class, iface)
                                .send(NETFN_CHASSIS, GET_CHASSIS_STATUS, new byte[0]);
                        // Throwing here leaves the lambda with the verified exception, so a
                        // response with a bad completion code never reaches the data read below.
                        IPMIMessageUtil.verifyMessage(msg,
                                () -> "Can't get the chassis status.").ifPresent(e -> {
                                    throw e;
                                });
                        // Only the first data byte is read. 01h, or any odd value, means power on;
                        // 00h, or any even value, means off.
                        return (msg.data[0] & 0x01) != 0;
                    });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }
}
