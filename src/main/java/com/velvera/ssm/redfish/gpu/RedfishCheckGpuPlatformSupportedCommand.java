/*
 * Finds which GPU platform a Redfish BMC hosts by running a fixed, ordered list of platform
 * checkers and returning the first result that is in the supported set. No-response and
 * authentication failures abort the search. Other request failures are logged, and the next
 * checker is tried. When no checker yields a supported platform, a default-constructed result is
 * returned.
 */
package com.velvera.ssm.redfish.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCAuthException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.gpu.CheckGpuPlatformSupportedCommand;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.bmc.gpu.GpuSupportedResult;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.gpu.common.platformchecker.impl.gb200.Gb200GpuChecker;
import com.velvera.ssm.gpu.common.platformchecker.impl.gd2.Gd2GpuChecker;
import com.velvera.ssm.gpu.common.platformchecker.impl.gd3.Gd3GpuChecker;
import com.velvera.ssm.gpu.common.platformchecker.impl.gh200.Gh200GpuChecker;
import com.velvera.ssm.gpu.common.platformchecker.impl.mi300x.Mi300xGpuChecker;
import com.velvera.ssm.gpu.common.platformchecker.impl.nvidia.HgxGpuChecker;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishCheckGpuPlatformSupportedCommand
        extends
            AbstractRedfishCommand
        implements
            CheckGpuPlatformSupportedCommand {

    private static final Logger LOGGER =
            LoggerFactory.getLogger(RedfishCheckGpuPlatformSupportedCommand.class);

    /**
     * Platforms accepted as a result; a checker that reports anything outside this set is skipped.
     */
    private static final EnumSet<GpuPlatformEnum> SUPPORT_GPU_PLATFORM = EnumSet.of(
            GpuPlatformEnum.AMD_MI300X,
            GpuPlatformEnum.AMD_MI325X,
            GpuPlatformEnum.AMD_MI355X,
            GpuPlatformEnum.INTEL_GD2,
            GpuPlatformEnum.NVIDIA_HGX_H100,
            GpuPlatformEnum.NVIDIA_HGX_B200,
            GpuPlatformEnum.NVIDIA_HGX_B300,
            GpuPlatformEnum.INTEL_GD3,
            GpuPlatformEnum.NVIDIA_GH200,
            GpuPlatformEnum.NVIDIA_GB200);

    /**
     * Subset whose result carries true as its second constructor argument; every other supported
     * platform gets false.
     */
    private static final EnumSet<GpuPlatformEnum> SUPPORT_PASSIVECHECK_PLATFORM = EnumSet.of(
            GpuPlatformEnum.AMD_MI300X,
            GpuPlatformEnum.AMD_MI325X,
            GpuPlatformEnum.AMD_MI355X);

    @Override
    public GpuSupportedResult checkGpuSupport() throws BMCCommandRequestException {
        // The checkers are built fresh on each call, so they always use the current provider and
        // bmcConfig.
        final List<GpuPlatformChecker> allChecker = getAllChecker();
        for (GpuPlatformChecker checker : allChecker) {
            try {
                GpuPlatformEnum platform = checker.check();
                // An unsupported platform does not end the search; later checkers still get a
                // chance.
                if (!SUPPORT_GPU_PLATFORM.contains(platform)) {
                    continue;
                }

                return new GpuSupportedResult(platform,
                        SUPPORT_PASSIVECHECK_PLATFORM.contains(platform));
            } catch (BMCNoResponseException | BMCAuthException e) {
                // These are caught ahead of the broader request exception, so they propagate at
                // once instead of being logged and skipped.
                throw e;
            } catch (BMCCommandRequestException e) {
                // The checker class name is logged so the failing probe can be identified; the
                // loop then moves on to the next checker.
                LOGGER.warn("Failed to use {} to check GPU support with BMC {}",
                        checker.getClass().getName(), getBMCInterfaceConfig().getIp(), e);
            }
        }
        return new GpuSupportedResult();
    }

    /**
     * List order sets priority, because checkSupport returns on the first supported match; Gd2 is
     * therefore probed first and Gb200 last.
     */
    private List<GpuPlatformChecker> getAllChecker() {
        List<GpuPlatformChecker> allCheckerList = new ArrayList<>();
        allCheckerList.add(new Gd2GpuChecker(resourceCtrlProvider, bmcConfig));
        allCheckerList.add(new HgxGpuChecker(resourceCtrlProvider, bmcConfig));
        allCheckerList.add(new Mi300xGpuChecker(resourceCtrlProvider, bmcConfig));
        allCheckerList.add(new Gd3GpuChecker(resourceCtrlProvider, bmcConfig));
        allCheckerList.add(new Gh200GpuChecker(resourceCtrlProvider, bmcConfig));
        allCheckerList.add(new Gb200GpuChecker(resourceCtrlProvider, bmcConfig));
        return allCheckerList;
    }

}
