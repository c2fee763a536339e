/*
 * Runs ipconfig /all once per instance, in the field initializer, and extracts adapter properties
 * from the text. getNetworkData and isVMWareInstalled both read that stored snapshot, while main
 * prints a fresh run alongside the VMware check. getNetworkData splits the output on "Ethernet
 * adapter", reads the host name from the leading block, and builds one flat name/value array per
 * adapter.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetNetworkDataOnWindows
{

	/**
	 * Paired by index with returnPropertyNames, so a label found at index j is reported under the
	 * name at index j; for example "Physical Address" becomes "MAC Address". Both arrays must keep
	 * the same length and order.
	 */
	private String[] fetchPropertyNames = { "Description", "Physical Address", "IP Address", "Subnet Mask",
			"Default Gateway", "DHCP Enabled", "DHCP Server", "DNS Server" };
	private String[] returnPropertyNames = { "Description", "MAC Address", "IP Address", "IP Subnet",
			"Default IP Gateway", "DHCP Enabled", "DHCP Server", "DNS Server Search Order" };
	/**
	 * Filled at construction, so each new instance runs the command; if the command cannot start,
	 * the field holds "".
	 */
	private String networkingData = getNetworkString();

	public static void main(String[] args) throws IOException {
		GetNetworkDataOnWindows op = new GetNetworkDataOnWindows();

		System.out.println(op.getNetworkString());
		System.out.println("isVMWareInstalled = " + op.isVMWareInstalled());
	}

	public String[][] getNetworkData() {
		List<String[]> result = new ArrayList<String[]>();

		List<String> record = null;

		Pattern block = Pattern.compile("Ethernet adapter");
		// Element 0 is the text before the first adapter header and supplies the host name; each
		// later element is one adapter section, so output with no such header yields no records.
		String[] dataString = block.split(networkingData);
		String hostname = getHostName(dataString[0]);
		for (int i = 1; i < dataString.length; ++i) {
			record = new Vector<String>();
			for (int j = 0; j < fetchPropertyNames.length; ++j) {
				// Matches a line containing the label, then ": ", and captures the rest up to the
				// newline that readOutput appends. Only the first match in the section counts. An
				// absent property omits its pair, so record lengths vary, and the DNS Host Name
				// pair always comes last.
				Pattern p = Pattern.compile(".*" + fetchPropertyNames[j] + ".*: (.*)\n");
				Matcher m = p.matcher(dataString[i]);
				if (m.find()) {
					record.add(returnPropertyNames[j]);
					String val = m.group(1);
					record.add(val);
				}
			}
			record.add("DNS Host Name");
			record.add(hostname);
			result.add(record.toArray(new String[record.size()]));
		}

		return result.toArray(new String[result.size()][]);
	}

	private String getNetworkString() {
		String networkString = "";
		String command = "ipconfig /all";
		Process pid = null;

		try {
			pid = Runtime.getRuntime().exec(command);
			networkString = readOutput(pid);
		} catch (IOException e) {
			// an empty string is returned when the command cannot be run
		}

		return networkString;
	}

	/**
	 * Reads standard output as UTF-8 until end of stream, re-adding a newline after each line for
	 * the regexes in getNetworkData and getHostName.
	 */
	private String readOutput(Process pid) throws IOException {
		StringBuilder sb = new StringBuilder();
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(pid.getInputStream(), StandardCharsets.UTF_8))) {
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	private String getHostName(String data) {
		String hostname = "";
		Pattern p = Pattern.compile(".*Host Name.*: (.*)\n");
		Matcher m = p.matcher(data);
		if (m.find()) {
			hostname = m.group(1);
		}

		return hostname;
	}

	public boolean isVMWareInstalled() {
		// A plain substring search over the whole stored output.
		if (networkingData.indexOf("VMware Network Adapter") != -1) {
			return true;

		}
		return false;
	}

}
