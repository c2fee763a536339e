/*
 * Fails a status check with SystemPowerOffException when the BMC reports that the system is
 * powered off.
 */
package com.velvera.ssm.bmc.domain.checkbmcstatus;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.chassis.IsPowerOnCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.SystemPowerOffException;

public class CheckSystemPowerOn implements BmcStatusCheck {

  private final BMCCommandProvider bmcCmdProvider;

  public CheckSystemPowerOn(BMCCommandProvider bmcCmdProvider) {
    this.bmcCmdProvider = bmcCmdProvider;
  }

  @Override
  public void check(BmcInterfaceConfig bmcConfig) throws BMCCommandRequestException {
    if (isSystemPowerOff(bmcConfig)) {
      throw new SystemPowerOffException(bmcConfig);
    }
  }

  /**
   * Builds one IsPowerOnCommand from the provider and negates its answer; an exception from
   * creating or running it propagates instead of counting as powered off.
   */
  private boolean isSystemPowerOff(BmcInterfaceConfig bmcConfig)
      throws BMCCommandRequestException {
    IsPowerOnCommand command =
        this.bmcCmdProvider.createCommand(bmcConfig, IsPowerOnCommand.class);
    return !command.isPowerOn();
  }

}
