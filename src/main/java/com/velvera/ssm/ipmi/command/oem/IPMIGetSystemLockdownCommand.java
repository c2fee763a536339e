/*
 * Asks the BMC whether system lockdown is enabled by sending a fixed raw OEM request (netfn,
 * command and two data bytes) over an invoker-managed IPMI session. isSystemLockdownInternal
 * interprets the response, and mode converts any IPMIRuntimeException into
 * BMCCommandRequestException through ExceptionConverter.
 */
package com.velvera.ssm.ipmi.command.oem;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.GetSystemLockdownCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIGetSystemLockdownCommand extends AbstractIPMICommand implements GetSystemLockdownCommand {

    private static final byte NETFUN = (byte)0x30;
    private static final byte CMD = (byte)0xA0;

    private static final byte [] REQUEST_DATA = new byte[] {0x35, 0x00};

    @Override
    public boolean mode() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get().withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(this::isSystemLockdownInternal);
        } catch (IPMIRuntimeException e){
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    private boolean isSystemLockdownInternal(IPMIInterface iface) throws IPMIRuntimeException{
        IPMIGenericCommand command = ipmiCommandCreator.createCommand(IPMIGenericCommand.class, iface);
        IPMIMessage msg = command.send(NETFUN, CMD, REQUEST_DATA);
        if(msg == null){
            // A null message means no response arrived, which is reported as a runtime error
            // instead of a "false".
            throw new IPMIRuntimeException("Can't receive the response from ipmi.");
        }

        if(msg.completionCode == 0 && msg.data.length > 0){
            // Only a first data byte equal to exactly 1 means locked down; any other value returns
            // false.
            return msg.data[0] == 1;
        }else if(msg.completionCode != (byte)0xCC && msg.completionCode != (byte)0xC1){
            throw IPMIRuntimeException.as(msg.completionCode);
        }
        return false;
    }
}
