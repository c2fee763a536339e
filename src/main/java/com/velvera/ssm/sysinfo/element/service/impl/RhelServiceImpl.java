/*
 * Supplies raw service data on Red Hat style systems by running shell commands. getServiceStatus
 * returns the output of service --status-all, and createStatusMap reduces that output to a map
 * from service name to running. getAllServices prints one block per service for the current
 * runlevel, each opened by a start: line and closed by an end line. It trims the output so it runs
 * from the first start to the last end.
 */
package com.velvera.ssm.sysinfo.element.service.impl;

import com.velvera.ssm.sysinfo.element.service.IServiceConsole;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RhelServiceImpl implements IServiceConsole {
	private static Logger logger = LoggerFactory
			.getLogger(RhelServiceImpl.class);

	@Override
	public String getAllServices() {
		long startTime = System.currentTimeMillis();

		String[] runLevelCmd = { "/bin/sh", "-c", "runlevel" };

		String strRunlevel = CommandShell.execute(runLevelCmd);

		// runlevel prints the previous and the current level, for example N 5, and the second
		// token (5) is used. An empty or one-token output falls back to 3.
		StringTokenizer stLevel = new StringTokenizer(strRunlevel);
		if (stLevel.hasMoreTokens()) {

			// get rid of the previous runlevel first
			stLevel.nextToken();

			strRunlevel = stLevel.hasMoreTokens() ? stLevel.nextToken() : "";
		}
		if (null == strRunlevel || "".equals(strRunlevel)) {
			strRunlevel = "3";
		}

		// When systemctl exists, each systemd unit prints start: name;description. If chkconfig
		// lists the unit's base name, the block then holds that name, its script path and its
		// service status output, and the name is removed from the list. Otherwise the block holds
		// the unit file path and the sub-state. The remaining chkconfig services get their own
		// blocks. Without systemctl, only chkconfig services are listed. LANG=C keeps the status
		// text in English for keyword matching.
		String cmd = "if hash systemctl 2>/dev/null;"
		+ "then "
		+ "oldservices=$(chkconfig --list | grep '" + strRunlevel +":' | awk '{print $1}');"
		+ "newservices=$(systemctl list-units --type service | awk '{printf($1\" \"$4\" \");for(i=5;i<=NF;i++)printf $i\" \";print \"\"}' | egrep \".*.service.*\");"
		+ "while read line;"
		+ "do "
		+ "sname=$(echo $line | awk '{print $1}');"
		+ "started=$(echo $line | awk '{print $2}');"
		+ "desc=$(echo $line | awk '{for(i=3;i<=NF;i++)printf $i\" \";}');"
		+ "oldsname=$(echo $sname|awk -F \".\" '{print $1}');"
		+ "echo 'start:' $sname';'$desc;"
		+ "\t  if [[ \"${oldservices}\" =~ \"${oldsname}\" ]];"
		+ "then "
		+ "echo \"$oldsname\";"
		+ "oldservices=$(echo \"${oldservices}\" | sed '/'\"${oldsname}\"'/d');"
		+ "if [ -f /etc/init.d/$oldsname ] ; then ls /etc/init.d/$oldsname;"
		+ "else ls /etc/rc.d/$oldsname ;fi && LANG=C service $oldsname status ;"
		+ "else systemctl status $sname | grep -oP 'loaded \\(\\K[^*;]+';"
		+ "echo $started;"
		+ "\t  fi;"
		+ "\techo 'end';"
		+ "\tdone <<< \"$newservices\";"
		+ "for sname in $oldservices; do "
		+ "echo 'start:' $sname; if [ -f /etc/init.d/$sname ] ;"
		+ "then ls /etc/init.d/$sname; else ls /etc/rc.d/$sname ; fi && LANG=C service $sname status ; echo 'end' ;done;"
		+ "else " + "for sname in $(chkconfig --list | grep '" + strRunlevel
		+ ":' | awk '{print $1}'); " + "do "
		+ "echo 'start:' $sname; "
		+ "if [ -f /etc/init.d/$sname ] ; then ls /etc/init.d/$sname; else ls /etc/rc.d/$sname ; fi "
		+ "&& LANG=C service $sname status ; " + "echo 'end' ;"
		+ "\tdone;" + "\tfi;";

		logger.debug("service command : {}", cmd);

		String[] chkCfgCmd = { "/bin/sh", "-c", cmd };

		String strServices = CommandShell.execute(chkCfgCmd);
		long endTime = System.currentTimeMillis();

		logger.debug("service command result: {}", strServices);
		logger.debug("service command execute time : {} ms",
				(endTime - startTime));

		// No start marker means there are no blocks at all.
		if (strServices.indexOf("start") == -1) {
			return "";
		}
		if (strServices.indexOf("start") != 0) {
			// drop any output before the first "start"
			strServices = strServices.substring(strServices.indexOf("start"));
		}

		// Adding 3, the length of end, keeps the final end marker itself.
		strServices = strServices.substring(0,
				strServices.lastIndexOf("end") + 3);

		return strServices;
	}

	@Override
	public Map<String, Boolean> createStatusMap(String aContent) {
		Map<String, Boolean> statusMap = new HashMap<String, Boolean>();
		StringTokenizer st = new StringTokenizer(aContent, "\n");
		String srvName = null;
		Boolean status = Boolean.FALSE;
		String line = null;
		int runIdx = -1;
		int stopIdx = -1;

		while (st.hasMoreTokens()) {
			line = st.nextToken();
			runIdx = line.indexOf("is running");
			stopIdx = line.indexOf("is stopped");

			// && binds tighter than ||, so a line is skipped when it has neither phrase, or
			// whenever it contains Usage.
			if (-1 == runIdx && -1 == stopIdx || -1 != line.indexOf("Usage")) {
				continue;
			} else if (-1 != runIdx && -1 != line.indexOf("(pid")) {
				srvName = line.substring(0, line.indexOf("(pid")).trim();
				status = Boolean.TRUE;
			} else if (-1 != stopIdx) {
				srvName = line.substring(0, stopIdx).trim();
				status = Boolean.FALSE;
			}

			statusMap.put(srvName, status);
		}
		return statusMap;
	}

	@Override
	public String getServiceStatus() {
		String[] allServiceCmd = { "/bin/sh", "-c", "service --status-all" };

		String strServices = CommandShell.execute(allServiceCmd);
		return strServices;
	}
}
