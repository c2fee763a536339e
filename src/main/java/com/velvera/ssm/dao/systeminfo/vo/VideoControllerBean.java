/*
 * Holds one video controller record as seventeen properties, on top of BaseDumpDomainBean: names,
 * driver details, adapter memory, and refresh and colour settings. Each has a plain get/set pair,
 * and values go in and out untouched. No unit conversion, range check or relation between fields
 * is enforced. For example, minRefreshRate may be set above maxRefreshRate and will be kept that
 * way, and any getter may return null.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;
import java.util.Date;

public class VideoControllerBean extends BaseDumpDomainBean implements Serializable {
  /**
   * This stream id is fixed, so changing it makes streams written with the old value fail to
   * deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = -3086076625087812290L;

  private String videocontrollerId;
  private String name;
  private String description;
  private String adapterDacType;
  private String videoProcessor;
  private String installedDisplayDrivers;
  private Date driverDate;
  private String driverVersion;
  private String infFilename;
  private String infSection;
  /**
   * The numeric fields are wrappers, so an unset value reads as null, and unboxing one into an int
   * throws NullPointerException.
   */
  private Integer adapterRam;
  private Integer currentBitsPerPixel;
  private Integer currentRefreshRate;
  private Integer maxRefreshRate;
  private Integer minRefreshRate;
  /**
   * This is held as text rather than a boolean, so callers decide how to interpret it.
   */
  private String monochrome;
  private String videoModeDescription;
  public String getVideocontrollerId() {
  	return videocontrollerId;
  }
  public void setVideocontrollerId(String videocontrollerId) {
  	this.videocontrollerId = videocontrollerId;
  }
  public String getName() {
  	return name;
  }
  public void setName(String name) {
  	this.name = name;
  }
  public String getDescription() {
  	return description;
  }
  public void setDescription(String description) {
  	this.description = description;
  }
  public String getAdapterDacType() {
  	return adapterDacType;
  }
  public void setAdapterDacType(String adapterDacType) {
  	this.adapterDacType = adapterDacType;
  }
  public String getVideoProcessor() {
  	return videoProcessor;
  }
  public void setVideoProcessor(String videoProcessor) {
  	this.videoProcessor = videoProcessor;
  }
  public String getInstalledDisplayDrivers() {
  	return installedDisplayDrivers;
  }
  public void setInstalledDisplayDrivers(String installedDisplayDrivers) {
  	this.installedDisplayDrivers = installedDisplayDrivers;
  }
  public Date getDriverDate() {
  	return driverDate;
  }
  /**
   * The setter keeps the caller's Date object rather than a copy, and getDriverDate hands out that
   * same object. Later changes to it through any reference therefore show in this bean.
   */
  public void setDriverDate(Date driverDate) {
  	this.driverDate = driverDate;
  }
  public String getDriverVersion() {
  	return driverVersion;
  }
  public void setDriverVersion(String driverVersion) {
  	this.driverVersion = driverVersion;
  }
  public String getInfFilename() {
  	return infFilename;
  }
  public void setInfFilename(String infFilename) {
  	this.infFilename = infFilename;
  }
  public String getInfSection() {
  	return infSection;
  }
  public void setInfSection(String infSection) {
  	this.infSection = infSection;
  }
  public Integer getAdapterRam() {
  	return adapterRam;
  }
  public void setAdapterRam(Integer adapterRam) {
  	this.adapterRam = adapterRam;
  }
  public Integer getCurrentBitsPerPixel() {
  	return currentBitsPerPixel;
  }
  public void setCurrentBitsPerPixel(Integer currentBitsPerPixel) {
  	this.currentBitsPerPixel = currentBitsPerPixel;
  }
  public Integer getCurrentRefreshRate() {
  	return currentRefreshRate;
  }
  public void setCurrentRefreshRate(Integer currentRefreshRate) {
  	this.currentRefreshRate = currentRefreshRate;
  }
  public Integer getMaxRefreshRate() {
  	return maxRefreshRate;
  }
  public void setMaxRefreshRate(Integer maxRefreshRate) {
  	this.maxRefreshRate = maxRefreshRate;
  }
  public Integer getMinRefreshRate() {
  	return minRefreshRate;
  }
  public void setMinRefreshRate(Integer minRefreshRate) {
  	this.minRefreshRate = minRefreshRate;
  }
  public String getMonochrome() {
  	return monochrome;
  }
  public void setMonochrome(String monochrome) {
  	this.monochrome = monochrome;
  }
  public String getVideoModeDescription() {
  	return videoModeDescription;
  }
  /**
   * This is set independently of the numeric fields above, so it can disagree with
   * currentBitsPerPixel or currentRefreshRate when callers set them separately.
   */
  public void setVideoModeDescription(String videoModeDescription) {
  	this.videoModeDescription = videoModeDescription;
  }
}
