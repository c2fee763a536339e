/*
 * The command contract for pulling the system's DMI info from the BMC.
 */
package com.velvera.ssm.bmc.dmi;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Downloads the DMI info of the system from the BMC.
 */
public interface DownloadDmiInfoCommand extends BMCCommand {
    /**
     * A failed request throws instead of returning partial data.
     */
    DmiInfoData download() throws BMCCommandRequestException;
}
