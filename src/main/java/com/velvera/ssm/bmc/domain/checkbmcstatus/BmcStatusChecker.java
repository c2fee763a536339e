/*
 * Runs a fixed list of status checks in order against one BMC configuration; the first check that
 * throws ends the run.
 */
package com.velvera.ssm.bmc.domain.checkbmcstatus;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.ArrayList;
import java.util.List;

public class BmcStatusChecker {

  private final List<BmcStatusCheck> bmcStatusChecks;

  public BmcStatusChecker(List<BmcStatusCheck> bmcStatusChecks) {
    // Copied, so later changes to the caller's list do not alter this checker.
    this.bmcStatusChecks = new ArrayList<>(bmcStatusChecks);
  }

  public void check(BmcInterfaceConfig config) throws BMCCommandRequestException {
    for (BmcStatusCheck bmcStatusCheck : bmcStatusChecks) {
      bmcStatusCheck.check(config);
    }
  }
}
