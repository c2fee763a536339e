/*
 * Carries one sensor between SsmIPMI's SDR read and the stored sensor configuration: readSensor
 * fills it from the BMC's record and reading, and lists of it are written to and read back from
 * the JSON configuration file. Its getter and setter names define the JSON keys, so renaming one
 * changes the file format and a value stored under the old key is no longer mapped. Apart from the
 * -1 limits, every field starts at its Java default.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.plugin.SeverityEnum;

import java.io.Serializable;

/**
 * One sensor of a BMC: its reading, unit, limits and the state checked against them. The six
 * thresholds are upper/lower non-recoverable (NR), critical (C) and non-critical (NC); an
 * assertion flag tells whether the BMC raises events on a threshold, a mask flag whether the
 * threshold is readable. Limits a sensor lacks are -1.
 */
public class SensorBean implements Serializable {
	/**
	 * Used only by Java serialization; the JSON configuration does not depend on it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Sensor number; power supply and smart battery sensors use derived indexes.
	 */
	private int index;
	/**
	 * The record's sensor ID text, trimmed; its length comes from 5 bits, so at most 31
	 * characters.
	 */
	private String name;
	/**
	 * Converted reading; for a discrete sensor the raw state bits.
	 */
	private double reading;
	/**
	 * One of getUnit's fixed texts, "unspecified" for any unit code it does not list.
	 */
	private String unit;
	/**
	 * Exit code value (OK 0, WARNING 1, CRITICAL 2) of the reading.
	 */
	private int state;
	/**
	 * readSensor sets severity and state together, state being derived from it, so setting one
	 * alone leaves the two out of step.
	 */
	private SeverityEnum severity;
	/**
	 * Sensor type code (SensorTypeEnum).
	 */
	private int sensorType;
	/**
	 * Where the reading comes from (SensorSource); 0 for the BMC's own sensors.
	 */
	private int source;
	/**
	 * Owner (slave) address of the sensor.
	 */
	private byte slave;
	/**
	 * True after a read only when the BMC reports scanning on and the reading available;
	 * initIPMICfg replaces it with the stored choice for a sensor already configured.
	 */
	private boolean monitored;
	/**
	 * True when Get Sensor Reading reports scanning off.
	 */
	private boolean scanningDisabled;
	/**
	 * Upper limit the checks use: the upper critical threshold.
	 */
	private double hiLimit = -1;
	/**
	 * Lower limit the checks use: the lower critical threshold.
	 */
	private double lowLimit = -1;
	/**
	 * Copies of hiLimit and lowLimit taken when the sensor is read, so the BMC's own values stay
	 * known after the configuration overrides hiLimit and lowLimit.
	 */
	private double factoryHiLimit = -1;
	private double factoryLowLimit = -1;
	/**
	 * Thresholds in the sensor's unit; each stays -1 when the record marks it unreadable or the
	 * sensor is not a threshold sensor of a full record.
	 */
	private double hiNRLimit = -1;
	private double hiCLimit = -1;
	private double hiNCLimit = -1;
	private double lowNRLimit = -1;
	private double lowCLimit = -1;
	private double lowNCLimit = -1;
	/**
	 * Each assertion flag is true when either of its threshold's two event bits, going low or
	 * going high, is set in the record's assertion mask.
	 */
	private boolean uNRAssertionEnabled;
	private boolean uCAssertionEnabled;
	private boolean uNCAssertionEnabled;
	private boolean lNRAssertionEnabled;
	private boolean lCAssertionEnabled;
	private boolean lNCAssertionEnabled;
	/**
	 * Readability is kept only for the NR and critical thresholds; for the non-critical ones it
	 * shows only as a limit of -1.
	 */
	private boolean uNRMaskEnabled;
	private boolean uCMaskEnabled;
	private boolean lNRMaskEnabled;
	private boolean lCMaskEnabled;

	public int getIndex() {
		return index;
	}

