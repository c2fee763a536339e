/*
 * Keeps only the entry count of a Get SEL Info response, read least significant byte first from
 * bytes 1-2; the rest is not kept.
 */
package com.velvera.ipmi;

/**
 * The Get SEL Info response.
 */
public class SELInfo {

	private int logEntries;

	/**
	 * Reads the 14-byte response (version, entries, free space, timestamps, operation support);
	 * null when shorter.
	 */
	public static SELInfo fromRaw(byte[] raw) {
		if (raw == null || raw.length < 14) {
			return null;
		}
		SELInfo info = new SELInfo();
		info.logEntries = (raw[1] & 0xFF) | (raw[2] & 0xFF) << 8;
		return info;
	}

	public int getLogEntries() {
		return logEntries;
	}
}
