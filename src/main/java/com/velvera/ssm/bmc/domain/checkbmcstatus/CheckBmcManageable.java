/*
 * Asks each manageable-check command from the provider in turn until one succeeds, gathering the
 * errors of the failed ones into a single Result, and turns a failed Result into an exception.
 */
package com.velvera.ssm.bmc.domain.checkbmcstatus;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.global.CheckManageableCommand;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Check whether the BMC is manageable (not in Corrupted Firmware state).
 *
 * <p>Tries each available manageable-check command and returns immediately once any
 * of them succeeds. If none succeeds, the collected error is thrown.
 */
public class CheckBmcManageable implements BmcStatusCheck {

  private static final Logger LOGGER = LoggerFactory.getLogger(CheckBmcManageable.class);
  private final BMCCommandProvider bmcCmdProvider;

  public CheckBmcManageable(BMCCommandProvider bmcCmdProvider) {
    this.bmcCmdProvider = bmcCmdProvider;
  }

  @Override
  public void check(BmcInterfaceConfig bmcConfig) throws BMCCommandRequestException {
    // Serves as the error aggregate; whether an empty command list ends in a throw depends on how
    // this initial Result answers isFail.
    Result result = new Result(false);

    List<CheckManageableCommand> commands =
        this.bmcCmdProvider.getAllCommands(bmcConfig, CheckManageableCommand.class);
    for (CheckManageableCommand cmd : commands) {
      Result cmdResult = cmd.checkManageable();
      // Each attempt is logged at debug with the command class and its result before the success
      // test.
      LOGGER.debug("{} Check manageable cmd: {}, ret: {}", LoggerUtil.getLogPrefix(bmcConfig),
              cmd.getClass().getName(), cmdResult);

      if (cmdResult.isSuccess()) {
        return;
      }

      // Errors pile up across failed commands and are only used if no later command succeeds.
      result.addErrors(cmdResult.getErrors());
    }

    checkIsFailed(result);
  }

  private static void checkIsFailed(Result result) throws BMCCommandRequestException {
    if (result.isFail()) {
      Throwable ex = result.getError();
      // A BMC request error is rethrown unchanged so callers keep its specific type; any other
      // error is wrapped in UnhandledException.
      if (ex instanceof BMCCommandRequestException bmcCommandRequestException) {
        throw bmcCommandRequestException;
      } else {
        throw new UnhandledException(result.getError(), "Unable to determine BMC manageability.");
      }
    }
  }
}
