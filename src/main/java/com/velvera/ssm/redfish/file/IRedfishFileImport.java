/*
 * Sends one or more file types to a BMC for a request; RedfishFileUtil calls update and then
 * cleanUp.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.FileTypeEnum;

public interface IRedfishFileImport {
    void update(FileActionRequest req, FileTypeEnum... fileTypeEnums) throws BMCCommandRequestException;
    void cleanUp();
}
