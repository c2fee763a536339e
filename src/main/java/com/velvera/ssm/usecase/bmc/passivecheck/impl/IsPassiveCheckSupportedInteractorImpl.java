/*
 * Builds a HostInfo from the input and answers false at once for KCS. Otherwise it asks the
 * command provider for every CheckConnectionCommand over a Redfish configuration built from the
 * host's address and credentials. The answer is true when any of those commands can connect.
 */
package com.velvera.ssm.usecase.bmc.passivecheck.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.global.CheckConnectionCommand;
import com.velvera.ssm.usecase.bmc.HostInfo;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedException;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInput;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInteractor;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedOutput;

/**
 * Passive checks rest on the events a BMC pushes over Redfish, so a BMC supports them when it
 * answers over Redfish. A KCS host has no address to push to.
 */
public class IsPassiveCheckSupportedInteractorImpl implements IsPassiveCheckSupportedInteractor {
    private final BMCCommandProvider bmcCmdProvider;

    public IsPassiveCheckSupportedInteractorImpl(BMCCommandProvider bmcCmdProvider) {
        this.bmcCmdProvider = bmcCmdProvider;
    }

    @Override
    public void execute(IsPassiveCheckSupportedInput input, IsPassiveCheckSupportedOutput output)
            throws IsPassiveCheckSupportedException {
        HostInfo host = new HostInfo(input.getIpmiAddr(), input.getIpmiId(), input.getIpmiPwd(), input.getProtocol());
        // KCS returns before any connection is tried, so its credentials are never checked.
        if (host.getProtocol() == BmcProtocol.KCS) {
            output.setSupported(false);
            return;
        }
        BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp(host.getIp()).withId(host.getId())
                .withPasswd(host.getPassword()).withProtocol(BmcProtocol.REDFISH).build();
        try {
            // anyMatch on an empty list gives false, so a provider that returns no commands means
            // unsupported.
            output.setSupported(bmcCmdProvider.getAllCommands(config, CheckConnectionCommand.class).stream()
                    .anyMatch(CheckConnectionCommand::isConnectable));
        } catch (RuntimeException e) {
            // Only runtime failures are wrapped, and the output is then left unset.
            throw new IsPassiveCheckSupportedException(e);
        }
    }
}
