/*
 * Command contract for deleting the account that the command itself uses on the BMC.
 */
package com.velvera.ssm.account.cmm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface DeleteAccountCommand extends BMCCommand {
    void deleteSelfAccount() throws BMCCommandRequestException;
}
