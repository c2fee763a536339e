/*
 * Asks the NVIDIA HGX resource controller, obtained from the injected provider for the configured
 * BMC, which GPU platform the BMC reports, and returns that answer unchanged. Resource request
 * failures are converted into BMC command exceptions by the shared mapper. A not-found resource
 * gets no special handling here.
 */
package com.velvera.ssm.gpu.common.platformchecker.impl.nvidia;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceControllerProxy;

public class HgxGpuChecker implements GpuPlatformChecker
{

    private final ResourceControllerProvider provider;
    private final BmcInterfaceConfig bmcConfig;

    public HgxGpuChecker(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig)
    {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
    }

    @Override
    public GpuPlatformEnum check() throws BMCCommandRequestException
    {
        // The controller is obtained outside the try block because provide declares no checked
        // resource exception. Only the remote query can raise one.
        HgxGpuResourceController controller =
                provider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
        try
        {
            return controller.getGpuPlatform();
        }
        catch (ResourceRequestException e)
        {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

}
