package com.velvera.ssm.gpu.common.platformchecker;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;

/**
 * Each implementation shown tests for one platform and returns NONE when the bmc is not that
 * platform.
 */
public interface GpuPlatformChecker {

    /**
     * Checks the bmc's platform type.
     *
     * @return the bmc's platform type.
     * @throws com.velvera.ssm.bmc.exception.BMCCommandRequestException
     *             if an error occurs during request making, reply receiving
     *             or reply parsing.
     */
    GpuPlatformEnum check() throws BMCCommandRequestException;
}
