/*
 * A BMC command that returns the activated licence keys as a list of License objects, throwing on
 * failure.
 */
package com.velvera.ssm.bmc.license;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.List;

/**
 * Lists the licence keys activated on the BMC.
 */
public interface QueryLicenseCommand extends BMCCommand {
    List<License> queryKey() throws BMCCommandRequestException;
}
