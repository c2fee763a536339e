/*
 * Collects which BMC status checks to run through chained flag setters, then build turns the set
 * flags into check objects that share one command provider and wraps them in a BmcStatusChecker.
 */
package com.velvera.ssm.bmc.domain.checkbmcstatus;

import com.velvera.ssm.bmc.BMCCommandProvider;

import java.util.ArrayList;
import java.util.List;

public final class BmcStatusCheckerBuilder {

  private final BMCCommandProvider bmcCmdProvider;
  /**
   * Flags start false; each setter only turns one on, so repeated calls change nothing.
   */
  private boolean checkAlive;
  private boolean checkManageable;
  private boolean checkPowerOn;
  private boolean checkSensorsEnabled;

  private BmcStatusCheckerBuilder(BMCCommandProvider bmcCmdProvider) {
    this.bmcCmdProvider = bmcCmdProvider;
  }

  public static BmcStatusCheckerBuilder custom(BMCCommandProvider bmcCmdProvider) {
    return new BmcStatusCheckerBuilder(bmcCmdProvider);
  }

  public BmcStatusCheckerBuilder checkAlive() {
    this.checkAlive = true;
    return this;
  }

  public BmcStatusCheckerBuilder checkManageable() {
    this.checkManageable = true;
    return this;
  }

  public BmcStatusCheckerBuilder checkPowerOn() {
    this.checkPowerOn = true;
    return this;
  }

  public BmcStatusCheckerBuilder checkSensorsEnabled() {
    this.checkSensorsEnabled = true;
    return this;
  }

  /**
   * Checks are added in a fixed order (alive, manageable, power on, then voltage sensors),
   * whatever order the setters were called in; with no flag set, the checker passes every config.
   */
  public BmcStatusChecker build() {
    List<BmcStatusCheck> bmcStatusCheck = new ArrayList<>();
    if (checkAlive) {
      bmcStatusCheck.add(new CheckBmcAlive(bmcCmdProvider));
    }
    if (checkManageable) {
      bmcStatusCheck.add(new CheckBmcManageable(bmcCmdProvider));
    }
    if (checkPowerOn) {
      bmcStatusCheck.add(new CheckSystemPowerOn(bmcCmdProvider));
    }
    if (checkSensorsEnabled) {
      bmcStatusCheck.add(new CheckVoltageSensor(bmcCmdProvider));
    }
    return new BmcStatusChecker(bmcStatusCheck);
  }

}
