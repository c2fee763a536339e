/*
 * Checks that OidUtil.toSortedSNMPMessage orders lines by comparing OIDs number by number, keeps
 * lines with the same OID in input order, drops the blank line and ends every line with a newline.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OidUtilTest {

	@Test
	void linesSortByOidNumberByNumberAndKeepTheOrderOfOneOid() {
		// Numeric order puts 2.9 before 2.10, and puts 10.1 after both; the two 1.1.1 lines stay
		// in input order (2, then 1).
		String message = "100.1.2.1.10.1,string,ten\n"
				+ "100.1.2.1.2.10,string,a,b.c\n"
				+ "100.1.2.1.2.9,string,nine\n"
				+ "100.1.2.1.1.1,integer,2\n"
				+ "\n"
				+ "100.1.2.1.1.1,integer,1\n"
				+ "100.1.2.1,string,table";
		assertEquals("100.1.2.1,string,table\n"
				+ "100.1.2.1.1.1,integer,2\n"
				+ "100.1.2.1.1.1,integer,1\n"
				+ "100.1.2.1.2.9,string,nine\n"
				+ "100.1.2.1.2.10,string,a,b.c\n"
				+ "100.1.2.1.10.1,string,ten\n", OidUtil.toSortedSNMPMessage(message));
	}
}
