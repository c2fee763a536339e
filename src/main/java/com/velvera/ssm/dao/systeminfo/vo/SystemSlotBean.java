/*
 * Holds one system slot record as fifteen properties, on top of what BaseDumpDomainBean carries.
 * Each field has a get/set pair that stores and returns the value as given. Widths and the shared
 * flag are kept as text, so numeric or boolean use needs parsing by the caller. No field is
 * validated or defaulted, so any getter can return null.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

public class SystemSlotBean extends BaseDumpDomainBean implements Serializable {
  /**
   * An explicit id keeps serialization from depending on a computed class hash, so adding fields
   * does not by itself stop older streams from being read.
   */
  private static final long serialVersionUID = 1L;
  private String systemslotId;
  private String tag;
  private String slotDesignation;
  private String caption;
  /**
   * This is stored as text like dataBusWidth, and nothing here converts or compares the two.
   */
  private String maxDataWidth;
  private String model;
  /**
   * This is the only numeric field in the class. As an Integer it may be null, and unboxing a null
   * from getCnNumber into an int throws NullPointerException.
   */
  private Integer cnNumber;
  private String partNumber;
  private String pmeSignal;
  private String purposeDescription;
  private String serialNumber;
  private String shared;
  private String ver;
  private String soltType;
  private String dataBusWidth;

  public String getSystemslotId() {
    return systemslotId;
  }

  public void setSystemslotId(String systemslotId) {
    this.systemslotId = systemslotId;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getSlotDesignation() {
    return slotDesignation;
  }

  public void setSlotDesignation(String slotDesignation) {
    this.slotDesignation = slotDesignation;
  }

  public String getCaption() {
    return caption;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public String getMaxDataWidth() {
    return maxDataWidth;
  }

  public void setMaxDataWidth(String maxDataWidth) {
    this.maxDataWidth = maxDataWidth;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public Integer getCnNumber() {
    return cnNumber;
  }

  public void setCnNumber(Integer cnNumber) {
    this.cnNumber = cnNumber;
  }

  public String getPartNumber() {
    return partNumber;
  }

  public void setPartNumber(String partNumber) {
    this.partNumber = partNumber;
  }

  public String getPmeSignal() {
    return pmeSignal;
  }

  public void setPmeSignal(String pmeSignal) {
    this.pmeSignal = pmeSignal;
  }

  public String getPurposeDescription() {
    return purposeDescription;
  }

  public void setPurposeDescription(String purposeDescription) {
    this.purposeDescription = purposeDescription;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getShared() {
    return shared;
  }

  public void setShared(String shared) {
    this.shared = shared;
  }

  public String getVer() {
    return ver;
  }

  public void setVer(String ver) {
    this.ver = ver;
  }

  public String getSoltType() {
    return soltType;
  }

  /**
   * The bean property name derived from these accessors is soltType, so anything binding by
   * property name must use that exact spelling.
   */
  public void setSoltType(String soltType) {
    this.soltType = soltType;
  }

  public String getDataBusWidth() {
    return dataBusWidth;
  }

  public void setDataBusWidth(String dataBusWidth) {
    this.dataBusWidth = dataBusWidth;
  }
}
