/*
 * Turns the pair of codes from Get Self Test Results into text; the minor code is decoded as a
 * bitmask only in the corrupted-data case.
 */
package com.velvera.ipmi;

/**
 * Node Manager 2.0 helpers.
 */
public class IPMINM20Command extends IPMICommand {

	public IPMINM20Command(IPMIInterface aInterface) {
		super(aInterface);
	}

	/**
	 * The text of a self test result {major code, minor code} as Get Self Test Results defines
	 * it; codes the specification leaves to the device are shown as device-specific.
	 */
	public String selfTestResultToString(byte[] result) {
		// An empty array throws here; a one-byte array uses 0 as the minor code.
		int major = result[0] & 0xFF;
		int minor = result.length > 1 ? result[1] & 0xFF : 0;
		switch (major) {
		case 0x55:
			return "No error";
		case 0x56:
			return "Self Test function not implemented";
		case 0x57:
			return "Corrupted or inaccessible data or devices:" + corruptedDevices(minor);
		case 0x58:
			return String.format("Fatal hardware error (0x%02X)", minor);
		default:
			return String.format("Device-specific failure: major 0x%02X, minor 0x%02X", major, minor);
		}
	}

	/**
	 * The array index equals the bit number, and bits are visited from 7 down, so 0x81 yields
	 * "Cannot access SEL device; controller operational firmware corrupted".
	 */
	private static String corruptedDevices(int minor) {
		String[] bits = { "controller operational firmware corrupted", "controller update boot block firmware corrupted",
				"Internal Use Area of BMC FRU corrupted", "SDR Repository empty", "IPMB signal lines do not respond",
				"Cannot access BMC FRU device", "Cannot access SDR Repository", "Cannot access SEL device" };
		StringBuilder sb = new StringBuilder();
		for (int bit = 7; bit >= 0; bit--) {
			if ((minor & (1 << bit)) != 0) {
				sb.append(' ').append(bits[bit]).append(';');
			}
		}
		// Each entry starts with a space and ends with ';'. The substring drops only the last ';',
		// and a minor code of 0 gives the none-reported text.
		return sb.length() == 0 ? " none reported" : sb.substring(0, sb.length() - 1);
	}
}
