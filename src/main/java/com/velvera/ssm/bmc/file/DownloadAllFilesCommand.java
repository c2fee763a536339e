package com.velvera.ssm.bmc.file;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * The interface for downloading all files from the BMC.
 */
public interface DownloadAllFilesCommand extends BMCCommand {

    /**
     * @param filePath path to save the downloaded files
     */
    void downloadAllFile(String filePath) throws BMCCommandRequestException;
}
