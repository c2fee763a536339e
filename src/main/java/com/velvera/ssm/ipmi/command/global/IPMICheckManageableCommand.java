package com.velvera.ssm.ipmi.command.global;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.UnexpectedBMCCommandRequestException;
import com.velvera.ssm.bmc.global.CheckManageableCommand;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIMessageUtil;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

/**
 * Logs in and reads Get Self Test Results: the BMC is manageable unless it reports its boot block
 * or operational firmware corrupted (57h with bit 1 or 0 set).
 */
@Order(3)
public class IPMICheckManageableCommand extends AbstractIPMICommand implements CheckManageableCommand {
    private static final byte NETFN_APP = 0x06;
    private static final byte GET_SELF_TEST_RESULTS = 0x04;
    private static final byte CORRUPTED_OR_INACCESSIBLE = 0x57;

    @Override
    public Result checkManageable() {
        try {
            byte[] result = IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        IPMIMessage msg = ipmiCommandCreator.createCommand(IPMIGenericCommand.class, iface)
                                .send(NETFN_APP, GET_SELF_TEST_RESULTS, new byte[0]);
                        IPMIMessageUtil.verifyMessage(msg,
                                () -> new IPMIRuntimeException("Can't get the self test results.")).ifPresent(e -> {
                                    throw e;
                                });
                        return msg.data;
                    });
            if (result[0] == CORRUPTED_OR_INACCESSIBLE && (result[1] & 0x03) != 0) {
                return new Result(false).addErrors(new UnexpectedBMCCommandRequestException(bmcConfig,
                        new IPMIRuntimeException("The BMC firmware is corrupted.")));
            }
            return new Result();
        } catch (IPMIRuntimeException e) {
            return new Result(false).addErrors(ExceptionConverter.map(bmcConfig, e));
        }
    }
}
