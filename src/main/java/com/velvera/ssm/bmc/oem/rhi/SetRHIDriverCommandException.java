package com.velvera.ssm.bmc.oem.rhi;

/**
 * Indicates a problem processing a set RHI driver request.
 */
public class SetRHIDriverCommandException extends Exception {
  /**
   * A fixed serialVersionUID keeps the serialized form stable across builds.
   */
  private static final long serialVersionUID = 1L;

  public SetRHIDriverCommandException(String msg) {
    super(msg);
  }
}
