/*
 * Lists five sensor kinds, each with a display name and a base offset in steps of ten, and maps a
 * power index to a sensor ID.
 */
package com.velvera.ssm.ipmi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SBSensorEnum {
	STATUS("Status", 10), TEMPERATURE("Temperature", 20), VOLTAGE("Voltage", 30), CURRENT("Current", 40), ENERGY(
			"Energy", 50);

	private static Logger logger = LoggerFactory.getLogger(PowerSensorEnum.class);

	private final String mShortname;
	private final int mValue;

	private SBSensorEnum(final String aShortname, int aValue) {
		mShortname = aShortname;
		mValue = aValue;
	}

	public int getValue() {
		return mValue;
	}

	public String getName() {
		return mShortname;
	}

	/**
	 * Get corresponding sensor ID by the Energy sensorID.
	 */
	public int getSBIndex(final int aPwIndex) {
		return getSBIndex(aPwIndex, 0);
	}

	/**
	 * Get corresponding sensor ID by the Energy sensorID.
	 */
	public int getSBIndex(final int aPwIndex, final int sensorIndex) {
		// Each power index owns a block of 300 IDs. For example, TEMPERATURE with power index 2
		// and sensor index 3 gives 2*300+20+3=623.
		return aPwIndex * 300 + this.getValue() + sensorIndex;
	}

	/**
	 * Returns null when no constant has that value.
	 */
	public static SBSensorEnum valueOf(int aValue) {

		SBSensorEnum[] values = SBSensorEnum.values();
		for (SBSensorEnum e : values) {
			if (e.getValue() == aValue) {
				return e;
			}
		}
		return null;
	}

	public static SBSensorEnum parseString(String aValue) {

		SBSensorEnum[] values = SBSensorEnum.values();
		SBSensorEnum result = null;
		for (SBSensorEnum e : values) {
			// Matching is exact and case-sensitive; no match, or a null argument, returns null.
			if (e.getName().equals(aValue)) {
				result = e;
				break;
			}
		}
		return result;
	}
}
