/*
 * Declares the view of an exported bundle: its folder, the local path of one contained file chosen
 * by a byte option, and cleanup.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.io.IOException;

public interface IAllInOneFileExport {
    String getExportFolder() throws BMCCommandRequestException;
    String getFilePath(byte option) throws BMCCommandRequestException ;
    void cleanUp() throws IOException ;
}
