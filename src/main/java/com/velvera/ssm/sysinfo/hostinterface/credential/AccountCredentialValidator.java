/*
 * Checks a BMC credential by reading the Chassis resource through the current Redfish host
 * interface. isValidCredential asks the injected provider for the interface, then builds a Redfish
 * config from its address and port plus the credential's user name and password, and fetches the
 * chassis. A chassis id equal to "1" is the only success. Every failure path yields false instead
 * of throwing.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.google.common.primitives.Ints;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.sysinfo.hostinterface.IRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterface;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validate account Credential which accomplishes retrieving the information of the resource Chassis.
 *
 */
public class AccountCredentialValidator {

    private static Logger logger = LoggerFactory.getLogger(AccountCredentialValidator.class);

    /**
     * Queried on every validation, so a provider that probes the network repeats that work for
     * each check.
     */
    private IRedfishHostInterfaceProvider hostInterfaceProvider;

    /**
     * Create a AccountCredentialValidator.
     *
     * @param hostInterfaceProvider ex: new RedfishHostInterfaceProvider(systemSupport,new SetupRHIStrategyFactory())
     */
    public AccountCredentialValidator(IRedfishHostInterfaceProvider hostInterfaceProvider) {
        this.hostInterfaceProvider = hostInterfaceProvider;
    }

    /**
     * Get the chassis resource info which verify the account Credential validity.
     *
     * @param credential The credential including the username and password
     * @return account credential validity.
     */
    public boolean isValidCredential(BMCCredential credential) {
        Optional<RedfishHostInterface> hostInterfaceOpt = hostInterfaceProvider.getHostInterface();
        // Without a host interface the credential cannot be checked, so it is reported invalid and
        // FileAccountCredentialProvider then falls back to its delegate provider.
        if (!hostInterfaceOpt.isPresent()) {
            return false;
        }

        Integer port = Ints.tryParse(hostInterfaceOpt.get().getPort());
        BmcInterfaceConfig info = BmcInterfaceConfig.custom()
                .withIp(hostInterfaceOpt.get().getAddress())
                .withPort(port)
                .withId(credential.getUsername())
                .withPasswd(credential.getPassword())
                .withProtocol(BmcProtocol.REDFISH)
                .build();
        // The broad catch also covers a chassis with no id, so any exception while building the
        // controller or reading the chassis reads as an invalid credential.
        try {
            ChassisResourceController resourceController = RedfishResourceControllerProvider.get()
                    .provide(ChassisResourceController.class, info);

            ChassisResource chassis = resourceController.getChassisResource();
            return chassis.getId().equals("1");
        } catch (Exception ex) {
            logger.warn("Falied to valid credential. ", ex);
            return false;
        }
    }
}
