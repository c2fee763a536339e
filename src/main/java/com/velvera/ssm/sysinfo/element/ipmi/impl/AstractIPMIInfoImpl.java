/*
 * Defines the IPMI display fields as fixed labels and turns the values a subclass produces into
 * records. getRecords is final: it asks createValues once, passes the values to combineResult from
 * the base class, and returns the collected rows as a two-dimensional array.
 */
package com.velvera.ssm.sysinfo.element.ipmi.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.ipmi.IIPMIInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AstractIPMIInfoImpl extends AbstractElementInfo implements IIPMIInfo{
	
	private static String[] displayFields = {
			"IPMI Revision",
			"IPMI IP address",
			"IPMI MAC address",
			"Firmware Type",
			"Firmware Revision",
			"Firmware Build Time",
			"NM Revision",
			"NM FW Version",
			"Base Address",
			"Redfish Version",
			"Motherboard CPLD Version",
			"GUID",
			"IPv6 Address1",
			"IPv6 Prefix1",
			"IPv6 Address2",
			"IPv6 Prefix2",
			"IPv6 Address3",
			"IPv6 Prefix3",
			"IPv6 Address4",
			"IPv6 Prefix4",
			"IPv6 Address5",
			"IPv6 Prefix5",
			"Backup Version",
			"Golden Version",
			"Staging Version",	
			"UFFN",
			"IntelPsysEnabled",
			"Metadata"	
		};
	
	@Override
	public String[] getDisplayFields() {
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	public static String[] getStaticDisplayFields() {
		return  Arrays.asList(displayFields).toArray(new String[0]);
	}
	
	@Override
	public final String[][] getRecords() {
		List<String[]> result = new ArrayList<String[]>();

		String[] values = null;
		values = createValues();
		combineResult(result, values);
		
		return result.toArray(new String[result.size()][]);
	}
	
	abstract protected String[] createValues();
	
	/**
	 * Normalizes an NM firmware version: null, "0.00" and "0.0" become empty, anything else is
	 * returned trimmed; the zero checks compare the text before trimming.
	 */
	protected String convertNmFwVersion(String nmFwVer) {
		if (nmFwVer == null) {
			return "";
		}
		if (nmFwVer.equals("0.00") || nmFwVer.equals("0.0")) {
			return "";
		}
		return nmFwVer.trim();
	}
}
