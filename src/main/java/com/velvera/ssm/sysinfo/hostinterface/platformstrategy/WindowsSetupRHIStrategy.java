/*
 * Makes sure the BMC host interface driver is RNDIS on Windows. Under a class-wide lock it reads
 * the current driver and asks the BMC to switch it only if it differs. Unlike the Linux strategy,
 * it neither waits for an interface to appear nor assigns an address.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.rhi.GetRHIDriverCommand;
import com.velvera.ssm.bmc.oem.rhi.RHIDriverEnum;
import com.velvera.ssm.bmc.oem.rhi.SetRHIDriverCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsSetupRHIStrategy implements SetupRHIStrategy {
    private static Logger logger = LoggerFactory.getLogger(WindowsSetupRHIStrategy.class);

    private static final BMCCommandProvider bmcCmdProvider = BMCCommandProvider.get();
    private final BmcInterfaceConfig bmcConfig;

    public WindowsSetupRHIStrategy(final BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    @Override
    public void execute(final String hostIp, final String hostIpMask) {
        // Locks on the class, so overlapping calls from separate instances read and switch the
        // driver one at a time.
        synchronized (WindowsSetupRHIStrategy.class) {
            try {
                if (getRHIDriver() != RHIDriverEnum.RNDIS) {
                    setRHIDriverToRNDIS();
                }
            } catch (Throwable e) {
                logger.warn("Failed to get or set redfish host interface driver: ", e);
            }
        }
    }

    private void setRHIDriverToRNDIS() throws SetupRHIStrategyException {
        SetRHIDriverCommand setCommand = bmcCmdProvider.createCommand(bmcConfig, SetRHIDriverCommand.class);
        try {
            setCommand.execute(RHIDriverEnum.RNDIS);
            logger.info("Switch to RNDIS successfully.");
        } catch (BMCCommandRequestException e) {
            // Wraps the BMC error as cause, matching the Linux strategy's handling.
            throw new SetRHIDriverFailedException(e.getMessage(), e);
        }
    }

    private RHIDriverEnum getRHIDriver() throws SetupRHIStrategyException {
        GetRHIDriverCommand getCommand = bmcCmdProvider.createCommand(bmcConfig, GetRHIDriverCommand.class);
        try {
            return getCommand.execute();
        } catch (BMCCommandRequestException e) {
            throw new GetRHIDriverFailedException(e.getMessage(), e);
        }
    }
}
