/*
 * Fetches the bootstrap account user name and password from the local BMC over KCS. It builds a
 * KCS-only config and sends the generic command through IpmiCommandInvoker with a new session
 * handler. It then checks that a response came back and cuts the two fixed-width fields out of the
 * response data. IPMI failures, and a response that ends before the password starts, both become
 * BMCCredentialProviderException.
 */
package com.velvera.ssm.ipmi.credential;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.command.IPMICommandCreator;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.command.exceptions.IPMIMessageUtil;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.connection.SessionControllerHandlerFactory;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The Redfish host interface's bootstrap account, asked from the local BMC over KCS with Get
 * Bootstrap Account Credentials (NetFn 2Ch, command 02h, group 52h; DMTF DSP0270). Bootstrapping
 * stays enabled for later requests.
 */
public class BootstrapAccountCredentialProvider implements IBMCCredentialProvider {
    private static final byte NETFN_GROUP_EXTENSION = 0x2C;
    private static final byte GET_BOOTSTRAP_ACCOUNT_CREDENTIALS = 0x02;
    private static final byte GROUP_REDFISH = 0x52;
    private static final byte KEEP_BOOTSTRAPPING_ENABLED = (byte) 0xA5;
    /**
     * Width of each of the user name and password fields; the password therefore starts at 1 + 16
     * = 17.
     */
    private static final int FIELD_LENGTH = 16;

    private final IPMICommandCreator ipmiCommandCreator;

    public BootstrapAccountCredentialProvider(IPMICommandCreator ipmiCommandCreator) {
        this.ipmiCommandCreator = ipmiCommandCreator;
    }

    @Override
    public BMCCredential getBMCCredential() throws BMCCredentialProviderException {
        // Built with only the KCS protocol and no address, so the request goes over the local
        // channel.
        BmcInterfaceConfig kcs = BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
        try {
            byte[] data = IpmiCommandInvoker.get().withConfig(IpmiInterfaceConfigCreator.create(kcs))
                    .withSessionHandler(SessionControllerHandlerFactory.create()).invoke(iface -> {
                        IPMIMessage msg = ipmiCommandCreator.createCommand(IPMIGenericCommand.class, iface).send(
                                NETFN_GROUP_EXTENSION, GET_BOOTSTRAP_ACCOUNT_CREDENTIALS,
                                new byte[] { GROUP_REDFISH, KEEP_BOOTSTRAPPING_ENABLED });
                        // When verifyMessage yields an exception it is thrown inside the lambda,
                        // so invoke aborts and msg.data is never returned.
                        IPMIMessageUtil.verifyMessage(msg, () -> "No response to Get Bootstrap Account Credentials.")
                                .ifPresent(e -> {
                                    throw e;
                                });
                        return msg.data;
                    });
            BMCCredential credential = new BMCCredential();
            // group extension ID, then the user name and the password, each 16 bytes padded with 0
            credential.setUsername(field(data, 1));
            credential.setPassword(field(data, 1 + FIELD_LENGTH));
            return credential;
        } catch (IPMIRuntimeException | ArrayIndexOutOfBoundsException e) {
            throw new BMCCredentialProviderException("Get bootstrap account credentials failed: " + e.getMessage(), e);
        }
    }

    private static String field(byte[] data, int offset) {
        // copyOfRange pads with zeros past the end of data, so a response that ends inside a field
        // gives a shorter string rather than an error; for example, a 20-byte response yields a
        // password from bytes 17 to 19.
        byte[] field = Arrays.copyOfRange(data, offset, offset + FIELD_LENGTH);
        int length = 0;
        // Stops at the first zero byte; a value filling all 16 bytes has no terminator and is
        // taken whole.
        while (length < field.length && field[length] != 0) {
            length++;
        }
        return new String(field, 0, length, StandardCharsets.UTF_8);
    }
}
