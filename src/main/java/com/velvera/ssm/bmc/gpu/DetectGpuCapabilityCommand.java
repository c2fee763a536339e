package com.velvera.ssm.bmc.gpu;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Reports GPU support as two separate flags, one for read and one for write.
 */
public interface DetectGpuCapabilityCommand extends BMCCommand {
    /**
     * Detect if there is any GPU Support
     */
    public GpuCapability detectGpuSupport() throws BMCCommandRequestException;
}
