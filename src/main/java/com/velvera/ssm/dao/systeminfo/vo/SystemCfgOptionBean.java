/*
 * Carries one configuration option string and its id as a serializable bean extending
 * BaseDumpDomainBean. The accessors pass values through unchanged, and either field stays null
 * until set.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

public class SystemCfgOptionBean extends BaseDumpDomainBean implements Serializable {
  private static final long serialVersionUID = 1L;
  private String systemCfgOptionId;
  private String cfgOption;

  public String getSystemCfgOptionId() {
    return systemCfgOptionId;
  }

  public void setSystemCfgOptionId(String systemCfgOptionId) {
    this.systemCfgOptionId = systemCfgOptionId;
  }

  public String getCfgOption() {
    return cfgOption;
  }

  public void setCfgOption(String cfgOption) {
    this.cfgOption = cfgOption;
  }
}
