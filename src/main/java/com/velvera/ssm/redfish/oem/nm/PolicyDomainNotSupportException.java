/*
 * Signals that a node manager policy domain is not supported, built from a BMC config with an
 * empty message.
 */
package com.velvera.ssm.redfish.oem.nm;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public class PolicyDomainNotSupportException extends BMCCommandRequestException {
  private static final long serialVersionUID = 1L;

  public PolicyDomainNotSupportException(BmcInterfaceConfig bmcConfig) {
    super(bmcConfig, "");
  }
}
