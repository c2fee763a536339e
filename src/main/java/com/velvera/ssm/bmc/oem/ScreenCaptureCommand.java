/*
 * A BMC command that saves a screenshot of the system console under the given file name.
 */
package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Saves a screenshot of the system console.
 */
public interface ScreenCaptureCommand extends BMCCommand {
    void execute(String fileName) throws BMCCommandRequestException;
}
