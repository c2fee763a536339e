/*
 * Builds serial port rows on Linux from the kernel's serial driver table, naming each UART type
 * through lshal output. getRecords counts setserial lines first, then hands the driver table to
 * execute. execute skips the header line and keeps one row per port whose UART is not unknown.
 * Descriptions are cached per UART name in despMap for the instance's lifetime, so lshal runs once
 * per distinct name. Any exception is logged, and whatever rows were built so far are returned.
 */
package com.velvera.ssm.sysinfo.element.serialport.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxSerialPortInfo extends AbstractSerialPortInfo implements
		ICommandParser {
	private static final String FAILED_TO_GET_SERIAL_PORT_INFORMATION = "Failed to get serial port information.";
	private static Logger logger = LoggerFactory
			.getLogger(LinuxSerialPortInfo.class);
	/**
	 * Set only when setserial prints something, so an empty output keeps the value from an earlier
	 * call.
	 */
	private int mComPortCount = 0;

	// key: name, value: description
	private Map<String, String> despMap = new HashMap<String, String>();

	public String[][] getRecords() {
		String[][] result = new String[][] {};

		try {

			String[] getComCmd = { "/bin/sh", "-c", "setserial -bg /dev/ttyS*" };
			String strComPort = CommandShell.execute(getComCmd);

			if (null != strComPort && !strComPort.equals("")) {
				mComPortCount = getComPortCount(strComPort);
			}

			String[] cmd = {
					"/bin/sh",
					"-c",
					"if [ -f /proc/tty/driver/serial ] ; then cat /proc/tty/driver/serial ; fi" };

			String strSerialPort = CommandShell.execute(cmd);

			if (null == strSerialPort || strSerialPort.equals("")) {
				return result;
			}

			result = execute(strSerialPort);

			// If the number of parsed ports does not exceed the number of COM
			// ports, every port is treated as an RS232 serial port.
			if (mComPortCount >= result.length) {
				for (int i = 0; i < result.length; i++) {
					result[i][7] = "RS232 Serial Port";
				}
			}

		} catch (Exception e) {
			logger.error(FAILED_TO_GET_SERIAL_PORT_INFORMATION, e);
		}
		return result;
	}

	private int getComPortCount(String aContent) {
		// split drops trailing empty strings, so "a\nb\n" counts as 2 lines.
		String[] lines = aContent.split("\n");
		return lines.length;
	}

	@Override
	public String[][] execute(String aContent) {
		List<String[]> result = new LinkedList<String[]>();
		try {
			StringTokenizer st = new StringTokenizer(aContent, "\n");
			String strTemp = null;
			String sid = "";
			String sdevice = "";

			if (st.hasMoreTokens()) {
				// skip version number
				st.nextToken();
			}

			while (st.hasMoreTokens()) {
				strTemp = st.nextToken();
				// For a line such as 0: uart:16550A port:000003F8 irq:4, the groups give id 0 and
				// UART 16550A. A line that does not match keeps the previous line's sid and
				// sdevice, which are empty before the first match.
				Pattern p = Pattern.compile("([\\d]*): uart:([\\S]*) port");
				Matcher m = p.matcher(strTemp);
				if (m.find()) {
					sid = m.group(1).trim();
					sdevice = m.group(2).trim();
				}

				// if device is unknown, then skip this port.
				if (sdevice.equalsIgnoreCase("unknown")) {
					continue;
				}

				String[] values = new String[] { sid,
						getDeviceDescription(sdevice), "", "" };

				combineResult(result, values);
			}

			logger.debug("{} serial port found.", result.size());
		} catch (Exception e) {

			logger.error(FAILED_TO_GET_SERIAL_PORT_INFORMATION, e);
		}

		return returnResult(result);
	}

	private String getDeviceDescription(String aName) {
		String desp = null;

		// getDescriptionFromCmd falls back to the name rather than null, so a second lookup of the
		// same name is served from the cache.
		if (null == despMap.get(aName)) {
			despMap.put(aName, getDescriptionFromCmd(aName));
		}

		desp = despMap.get(aName);
		return desp;
	}

	private String getDescriptionFromCmd(String aName) {
		String desp = "";

		// escape single quotes so the name stays inside the quoted grep pattern
		String quotedName = aName.replace("'", "'\\''");
		String[] cmd = { "/bin/sh", "-c", "lshal | grep '" + quotedName + "'" };

		String strDesp = CommandShell.execute(cmd);
		StringTokenizer st = new StringTokenizer(strDesp, "\n");
		String strTemp = null;
		while (st.hasMoreTokens()) {
			strTemp = st.nextToken().trim();
			// Uses the first line that mentions the name and holds a quote, taking the text
			// between its first and last single quotes: info.product = '16550A' gives 16550A.
			if (strTemp.contains(aName) && -1 != strTemp.indexOf("'")) {
				desp = strTemp.substring(strTemp.indexOf("'") + 1,
						strTemp.lastIndexOf("'"));
				break;
			}
		}
		// When no lshal line matches, the raw UART name serves as the description.
		if (desp.equals("")) {
			desp = aName;
		}

		return desp;
	}

	@Override
	public String getCommand() {
		return "if [ -f /proc/tty/driver/serial ] ; then cat /proc/tty/driver/serial ; fi";
	}

	@Override
	public String getDescription() {
		return "SerialPort parser on Linux(RehHat and Suse) platform";
	}
}
