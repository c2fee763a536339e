/*
 * Classifies an IPv6 address by its leading bits into global, unique local or link-local scope;
 * any other address is UNKNOWN.
 */
package com.velvera.ssm.ipmi;

/**
 * The scope of an IPv6 address, from its leading bits.
 */
public enum Ipv6AddressTypeEnum {
	/** 2000::/3 */
	GLOBAL,
	/** fc00::/7 */
	UNIQUE_LOCAL,
	/** fe80::/10 */
	LINK_LOCAL,
	UNKNOWN;

	/**
	 * @param address the 16 address bytes
	 */
	public static Ipv6AddressTypeEnum of(byte[] address) {
		int first = address[0] & 0xFF;
		if ((first & 0xE0) == 0x20) {
			return GLOBAL;
		}
		if ((first & 0xFE) == 0xFC) {
			return UNIQUE_LOCAL;
		}
		// The second byte is read only here, after the first byte is FEh.
		if (first == 0xFE && (address[1] & 0xC0) == 0x80) {
			return LINK_LOCAL;
		}
		return UNKNOWN;
	}
}
