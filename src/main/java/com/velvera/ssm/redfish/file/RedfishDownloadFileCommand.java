/*
 * Copies one file out of an already exported bundle to a caller-given path. The bundle must be
 * supplied through the one-argument constructor before getFile is used.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.DownloadFileCommand;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

import java.io.IOException;

@Order(1)
public class RedfishDownloadFileCommand extends AbstractRedfishCommand implements DownloadFileCommand {

    private IAllInOneFileExport mFile = null;

    public RedfishDownloadFileCommand() {
    }
    public RedfishDownloadFileCommand(IAllInOneFileExport aFile) {
        mFile = aFile;
    }
    /**
     * The option code picks the file inside the bundle. Any copy IOException becomes a
     * BMCCommandRequestException whose message names that code.
     */
    public void getFile(String aPath, byte aOptionCode) throws BMCCommandRequestException {
        try
        {
            String smbiosFile = mFile.getFilePath(aOptionCode);
            FileUtil.copy(smbiosFile, aPath);
        }
        catch (IOException ioe)
        {
            throw new BMCCommandRequestException("Failed to get file with option = " + aOptionCode);
        }
    }
}
