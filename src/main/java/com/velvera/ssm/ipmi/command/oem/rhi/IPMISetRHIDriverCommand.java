/*
 * Writes the host interface driver setting on the BMC. execute builds the two-byte request {3,
 * driver id} and sends it as NETFUN and CMD through IpmiCommandInvoker, using a config built from
 * bmcConfig and the shared session handler. A nonzero completion code inside the lambda becomes an
 * IPMIRuntimeException, which is mapped to a BMCCommandRequestException on the way out. No
 * response data is read.
 */
package com.velvera.ssm.ipmi.command.oem.rhi;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.rhi.RHIDriverEnum;
import com.velvera.ssm.bmc.oem.rhi.SetRHIDriverCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMISetRHIDriverCommand
    extends AbstractIPMICommand
    implements SetRHIDriverCommand {
    
    private static final byte NETFUN = 0x30;
    
    private static final byte CMD = (byte) 0xB5;
    
    private static final byte REQUEST_DATA_0 = 3;
    
    @Override
    public void execute(final RHIDriverEnum driverEnum)
        throws BMCCommandRequestException {
        // The request is built before any IPMI work, so a null driverEnum throws
        // NullPointerException without contacting the BMC. The id is narrowed to one byte; for
        // example, id 1 gives the request {3, 1}.
        final byte[] requestData = {REQUEST_DATA_0, (byte) driverEnum.getId()};
        
        final IPMIInterfaceConfig ipmiCfg = IpmiInterfaceConfigCreator.create(bmcConfig);
        
        try {
            IpmiCommandInvoker
                .get()
                .withConfig(ipmiCfg)
                .withSessionHandler(sessionControllerHandler)
                .invoke(iface -> {
                    final IPMIGenericCommand command = ipmiCommandCreator.createCommand(IPMIGenericCommand.class, iface);
                    
                    final IPMIMessage msg = command.send(NETFUN, CMD, requestData);
                    
                    // Success is judged only by the completion code, and the response payload is
                    // ignored.
                    if (msg.completionCode != 0) {
                        throw IPMIRuntimeException.as(msg.completionCode);
                    }
                });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }
}
