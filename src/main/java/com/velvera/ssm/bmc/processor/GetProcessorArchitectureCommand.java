package com.velvera.ssm.bmc.processor;

import com.velvera.ssm.bmc.BMCCommand;

/**
 * This interface is used to get the processor architecture of BMC.
 */
public interface GetProcessorArchitectureCommand extends BMCCommand
{
    /**
     * Gets the processor architecture of BMC.
     *
     * @return the processor architecture of BMC.
     */
    String execute();

}
