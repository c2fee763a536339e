/*
 * Fails a status check with BMCNoResponseException unless at least one of the connection commands
 * the provider supplies for this configuration reports the BMC as connectable.
 */
package com.velvera.ssm.bmc.domain.checkbmcstatus;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.global.CheckConnectionCommand;

import java.util.List;

public class CheckBmcAlive implements BmcStatusCheck {

  private final BMCCommandProvider bmcCmdProvider;

  public CheckBmcAlive(BMCCommandProvider bmcCmdProvider) {
    this.bmcCmdProvider = bmcCmdProvider;
  }

  @Override
  public void check(BmcInterfaceConfig bmcConfig) throws BMCCommandRequestException {
    List<CheckConnectionCommand> commands =
        this.bmcCmdProvider.getAllCommands(bmcConfig, CheckConnectionCommand.class);
    // An empty command list also satisfies noneMatch, so having no available command counts as no
    // response.
    if (commands.stream().noneMatch(CheckConnectionCommand::isConnectable)) {
      throw new BMCNoResponseException(bmcConfig);
    }
  }
}
