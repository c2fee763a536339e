/*
 * Prepares the Redfish host interface on Linux under a class-wide lock. It reads the host
 * interface driver from the BMC, switches it to CDC_ECM if needed, and waits for a matching
 * interface to appear under the network path. It then gives the first matching interface an IPv4
 * address if that interface has none. An interface matches when the PRODUCT entry of its
 * device/uevent file starts with a known prefix. Driver failures are only logged so that IP setup
 * still runs, but failures to list the network directory or to add the address are thrown.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.rhi.GetRHIDriverCommand;
import com.velvera.ssm.bmc.oem.rhi.RHIDriverEnum;
import com.velvera.ssm.bmc.oem.rhi.SetRHIDriverCommand;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.sysinfo.command.impl.IpAddrCmd;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxSetupRHIStrategy implements SetupRHIStrategy {
    private static Logger logger = LoggerFactory.getLogger(LinuxSetupRHIStrategy.class);
    /**
     * Milliseconds slept before each of the RETRY checks, so waitSwitchDriverToCDCECM gives up
     * after about 3 × 2000 ms = 6 s.
     */
    private static final int RETRY_SLEEP_TIME = 2000;

    private static final BMCCommandProvider bmcCmdProvider = BMCCommandProvider.get();
    private static final String PRODUCT = "PRODUCT";
    private static final String DEVICE_UEVENT = "device/uevent";
    /**
     * Compared with startsWith against the uevent PRODUCT value; a match on any one prefix is
     * enough.
     */
    private static final List<String> RHI_PRODUCT = Arrays.asList(
            "b1f/3ee",
            "b1f/b1f",
            "525/a4a1");
    private static final int RETRY = 3;
    // 2 minutes
    private static final int TWO_MINUTES = 2 * 60 * 1000;

    private final BmcInterfaceConfig bmcConfig;
    private final Path networkPath;
    private LinuxIpAddrSetter cmdHelper;
    private IpAddrCmd ipAddrCmd;

    public LinuxSetupRHIStrategy(final BmcInterfaceConfig bmcConfig,
            final Path networkPath,
            final LinuxIpAddrSetter cmdHelper,
            final IpAddrCmd ipAddrCmd) {
        this.bmcConfig = bmcConfig;
        this.networkPath = networkPath;
        this.cmdHelper = cmdHelper;
        this.ipAddrCmd = ipAddrCmd;
    }

    @Override
    public void execute(final String hostIp, final String hostIpMask) throws SetupRHIStrategyException {
        // Locks on the class rather than the instance, so calls through separate strategy objects
        // also run one at a time.
        synchronized (LinuxSetupRHIStrategy.class) {
            try {
                if (getRHIDriver() != RHIDriverEnum.CDC_ECM) {
                    setRHIDriverToCDCECM();
                    waitSwitchDriverToCDCECM();
                }
            } catch (Throwable e) {
                logger.warn("Failed to get or set redfish host interface driver: ", e);
            }

            // Add the IP for the first RHI network only, if it has no IPv4 address yet.
            final List<String> rhiNetworks = getRHINetworks();
            // getRHINetworks throws ParseNetworkFailedException when the network path is missing
            // or not a directory; an empty list means no interface matched and nothing is
            // configured.
            if (rhiNetworks.isEmpty()) {
                return;
            }

            // With several matching interfaces, only the first in listFiles order is configured,
            // and File does not define that order.
            final String rhiNetwork = getRHINetworks().get(0);
            final String ipContent = ipAddrCmd.execute();
            final Map<String, NetworkAdapter> networkMap = ipAddrCmd.parse(ipContent);
            if (networkMap.get(rhiNetwork).getIpV4Address().isEmpty()) {
                addIpForNetwork(rhiNetwork, StringUtil.apendStrings(hostIp, "/", hostIpMask));
            }
        }
    }    
        
    private void setRHIDriverToCDCECM() throws SetupRHIStrategyException {
        SetRHIDriverCommand setCommand = bmcCmdProvider.createCommand(bmcConfig, SetRHIDriverCommand.class);
        try {
            setCommand.execute(RHIDriverEnum.CDC_ECM);
            logger.info("Switch to CDC-ECM successfully.");
        } catch (BMCCommandRequestException e) {
            // Rewrapped so that every failure from this class reaches callers as a
            // SetupRHIStrategyException subtype.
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

    private void waitSwitchDriverToCDCECM() throws SetupRHIStrategyException {
        // Each attempt sleeps first to give the interface time to reappear; an exception during an
        // attempt, such as an interrupt or a missing directory, is logged and counts as a failed
        // attempt.
        for (int retryTimes = 0; retryTimes < RETRY; retryTimes++) {
            try {
                Thread.sleep(RETRY_SLEEP_TIME);
                for (File network : getNetworkFile()) {
                    if (hasValidRHINetwork(network)) {
                        return;
                    }
                }
            } catch (Exception e) {
                logger.error("Failed to wait for switch Driver to CDCECM: ", e);
            }
        }
        // Reached only when all RETRY attempts found no recently modified matching uevent file.
        throw new SetRHIDriverFailedException(String.format(
                "Failed to set redfish host interface driver to %s.",
                RHIDriverEnum.CDC_ECM));
    }

    private List<String> getRHINetworks() throws SetupRHIStrategyException {
        final List<File> networks = getNetworkFile();
        return networks.stream()
                .filter(this::isRHINetwork)
                .map(File::getName)
                .collect(Collectors.toList());
    }

    private List<File> getNetworkFile() throws ParseNetworkFailedException {
        final File net = networkPath.toFile();
        if (net.exists() && net.isDirectory()) {
            return Arrays.asList(net.listFiles());
        } else {
            // Outside the try in execute, so this propagates to the caller instead of being
            // logged.
            throw new ParseNetworkFailedException(
                    String.format("Failed to parse net, path is: %s", net.getAbsolutePath()));
        }
    }

    private void addIpForNetwork(final String network, final String ipWithMask) throws SetupRHIStrategyException {
        try {
            cmdHelper.executeSetIpCmd(ipWithMask, network);
        } catch (SetLinuxIpAddrFailedException e) {
            throw new SetupRHIStrategyException(e.getMessage(), e);
        }
    }

    /**
     * Requires a matching PRODUCT and a uevent file younger than TWO_MINUTES, so an older
     * interface does not count as proof of the switch; for example, a file modified 90000 ms ago
     * passes and one modified 130000 ms ago fails.
     */
    private boolean hasValidRHINetwork(final File network) {
        final Path ueventPath = network.toPath().resolve(DEVICE_UEVENT);
        if (!isRHIUevent(ueventPath)) {
            return false;
        }

        return System.currentTimeMillis() - ueventPath.toFile().lastModified() < TWO_MINUTES;
    }

    private boolean isRHINetwork(final File network) {
        final Path ueventPath = network.toPath().resolve(DEVICE_UEVENT);
        return isRHIUevent(ueventPath);
    }

    /**
     * Returns false when the file is missing, when FileUtil.getProperties returns null, or when
     * PRODUCT is absent; otherwise a PRODUCT such as "b1f/3ee/100" is true because it starts with
     * the first listed prefix.
     */
    private boolean isRHIUevent(final Path ueventPath) {
        if (!ueventPath.toFile().exists()) {
            return false;
        }

        final Properties uevent = FileUtil.getProperties(ueventPath.toString());
        if (uevent != null) {
            final String product = uevent.getProperty(PRODUCT);
            if (product == null) {
                return false;
            }

            for (String rhiNetworkProduct : RHI_PRODUCT) {
                if (product.startsWith(rhiNetworkProduct)) {
                    return true;
                }
            }
        }

        return false;
    }

}
