/*
 * Declares a cipher step and a cleanup step for an import bundle, failing with BMC-command or I/O
 * errors respectively.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.io.IOException;

public interface IAllInOneFileImport {
    void cipher() throws BMCCommandRequestException;
    void cleanUp() throws IOException;
}
