/*
 * Answers through the output's supported flag. A BMC that cannot be asked gives
 * IsPassiveCheckSupportedException.
 */
package com.velvera.ssm.usecase.bmc.passivecheck;

/**
 * Tells whether a BMC supports passive checks.
 */
public interface IsPassiveCheckSupportedInteractor {
    void execute(IsPassiveCheckSupportedInput input, IsPassiveCheckSupportedOutput output)
            throws IsPassiveCheckSupportedException;
}
