/*
 * Probes for HSM licence support by preparing a licence file download inside one IPMI session and
 * then releasing the reservation at once. A BMC refusal with a completion code means no support. A
 * failure with no answer is rethrown and mapped to a BMC exception.
 */
package com.velvera.ssm.ipmi.command.license;

import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.bmc.license.CheckHsmSupportCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

/**
 * Firmware with HSM keeps its licences as a file the BMC lets download (file option 19h, see
 * KCSQueryLicenseCommand); older firmware refuses to prepare that download.
 */
@Order(3)
public class IPMICheckHsmSupportCommand extends AbstractIPMICommand implements CheckHsmSupportCommand {

    @Override
    public boolean isHsmSupported() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        IPMIBMCFileCommand fileCmd = ipmiCommandCreator.createCommand(IPMIBMCFileCommand.class, iface);
                        byte[] reservationId;
                        try {
                            // prepareFileDownload returns the reservation ID that fileDownloadDone
                            // needs; no file is fetched here.
                            reservationId = fileCmd.prepareFileDownload(FileTypeEnum.LICENSES.getValue());
                        } catch (IPMIException e) {
                            if (e.getIPMIMessage() != null) {
                                // the BMC answered with a completion code: no licence file
                                return false;
                            }
                            // No IPMI message means the request got no answer, which is a real
                            // failure and not a negative result.
                            throw new IPMIRuntimeException(e.getMessage(), e);
                        }
                        // Called only after a successful prepare, in the same session, to end the
                        // download that was opened. An exception from it leaves the lambda.
                        fileCmd.fileDownloadDone(reservationId);
                        return true;
                    });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }
}
