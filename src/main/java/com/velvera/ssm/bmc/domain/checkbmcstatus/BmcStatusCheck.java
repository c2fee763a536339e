package com.velvera.ssm.bmc.domain.checkbmcstatus;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * One precondition on a BMC. A failure is reported by throwing, not by a return value.
 */
public interface BmcStatusCheck {

  /**
   * Checks BMC status. If fail to get BMC status, throws BMCCommandRequestException
   *
   * @param bmcConfig BMC interface configuration
   * @throws BMCCommandRequestException When fail to check BMC status
   */
  void check(BmcInterfaceConfig bmcConfig) throws BMCCommandRequestException;
}
