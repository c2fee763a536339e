/*
 * Lists the power supply sensors, each with a display name and an offset from 100 to 111, and
 * turns a power supply number into that sensor's index.
 */
package com.velvera.ssm.ipmi;

/**
 * The sensors a power supply reports through its FRU or PMBus, each with the offset that, with
 * the power supply's number, gives the sensor's index.
 */
public enum PowerSensorEnum {
	Status("Status", 100), Fan1("Fan 1", 101), Fan2("Fan 2", 102), Temperature("Temperature", 103),
	Temperature1("Temperature 1", 104), Temperature2("Temperature 2", 105),
	ACInputCurrent("AC Input Current", 106), DC12VOutputCurrent("DC 12V Output Current", 107),
	ACInputPower("AC Input Power", 108), DC12VOutputPower("DC 12V Output Power", 109),
	ACInputVoltage("AC Input Voltage", 110), DC12VOutputVoltage("DC 12V Output Voltage", 111);

	private final String mShortname;
	private final int mValue;

	private PowerSensorEnum(final String aShortname, int aValue) {
		mShortname = aShortname;
		mValue = aValue;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * The display text with spaces, e.g. "Fan 1", which differs from the constant name that name()
	 * gives.
	 */
	public String getName() {
		return mShortname;
	}

	/**
	 * Index = aPsIndex * 300 + value, e.g. 2 and ACInputVoltage give 710: above the BMC's own
	 * sensor numbers and clear of the smart battery indexes ({@link SBSensorEnum}).
	 */
	public int genPSIndex(final int aPsIndex) {
		// Each supply owns a block of 300 and offsets stay within 100–111, so supplies 0 and 1
		// give indexes 100–111 and 400–411, never overlapping.
		return aPsIndex * 300 + mValue;
	}
}
