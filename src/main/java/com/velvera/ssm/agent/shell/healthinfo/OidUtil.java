/*
 * Puts the lines of an SNMP table text into OID order. toSortedSNMPMessage splits the text at line
 * feeds, drops empty lines and sorts the rest with compareOids, which compares the dot-separated
 * numbers before each line's first comma.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Order of the "OID,type,value" lines of the SNMP tables.
 */
public final class OidUtil {

	private OidUtil() {
	}

	/**
	 * Sorts the lines by OID, number by number, so 2.1.10 follows 2.1.9; lines of the same OID keep
	 * their order. Every line of the result ends with a line feed; empty lines are dropped.
	 */
	public static String toSortedSNMPMessage(String aMessage) {
		List<String> lines = new ArrayList<>();
		for (String line : aMessage.split("\n")) {
			if (!line.isEmpty()) {
				lines.add(line);
			}
		}
		lines.sort(OidUtil::compareOids);
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	private static int compareOids(String aLine1, String aLine2) {
		// The split limit of 2 keeps only the text before the first comma, so commas inside a
		// value never change the OID; for example, "1.3.6,INTEGER,5" gives [1, 3, 6].
		String[] oid1 = aLine1.split(",", 2)[0].split("\\.");
		String[] oid2 = aLine2.split(",", 2)[0].split("\\.");
		// For example, "9" against "10" differ in length, 1 against 2, so the result is negative
		// and 9 sorts first.
		for (int i = 0; i < oid1.length && i < oid2.length; i++) {
			// numbers without leading zeros: the longer is the larger
			int result = oid1[i].length() != oid2[i].length() ? oid1[i].length() - oid2[i].length()
					: oid1[i].compareTo(oid2[i]);
			if (result != 0) {
				return result;
			}
		}
		// When one OID is a prefix of the other, the shorter one comes first, so 2.1 sorts before
		// 2.1.3.
		return oid1.length - oid2.length;
	}
}
