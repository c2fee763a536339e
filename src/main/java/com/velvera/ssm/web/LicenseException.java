/*
 * Carries, besides the message, whether the licence is activated, whether its trial has expired
 * and the trial's end date. All three are fixed at construction and only read back through
 * getters.
 */
package com.velvera.ssm.web;

import java.util.Date;

/**
 * A licence that is not activated or whose trial has expired; ErrorPage shows which.
 */
public class LicenseException extends Exception {

  private static final long serialVersionUID = 1L;

  private final boolean mActivated;

  private final boolean mTrialExpire;

  /**
   * May be null; the constructor stores whatever it is given.
   */
  private final Date mTrialExpireDate;

  public LicenseException(String aMessage, boolean aActivated, boolean aTrialExpire, Date aTrialExpireDate) {
    super(aMessage);
    mActivated = aActivated;
    mTrialExpire = aTrialExpire;
    mTrialExpireDate = aTrialExpireDate;
  }

  public boolean isActivated() {
    return mActivated;
  }

  public boolean isTrialExpire() {
    return mTrialExpire;
  }

  public Date getTrialExpireDate() {
    return mTrialExpireDate;
  }
}
