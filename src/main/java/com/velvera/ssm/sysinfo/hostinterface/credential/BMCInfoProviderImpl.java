/*
 * Combines the Redfish host interface location with a BMC credential into one Redfish
 * BmcInterfaceConfig. getBMCInfo asks the host interface provider first and the credential
 * provider second. When either yields nothing it logs a warning and returns empty.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.google.common.primitives.Ints;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.sysinfo.hostinterface.IRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterface;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default BMC infomation provider implement by SMBIOS & File cache
 *
 */
public class BMCInfoProviderImpl implements BMCInfoProvider {

    private static Logger hostinterfaceLogger = LoggerFactory.getLogger("hostinterfaceLogger");

    private IRedfishHostInterfaceProvider redfishHostInterfaceProvider;

    private IBMCCredentialProvider bmcCredentialProvider;

    public BMCInfoProviderImpl(
            IRedfishHostInterfaceProvider redfishHostInterfaceProvider,
            IBMCCredentialProvider bmcCredentialProvider
    ) {
        this.redfishHostInterfaceProvider = redfishHostInterfaceProvider;
        this.bmcCredentialProvider = bmcCredentialProvider;
    }

    @Override
    public Optional<BmcInterfaceConfig> getBMCInfo() {
        // The host interface is looked up first, so the credential provider, which may itself
        // contact the BMC to validate a cached credential, is not called when there is no
        // interface.
        Optional<RedfishHostInterface> redfishHostInterfaceOpt = redfishHostInterfaceProvider.getHostInterface();
        if (!redfishHostInterfaceOpt.isPresent()) {
            hostinterfaceLogger.warn("No valid redfish host interface found.");
            return Optional.empty();
        }

        BMCCredential bmcCredential;
        try {
            bmcCredential = bmcCredentialProvider.getBMCCredential();
        } catch (BMCCredentialProviderException e) {
            hostinterfaceLogger.warn("No BMC Credential found.", e);
            return Optional.empty();
        }

        // A non-numeric port such as "80x" gives null from Ints.tryParse, and that null is passed
        // to the builder as is.
        Integer port = Ints.tryParse(redfishHostInterfaceOpt.get().getPort());
        BmcInterfaceConfig info = BmcInterfaceConfig.custom()
                .withIp(redfishHostInterfaceOpt.get().getAddress())
                .withPort(port)
                .withId(bmcCredential.getUsername())
                .withPasswd(bmcCredential.getPassword())
                .withProtocol(BmcProtocol.REDFISH)
                .build();
        return Optional.of(info);
    }

}
