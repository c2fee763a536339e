/*
 * Parses the raw Get Device ID response data into revision, version and product ID fields, which
 * the getters return as read, with no further decoding. The private fields are set only in
 * fromRaw; the public auxiliary flag can also be changed by callers.
 */
package com.velvera.ipmi;

import java.util.Arrays;

/**
 * The Get Device ID response (IPMI v2.0 section 20.1).
 */
public class DeviceInfo {

	/**
	 * True when the response carries the 4 auxiliary firmware revision bytes.
	 */
	public boolean usingAuxiliaryFWVesion;

	private byte deviceRevision;
	private byte firmwareRevision1;
	private byte firmwareRevision2;
	private byte ipmiVersion;
	private byte[] productID;
	/**
	 * Stays four zero bytes when the response is too short to hold the auxiliary revision.
	 */
	private byte[] auxiliaryFirmwareRevisionInfo = new byte[4];

	/**
	 * Device ID 0, device revision 1, firmware revisions 2-3, IPMI version 4, device support 5,
	 * manufacturer ID 6-8, product ID 9-10, auxiliary firmware revision 11-14 (optional).
	 */
	static DeviceInfo fromRaw(byte[] raw) {
		// Fewer than 11 bytes cannot hold the product ID, so null is returned rather than a partly
		// filled object.
		if (raw.length < 11) {
			return null;
		}
		DeviceInfo info = new DeviceInfo();
		info.deviceRevision = raw[1];
		info.firmwareRevision1 = raw[2];
		info.firmwareRevision2 = raw[3];
		info.ipmiVersion = raw[4];
		// Arrays.copyOfRange copies the bytes, so later changes to raw do not reach this object.
		info.productID = Arrays.copyOfRange(raw, 9, 11);
		// The auxiliary revision needs bytes 11 through 14, so the response must have 15 bytes or
		// more; a 13-byte response keeps the zero default.
		info.usingAuxiliaryFWVesion = raw.length >= 15;
		if (info.usingAuxiliaryFWVesion) {
			info.auxiliaryFirmwareRevisionInfo = Arrays.copyOfRange(raw, 11, 15);
		}
		return info;
	}

	/**
	 * Bit 7: provides device SDRs; bits 3-0: device revision.
	 */
	public byte getDeviceRevision() {
		return deviceRevision;
	}

	/**
	 * Bit 7: device unavailable; bits 6-0: major firmware revision.
	 */
	public byte getFirmwareRevision1() {
		return firmwareRevision1;
	}

	/**
	 * Minor firmware revision, BCD.
	 */
	public byte getFirmwareRevision2() {
		return firmwareRevision2;
	}

	/**
	 * BCD, least significant digit first: 02h is IPMI 2.0 (51h read as 1.5).
	 */
	public byte getIPMIVersion() {
		return ipmiVersion;
	}

	/**
	 * The 2 product ID bytes as sent, least significant first.
	 */
	public byte[] getProductID() {
		return productID;
	}

	public byte[] getAuxiliaryFirmwareRevisionInfo() {
		return auxiliaryFirmwareRevisionInfo;
	}
}
