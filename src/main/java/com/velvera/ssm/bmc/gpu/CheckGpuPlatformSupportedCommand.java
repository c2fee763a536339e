package com.velvera.ssm.bmc.gpu;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Returns the detected GPU platform together with the passive-check flag in one result.
 */
public interface CheckGpuPlatformSupportedCommand extends BMCCommand {
    /**
     * Detect if there is any GPU Support
     */
    public GpuSupportedResult checkGpuSupport() throws BMCCommandRequestException;
}