	/**
	 * initIPMICfg and getSensorBeanByIndex match sensors by this value; sensors read from an SDR
	 * hold 0–255.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getReading() {
		return reading;
	}

	public void setReading(double reading) {
		this.reading = reading;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public SeverityEnum getSeverity() {
		return severity;
	}

	public void setSeverity(SeverityEnum severity) {
		this.severity = severity;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public byte getSlave() {
		return slave;
	}

	public void setSlave(byte slave) {
		this.slave = slave;
	}

	public boolean isMonitored() {
		return monitored;
	}

	public void setMonitored(boolean monitored) {
		this.monitored = monitored;
	}

	public boolean isScanningDisabled() {
		return scanningDisabled;
	}

	public void setScanningDisabled(boolean scanningDisabled) {
		this.scanningDisabled = scanningDisabled;
	}

	public double getHiLimit() {
		return hiLimit;
	}

	public void setHiLimit(double hiLimit) {
		this.hiLimit = hiLimit;
	}

	public double getLowLimit() {
		return lowLimit;
	}

	public void setLowLimit(double lowLimit) {
		this.lowLimit = lowLimit;
	}

	public double getFactoryHiLimit() {
		return factoryHiLimit;
	}

	public void setFactoryHiLimit(double factoryHiLimit) {
		this.factoryHiLimit = factoryHiLimit;
	}

	public double getFactoryLowLimit() {
		return factoryLowLimit;
	}

	public void setFactoryLowLimit(double factoryLowLimit) {
		this.factoryLowLimit = factoryLowLimit;
	}

	public double getHiNRLimit() {
		return hiNRLimit;
	}

	public void setHiNRLimit(double hiNRLimit) {
		this.hiNRLimit = hiNRLimit;
	}

	public double getHiCLimit() {
		return hiCLimit;
	}

	public void setHiCLimit(double hiCLimit) {
		this.hiCLimit = hiCLimit;
	}

	public double getHiNCLimit() {
		return hiNCLimit;
	}

	public void setHiNCLimit(double hiNCLimit) {
		this.hiNCLimit = hiNCLimit;
	}

	public double getLowNRLimit() {
		return lowNRLimit;
	}

	public void setLowNRLimit(double lowNRLimit) {
		this.lowNRLimit = lowNRLimit;
	}

	public double getLowCLimit() {
		return lowCLimit;
	}

	public void setLowCLimit(double lowCLimit) {
		this.lowCLimit = lowCLimit;
	}

	public double getLowNCLimit() {
		return lowNCLimit;
	}

	public void setLowNCLimit(double lowNCLimit) {
		this.lowNCLimit = lowNCLimit;
	}

	public boolean isUNRAssertionEnabled() {
		return uNRAssertionEnabled;
	}

	public void setUNRAssertionEnabled(boolean uNRAssertionEnabled) {
		this.uNRAssertionEnabled = uNRAssertionEnabled;
	}

	public boolean isUCAssertionEnabled() {
		return uCAssertionEnabled;
	}

	public void setUCAssertionEnabled(boolean uCAssertionEnabled) {
		this.uCAssertionEnabled = uCAssertionEnabled;
	}

	public boolean isUNCAssertionEnabled() {
		return uNCAssertionEnabled;
	}

	public void setUNCAssertionEnabled(boolean uNCAssertionEnabled) {
		this.uNCAssertionEnabled = uNCAssertionEnabled;
	}

	public boolean isLNRAssertionEnabled() {
		return lNRAssertionEnabled;
	}

	public void setLNRAssertionEnabled(boolean lNRAssertionEnabled) {
		this.lNRAssertionEnabled = lNRAssertionEnabled;
	}

	public boolean isLCAssertionEnabled() {
		return lCAssertionEnabled;
	}

	public void setLCAssertionEnabled(boolean lCAssertionEnabled) {
		this.lCAssertionEnabled = lCAssertionEnabled;
	}

	public boolean isLNCAssertionEnabled() {
		return lNCAssertionEnabled;
	}

	public void setLNCAssertionEnabled(boolean lNCAssertionEnabled) {
		this.lNCAssertionEnabled = lNCAssertionEnabled;
	}

	public boolean isUNRMaskEnabled() {
		return uNRMaskEnabled;
	}

	public void setUNRMaskEnabled(boolean uNRMaskEnabled) {
		this.uNRMaskEnabled = uNRMaskEnabled;
	}

	public boolean isUCMaskEnabled() {
		return uCMaskEnabled;
	}

	public void setUCMaskEnabled(boolean uCMaskEnabled) {
		this.uCMaskEnabled = uCMaskEnabled;
	}

	public boolean isLNRMaskEnabled() {
		return lNRMaskEnabled;
	}

	public void setLNRMaskEnabled(boolean lNRMaskEnabled) {
		this.lNRMaskEnabled = lNRMaskEnabled;
	}

	public boolean isLCMaskEnabled() {
		return lCMaskEnabled;
	}

	public void setLCMaskEnabled(boolean lCMaskEnabled) {
		this.lCMaskEnabled = lCMaskEnabled;
	}
}
