/*
 * Runs an export for a request, returns the resulting bundle, and removes leftovers through
 * cleanUp.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface IRedfishFileExport {
    IAllInOneFileExport getOuput(FileActionRequest req) throws BMCCommandRequestException;
    void cleanUp() ;
}
