package com.velvera.ssm.bmc.file;

import com.velvera.ssm.bmc.BMCCommand;

/**
 * Downloads a file from the BMC.
 */
public interface DownloadFileCommand extends BMCCommand {
}
