/*
 * The command contract for pushing DmiInfoData to the BMC, the reverse of DownloadDmiInfoCommand.
 */
package com.velvera.ssm.bmc.dmi;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Uploads DMI info of the system to the BMC.
 */
public interface UploadDmiInfoCommand extends BMCCommand {
    void upload(DmiInfoData dmiInfoData) throws BMCCommandRequestException;
}
