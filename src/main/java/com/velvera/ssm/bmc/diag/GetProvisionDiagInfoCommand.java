package com.velvera.ssm.bmc.diag;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.Optional;

/**
 * Reads the area the BMC reserves for provision diagnostics.
 */
public interface GetProvisionDiagInfoCommand extends BMCCommand {
    /**
     * @return The area, or empty when the BMC answers too little.
     */
    Optional<ProvisionDiagInfo> execute() throws BMCCommandRequestException;
}
