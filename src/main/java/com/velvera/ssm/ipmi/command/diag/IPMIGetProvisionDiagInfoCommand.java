/*
 * Reads the BMC area reserved for provision diagnostics by sending a fixed system-info parameter
 * request. The request goes through IpmiCommandInvoker with this command's config and session
 * handler. After the response is verified, the byte at offset 6 gives the payload length, and that
 * many bytes from offset 7 go to ProvisionDiagInfoFactory. A response shorter than 7 bytes or a
 * zero length returns an empty Optional. IPMI runtime failures are mapped to BMC exceptions.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMITASCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.diag.GetProvisionDiagInfoCommand;
import com.velvera.ssm.bmc.diag.ProvisionDiagInfo;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIMessageUtil;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIGetProvisionDiagInfoCommand extends AbstractIPMICommand implements GetProvisionDiagInfoCommand {
    public static final Logger LOGGER = LoggerFactory.getLogger(IPMIGetProvisionDiagInfoCommand.class);

    static final String GET_DIAG_INFO_FAILED = "Failed to get the area reserved for provision.";
    /**
     * Request payload passed unchanged to getSystemInfoParametersCommand on every call.
     */
    static final byte[] GET_CMD_DATA = { 0x10, (byte) 0xCB, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFF };

    /**
     * Called back by the invoker with the active interface; creates a TAS command bound to that
     * interface for this one request.
     */
    private IPMIMessage getClientRequestRegion(IPMIInterface iface) {
        IPMITASCommand cmd = this.ipmiCommandCreator.createCommand(IPMITASCommand.class, iface);
        return cmd.getSystemInfoParametersCommand(GET_CMD_DATA);
    }

    @Override
    public Optional<ProvisionDiagInfo> execute() throws BMCCommandRequestException {
        try {
            IPMIMessage result = IpmiCommandInvoker.get().withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler).invoke(this::getClientRequestRegion);

            // Yields an exception carrying GET_DIAG_INFO_FAILED when the response does not pass
            // the message checks.
            Optional<IPMIRuntimeException> exceptionOpt = IPMIMessageUtil.verifyMessage(result,
                    () -> GET_DIAG_INFO_FAILED);
            
            if (exceptionOpt.isPresent()) {
                // Thrown inside the try block so the catch below maps it like any other IPMI
                // error.
                throw exceptionOpt.get();
            }

            byte[] srcRaws = result.data;
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("debug raws: {}", ByteUtil.getHexStrWithNo0x(' ', srcRaws));
            }
            
            // At least 7 bytes are needed to read the length byte at index 6.
            if (srcRaws == null || srcRaws.length < 7) {
                LOGGER.warn("Invalid response: expected at least 7 bytes, got {}", 
                          srcRaws == null ? "null" : srcRaws.length);
                return Optional.empty();
            }
            // Masked to read the length as unsigned, so 0x80 means 128 rather than -128.
            int dataSize = srcRaws[6] & 0xFF;

            if (dataSize == 0) {
                return Optional.empty();
            }

            byte[] desRaws = new byte[dataSize];
            // Copies no more than the response holds. With dataSize 10 and a 12-byte response,
            // only 5 bytes are copied and the last 5 stay zero.
            System.arraycopy(srcRaws, 7, desRaws, 0, Math.min(dataSize, srcRaws.length - 7));

            return Optional.of(ProvisionDiagInfoFactory.parse(desRaws));

        } catch (IPMIRuntimeException re) {
            throw ExceptionConverter.map(bmcConfig, re);
        }
    }
}
