/*
 * Reports the GPU platform behind one BMC by asking an HgxGpuResourceController, which the
 * provider supplies for the stored BMC configuration. Redfish request failures come back to the
 * caller as BMC command failures.
 */
package com.velvera.ssm.gpu.common.platformchecker.impl.hgxh100;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceControllerProxy;

public class HgxH100GpuChecker implements GpuPlatformChecker {

    private final ResourceControllerProvider provider;
    private final BmcInterfaceConfig bmcConfig;

    public HgxH100GpuChecker(
            ResourceControllerProvider provider,
            BmcInterfaceConfig bmcConfig
    ) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
    }

    @Override
    public GpuPlatformEnum check() throws BMCCommandRequestException {
        // A controller is obtained on every check call. A ResourceRequestException from the
        // platform query is rethrown as the BMCCommandRequestException that
        // BmcCmdRequestExceptionMapper builds for this BMC.
        HgxGpuResourceController controller = provider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
        try {
            return controller.getGpuPlatform();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Always NVIDIA_HGX_H100, whatever check returns.
     */
    public GpuPlatformEnum getName() {
        return GpuPlatformEnum.NVIDIA_HGX_H100;
    }
}
