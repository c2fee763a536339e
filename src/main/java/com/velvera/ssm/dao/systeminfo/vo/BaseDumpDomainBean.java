/*
 * Fields shared by the device beans that extend it; SystemInfoFilter finds getters with getMethod,
 * which includes inherited public methods, so these properties can be configured for any subclass.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.util.Date;

public class BaseDumpDomainBean {

  /**
   * Primitive, so it defaults to 0, while the other ids may be null.
   */
  private int seq;
  private Integer instanceId;
  private Integer hostObjectId;
  private Date lastCheck;

  public int getSeq() {
    return seq;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  public Integer getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(Integer instanceId) {
    this.instanceId = instanceId;
  }

  public Integer getHostObjectId() {
    return hostObjectId;
  }

  public void setHostObjectId(Integer hostObjectId) {
    this.hostObjectId = hostObjectId;
  }

  public Date getLastCheck() {
    return lastCheck;
  }

  public void setLastCheck(Date lastCheck) {
    this.lastCheck = lastCheck;
  }

}
