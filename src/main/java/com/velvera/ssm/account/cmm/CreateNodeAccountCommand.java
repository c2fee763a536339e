/*
 * Command contract for creating an account on one blade node, identified by id, from a BMC
 * credential.
 */
package com.velvera.ssm.account.cmm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface CreateNodeAccountCommand extends BMCCommand {
    void createAccount(BMCCredential bmcCredential, String bladeNodeId) throws BMCCommandRequestException;
}
