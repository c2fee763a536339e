/*
 * Picks the host interface setup strategy by operating system and gives it a BMC config that uses
 * the KCS protocol. On Linux the strategy scans /sys/class/net and gets new LinuxIpAddrSetter and
 * IpAddrCmd helpers.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.command.impl.IpAddrCmd;

import java.nio.file.Path;
import java.nio.file.Paths;

public class SetupRHIStrategyFactory {
    private static final Path NET_PATH = Paths.get("/sys", "class", "net");

    public SetupRHIStrategyFactory() {
    }

    public SetupRHIStrategy createStrategy() {
        // Built again on each call, so strategies share no config object.
        final BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom()
                .withProtocol(BmcProtocol.KCS).build();
        if (PlatformUtil.isWindows()) {
            return new WindowsSetupRHIStrategy(bmcConfig);
        } else {
            return new LinuxSetupRHIStrategy(bmcConfig, NET_PATH, new LinuxIpAddrSetter(), new IpAddrCmd());
        }
    }
}
