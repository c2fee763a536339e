/*
 * Works out which AMD accelerator family a BMC reports by reading the UBB model string through the
 * AMD Redfish resource controller. The string is matched against three case-insensitive patterns
 * in a fixed order. A missing UBB, an empty model, an unmatched model or a not-found resource all
 * yield NONE. Any other resource request failure is turned into a BMC command exception by the
 * shared mapper.
 */
package com.velvera.ssm.gpu.common.platformchecker.impl.mi300x;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.UbbObject;
import com.velvera.ssm.redfish.gpu.amd.AmdGpuResourceControllerProxy;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mi300xGpuChecker implements GpuPlatformChecker
{
    /**
     * The patterns are used with find(), so they match anywhere in the model string. For example,
     * "AMD Instinct MI300X" matches this pattern, and "mi308" matches too because the trailing x
     * is optional.
     */
    private static final Pattern PATTERN_MI300 =
            Pattern.compile("mi30[0-9]x?", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_MI325 =
            Pattern.compile("mi32[0-9]x?", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_MI355 =
            Pattern.compile("mi35[0-9]x?", Pattern.CASE_INSENSITIVE);
    private static final Logger LOGGER = LoggerFactory.getLogger(Mi300xGpuChecker.class);
    private static final String CHECK_FAIL_MESSAGE = "[{}] Failed to retrieve UBB.";
    private final ResourceControllerProvider provider;
    private final BmcInterfaceConfig bmcConfig;

    public Mi300xGpuChecker(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig)
    {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
    }

    @Override
    public GpuPlatformEnum check() throws BMCCommandRequestException
    {
        try
        {
            UbbObject ubb =
                    provider.provide(AmdGpuResourceControllerProxy.class, bmcConfig).getUbb();
            // An absent UBB or a blank model is treated as "no AMD platform" rather than as an
            // error.
            if (ubb == null || StringUtil.isEmpty(ubb.getModel()))
            {
                return GpuPlatformEnum.NONE;
            }
            else if (PATTERN_MI300.matcher(ubb.getModel()).find())
            {
                return GpuPlatformEnum.AMD_MI300X;
            }
            else if (PATTERN_MI325.matcher(ubb.getModel()).find())
            {
                return GpuPlatformEnum.AMD_MI325X;
            }
            else if (PATTERN_MI355.matcher(ubb.getModel()).find())
            {
                return GpuPlatformEnum.AMD_MI355X;
            }
            else
            {
                return GpuPlatformEnum.NONE;
            }
        }
        catch (ResourceNotFoundException e)
        {
            // A missing UBB resource is only logged at debug level, tagged with the BMC IP, and
            // reported as NONE. Without this catch the general handler below would map it to
            // UnsupportedBMCException and abort detection.
            LOGGER.debug(CHECK_FAIL_MESSAGE, bmcConfig.getIp(), e);
            return GpuPlatformEnum.NONE;
        }
        catch (ResourceRequestException e)
        {
            // Every other Redfish failure, such as an auth, unreachable or no-response error, is
            // rethrown as the matching BMC command exception.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
