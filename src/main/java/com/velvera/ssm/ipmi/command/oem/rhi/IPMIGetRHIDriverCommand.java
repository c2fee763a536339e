/*
 * Reads the host interface driver setting from the BMC with one raw IPMI request. execute builds
 * an interface config from bmcConfig, runs getRHIDriver through IpmiCommandInvoker with the shared
 * session handler, and turns any IPMIRuntimeException into the BMCCommandRequestException that
 * ExceptionConverter.map returns. getRHIDriver sends NETFUN and CMD with the one-byte request {2},
 * rejects a nonzero completion code, and maps the first response byte through
 * RHIDriverEnum.valueOf.
 */
package com.velvera.ssm.ipmi.command.oem.rhi;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.rhi.GetRHIDriverCommand;
import com.velvera.ssm.bmc.oem.rhi.RHIDriverEnum;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIGetRHIDriverCommand
    extends AbstractIPMICommand
    implements GetRHIDriverCommand {
    
    private static final byte NETFUN = 0x30;
    private static final byte CMD = (byte) 0xB5;
    
    /**
     * The get and set commands share NETFUN and CMD and differ only in this leading request byte,
     * which is 2 here and 3 in IPMISetRHIDriverCommand.
     */
    private static final byte[] REQUEST_DATA = {2};
    
    @Override
    public RHIDriverEnum execute()
        throws BMCCommandRequestException {
        final IPMIInterfaceConfig ipmiCfg = IpmiInterfaceConfigCreator.create(bmcConfig);
        
        try {
            return IpmiCommandInvoker
                .get()
                .withConfig(ipmiCfg)
                .withSessionHandler(sessionControllerHandler)
                .invoke(this::getRHIDriver);
        } catch (IPMIRuntimeException e) {
            // Only IPMIRuntimeException is converted here; any other runtime exception from the
            // invoker propagates unchanged.
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }
    
    private RHIDriverEnum getRHIDriver(final IPMIInterface iface) {
        final IPMIGenericCommand command = ipmiCommandCreator.createCommand(IPMIGenericCommand.class, iface);
        
        final IPMIMessage msg = command.send(NETFUN, CMD, REQUEST_DATA);
        // A nonzero completion code becomes an IPMIRuntimeException built from that code, and
        // execute then converts it.
        if (msg.completionCode != 0) {
            throw IPMIRuntimeException.as(msg.completionCode);
        }
        
        // Only the first data byte is read and any extra bytes are ignored. An empty payload still
        // fails, even with completion code 0.
        if (msg.data.length > 0) {
            return RHIDriverEnum.valueOf(msg.data[0]);
        } else {
            throw new IPMIRuntimeException("Can't get redfish host interface driver.");
        }
    }
}
