package com.velvera.ssm.redfish.oem.leakdetection;

/**
 * Reaction to a detected leak, mapped to BmcPowerOption when a request is built.
 */
public enum PowerMode {
  /** shut down system power immediately */
  POWER_OFF,
  /** allows for graceful shutdown of server */
  GRACEFUL_POWER_OFF,
  /** do nothing */
  DO_NOTHING
}
