package com.velvera.ssm.ipmi.nm;

import java.io.Serializable;

/**
 * Class that encapsulates the Get NM capabilities commands information.
 *
 */
public class NMCapabilitiesBean implements Serializable {

	/**
	 * Keep this value fixed; changing it stops instances serialized with the current value from
	 * deserializing.
	 */
	private static final long serialVersionUID = -8869976412058093303L;

	/*
	 * The maximum setting that can be programmed into the policy's Limit value.
	 * Type: Int Byte Size: 2 Unit: Watts
	 */
	private int mMaxPowerLimit;

	/*
	 * The minimum setting that can be programmed into the policy's Limit value.
	 * Type: Int Byte Size: 2 Unit: Watts
	 */
	private int mMinPowerLimit;

	/*
	 * The maximum value (max) that can be programmed into the policy's
	 * Correction Time Limit field. Type: Int Byte Size: 4 Unit: Milliseconds
	 */
	private int mMaxCorrectionTime;

	/*
	 * The minimum value (Min) that can be programmed into the policy's
	 * Correction Time Limit field. Type: Int Byte Size: 4 Unit: Milliseconds
	 */
	private int mMinCorrectionTime;

	/*
	 * The maximum value (max) that can be programmed into the policy's
	 * Statisitics Reporting Period field. Type: Int Byte Size: 2 Unit:
	 * Milliseconds
	 */
	private int mMaxStatReportingPeriod;

	/*
	 * The minimum value (Min) that can be programmed into the policy's
	 * Statisitics Reporting Period field. Type: Int Byte Size: 2 Unit:
	 * Milliseconds
	 */
	private int mMinStatReportingPeriod;

	/*
	 * Bit[7] : Power limit base flag.
	 *
	 * Bit[6:0] : Power limiting Type.
	 */
	private byte mDomainLimitingScope;

	/**
	 * setter power consumption maximum limit.
	 *
	 * @param aMaxPowerLimit input power consumption
	 */
	public void setMaxPowerLimit(int aMaxPowerLimit) {
		// All setters store values as given, with no range check and no check that a maximum is at
		// least its minimum.
		mMaxPowerLimit = aMaxPowerLimit;
	}

	/**
	 * getter power consumption maximum limit.
	 *
	 * @return power consumption
	 */
	public int getMaxPowerLimit() {
		return mMaxPowerLimit;
	}

	/**
	 * setter power consumption minimum limit.
	 *
	 * @param aMinPowerLimit input power consumption
	 */
	public void setMinPowerLimit(int aMinPowerLimit) {
		mMinPowerLimit = aMinPowerLimit;
	}

	/**
	 * getter power consumption minimum limit.
	 *
	 * @return power consumption
	 */
	public int getMinPowerLimit() {
		return mMinPowerLimit;
	}

	/**
	 * setter maximum correction time in milliseconds.
	 *
	 * @param aMaxCorrectionTime input Max. Correction Time
	 */
	public void setMaxCorrectionTime(int aMaxCorrectionTime) {
		mMaxCorrectionTime = aMaxCorrectionTime;
	}

	/**
	 * getter maximum correction time in milliseconds.
	 *
	 * @return Max. Correction Time
	 */
	public int getMaxCorrectionTime() {
		return mMaxCorrectionTime;
	}

	/**
	 * setter minimum correction time in milliseconds.
	 *
	 * @param aMinCorrectionTime input Min. Correction Time
	 */
	public void setMinCorrectionTime(int aMinCorrectionTime) {
		mMinCorrectionTime = aMinCorrectionTime;
	}

	/**
	 * getter minimum correction time in milliseconds.
	 *
	 * @return Min. Correction Time
	 */
	public int getMinCorrectionTime() {
		return mMinCorrectionTime;
	}

	/**
	 * setter maximum statistics reporting period in milliseconds.
	 *
	 * @param aMaxStatReportingPeriod input period
	 */
	public void setMaxStatReportingPeriod(int aMaxStatReportingPeriod) {
		mMaxStatReportingPeriod = aMaxStatReportingPeriod;
	}

	/**
	 * getter maximum statistics reporting period in milliseconds.
	 *
	 * @return Max. statistics reporting period
	 */
	public int getMaxStatReportingPeriod() {
		return mMaxStatReportingPeriod;
	}

	/**
	 * setter minimum statistics reporting period in milliseconds.
	 *
	 * @param aMinStatReportingPeriod input period
	 */
	public void setMinStatReportingPeriod(int aMinStatReportingPeriod) {
		mMinStatReportingPeriod = aMinStatReportingPeriod;
	}

	/**
	 * getter minimum statistics reporting period in milliseconds.
	 *
	 * @return Min. statistics reporting period
	 */
	public int getMinStatReportingPeriod() {
		return mMinStatReportingPeriod;
	}

	/**
	 * setter domain limiting scope. Bit[7] : power limit base flag.
	 * Bit[6:0] : Power limiting Type.
	 *
	 * @param aValue input value for Limiting scope
	 */
	public void setDomainLimitingScope(byte aValue) {
		// The byte is stored raw and is split only when read. For example, 0x83 gives power
		// limiting type 3 and base flag 1. The 0x7f mask also drops the sign extension Java
		// applies to a byte with bit 7 set, so the type is always 0 to 127.
		mDomainLimitingScope = aValue;
	}

	/**
	 * get power limit type from domain limiting scope (Bit[6:0]).
	 *
	 * @return power limiting type
	 */
	public int getPowerLimitType() {
		// 0x7f = 0b01111111
		return mDomainLimitingScope & 0x7f;
	}

	/**
	 * 
	 * @return 1 if Bit[7] of the domain limiting scope is set, otherwise 0
	 */
	public int getPowerLimitBase() {
		// 0x80 = 0b10000000
		return (byte)(mDomainLimitingScope & 0x80) == (byte)0x80 ? 1 : 0;
	}
	/**
	 * getter domain limiting scope.
	 *
	 * @return value for Limiting scope
	 */
	public byte getDomainLimitingScope() {
		// The raw byte comes back signed, so a set bit 7 makes it negative; for example 0x83 reads
		// back as -125.
		return mDomainLimitingScope;
	}
}
