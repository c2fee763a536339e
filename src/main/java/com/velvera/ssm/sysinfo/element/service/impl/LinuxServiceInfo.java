/*
 * Turns the service listing from the OS-specific service console into rows of name, description,
 * path and status, sorted by description. The OS type is read once when the class loads, and with
 * no OS element getRecords returns an empty result. getRecords must load the status map before
 * calling execute, because getServiceStatus prefers that map over each block's status text.
 * execute reads blocks made of a start line, a path line, optional status lines and an end line.
 * An exception keeps the rows parsed so far, unsorted.
 */
package com.velvera.ssm.sysinfo.element.service.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.service.IServiceConsole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxServiceInfo extends AbstractServiceInfo implements
		ICommandParser {
	private static final String SERVICE_STATUS = "ServiceStatus";
	private static final String FAILED_TO_GET_SERVICE_INFORMATION = "Failed to get service information.";
	private static Logger logger = LoggerFactory
			.getLogger(LinuxServiceInfo.class);
	private Map<String, Boolean> mStatusMap = new HashMap<String, Boolean>();
	private static OSTypeEnum mOsType = null;
	private static final String SRV_STATUS_RUNNING = "Running";
	private static final String SRV_STATUS_UNKNOWN = "Unknown";
	private static final String SRV_STATUS_STOPPED = "Stopped";

	static {
		IElement element = OSPlatform.getDefaultSysInfoFactory()
				.getObject(SysInfoNameEnum.os).getFirst();

		if (null != element) {
			OperatingSystem os = (OperatingSystem) element;
			mOsType = os.getType();
		}
	}

	public String[][] getRecords() {
		List<String[]> result = new LinkedList<String[]>();

		if (null == mOsType) {
			return returnResult(result);
		}

		try {
			IServiceConsole serviceConsole = mOsType.getServiceConsole();

			if (serviceConsole != null) {
				// The status map goes through the content provider and is read back, so mStatusMap
				// is replaced on every call before execute consults it.
				addContentProvider(
						SERVICE_STATUS,
						serviceConsole.createStatusMap(serviceConsole
								.getServiceStatus()));

				mStatusMap = (Map<String, Boolean>) getContentProvider(SERVICE_STATUS);
				return execute(serviceConsole.getAllServices());
			}
		} catch (Exception e) {
			logger.error(FAILED_TO_GET_SERVICE_INFORMATION, e);
		}
		return returnResult(result);
	}

	@Override
	public String[][] execute(String aContent) {
		List<String[]> result = new ArrayList<String[]>();

		try {

			StringTokenizer st = new StringTokenizer(aContent, "\n");
			StringBuilder strTemp = null;
			String[] nameAndDescTemp = null;
			String strToken = null;
			String strName = "";
			String strDesc = "";
			String strPath = null;
			String strStatus = null;

			while (st.hasMoreTokens()) {
				strToken = st.nextToken().trim();
				// Everything after the first colon is name;description, and with no colon the
				// whole line is used. For start: crond; the split yields one part, so the
				// description is empty. Text after a second semicolon is dropped.
				nameAndDescTemp = strToken.substring(strToken.indexOf(":") + 1)
						.split(";");
				strName = nameAndDescTemp[0].trim();

				// if the description is not null
				strDesc = (nameAndDescTemp.length == 1) ? ""
						: nameAndDescTemp[1].trim();

				// Assumes a path line and an end line follow. A truncated block throws
				// NoSuchElementException, which the catch below handles.
				strPath = st.nextToken().trim();
				strToken = st.nextToken().trim();

				// An end line straight after the path means there is no status text.
				if (strToken.equals("end")) {
					strStatus = SRV_STATUS_UNKNOWN;
				} else {
					strTemp = new StringBuilder("");
					while (!strToken.equals("end")) {
						strTemp.append(strToken).append("\n");
						strToken = st.nextToken().trim();
					}
					strStatus = getServiceStatus(strName, strTemp.toString());
				}
				String[] values = new String[] { strName, strDesc, strPath,
						strStatus };
				combineResult(result, values);
			}

			// Sorts case-insensitively on the description column, not on the name.
			Collections.sort(result, (v1, v2) -> v1[1].toLowerCase(Locale.ENGLISH).compareTo(v2[1].toLowerCase(Locale.ENGLISH)));
			logger.debug("{} service found.", result.size());
		} catch (Exception e) {
			logger.error(FAILED_TO_GET_SERVICE_INFORMATION, e);
		}

		return returnResult(result);
	}

	private String getServiceStatus(String aName, String aStatusString) {

		// A map entry wins over the text: true gives Running, false gives Stopped.
		if (mStatusMap.containsKey(aName)) {
			return mStatusMap.get(aName) ? SRV_STATUS_RUNNING
					: SRV_STATUS_STOPPED;
		}

		aStatusString = aStatusString.toLowerCase();

		// These are checked first, so text that contains both failed and running is Unknown.
		if (aStatusString.contains("usage") || aStatusString.contains("failed")) {
			return SRV_STATUS_UNKNOWN;
		}

		// Stopped phrases are tested before running because not running contains running. A
		// sub-state of exited is Stopped, and one of running is Running.
		if (aStatusString.contains("not running")
				|| aStatusString.contains("unused")
				|| aStatusString.contains("stop")
				|| aStatusString.contains("not loaded")
				|| aStatusString.contains("not installed")
				|| aStatusString.contains("unrecognized service")
				|| aStatusString.contains("exited")) {
			return SRV_STATUS_STOPPED;
		} else if (aStatusString.contains("running")) {
			return SRV_STATUS_RUNNING;
		}

		return SRV_STATUS_UNKNOWN;
	}

	@Override
	public String getCommand() {
		return "service --status-all";
	}

	@Override
	public String getDescription() {
		return "Service parser on Linux(RehHat and Suse) platform";
	}
}
