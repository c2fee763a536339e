package com.velvera.ssm.bmc.utilities;

/**
 * Get firmware current revision.
 * 
 * 
 *         Major Firmware Revision:
 *         <P>
 *         D7 - Major FW revision major part: 1-
 *         <P>
 *         D6-D0 - Major FW revision major part: 01h-
 *         <P>
 *         7Fh, in BCD (e.g. 01h, 02h, 09h, 11h, 78h, 7Fh, etc)
 *         <P>
 *         Note - Interpretation of the major revision would be of the form
 *         "Dh.1x", where "D" is the debug bit from the major firmware revision
 *         byte
 */
public final class VersionConverter {

	private VersionConverter() {
	}

	/**
	 * Convert bmc revision of get mc command response.
	 */
	public static int convert(byte majorFirmwareRevision) {
		// Clears the debug bit D7 and keeps D6-D0. The result is still BCD digits read as binary,
		// e.g. 0x85 gives 5 and 0x11 gives 17.
		return majorFirmwareRevision & 0x7F;
	}

}
