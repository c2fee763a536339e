/*
 * getRecords always returns an empty array, because the list it converts never receives entries.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import java.util.ArrayList;
import java.util.List;

public class LinuxBiosLogInfo extends AbstractBiosLogInfo {

	public String[][] getRecords() {

		List<String[]> logs = new ArrayList<String[]>();
		
		return logs.toArray(new String[logs.size()][]);
	}
}
