package com.velvera.ssm.bmc.diag;

/**
 * The area the BMC reserves for provision diagnostics.
 */
public interface ProvisionDiagInfo {
}
