package com.velvera.ssm.bmc.global;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.common.Result;

/**
 * Tells whether the BMC can be managed, i.e. its firmware is not corrupted.
 */
public interface CheckManageableCommand extends BMCCommand {
    /**
     * @return Success when manageable; otherwise a failure holding the reason.
     */
    Result checkManageable();
}
