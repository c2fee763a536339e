/*
 * Gives the Ubuntu service listing, status output and status map through shell commands.
 * getAllServices prints one block per service, from systemd units when /run/systemd/system exists
 * and from init.d scripts otherwise; createStatusMap reads the bracketed lines of
 * getServiceStatus's output.
 */
package com.velvera.ssm.sysinfo.element.service.impl;

import com.velvera.ssm.sysinfo.element.service.IServiceConsole;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Services on Ubuntu and Debian: the systemd service units when systemd runs, else the init.d
 * scripts.
 */
public class UbuntuServiceImpl implements IServiceConsole {

    private static Logger logger = LoggerFactory.getLogger(UbuntuServiceImpl.class);

    /**
     * Blocks as LinuxServiceInfo parses them: "start: name;description", the unit file or script
     * path ("-" when there is none), the status lines, "end". A unit's status line is its sub
     * state, such as "running" or "exited".
     */
    @Override
    public String getAllServices() {
        // read gives the first four fields to sname, load, active and sub and the rest of the line
        // to desc; ${p:--} prints "-" when FragmentPath is empty; non-executable init.d entries
        // are skipped, and LANG=C keeps their status text in the C locale.
        String cmd = "if [ -d /run/systemd/system ] ; then "
                + "systemctl list-units --type service --all --no-legend --plain | "
                + "while read sname load active sub desc ; do "
                + "echo \"start: $sname;$desc\" ; p=$(systemctl show -p FragmentPath --value $sname) ; echo ${p:--} ; "
                + "echo $sub ; echo end ; done ; "
                + "else for s in /etc/init.d/* ; do [ -x $s ] || continue ; "
                + "echo \"start: $(basename $s)\" ; echo $s ; LANG=C $s status 2>&1 ; echo end ; done ; fi";
        String services = CommandShell.execute(new String[] {"/bin/sh", "-c", cmd});
        logger.debug("service command result: {}", services);
        // Trims anything before the first "start:" and after the last "end": the substring runs to
        // end + 3, just past "end"; with no block, or no "end" after the start, the result is "".
        int start = services.indexOf("start:");
        int end = services.lastIndexOf("end");
        return (-1 == start || end < start) ? "" : services.substring(start, end + 3);
    }

    /**
     * Maps " [ + ]  ssh" to ssh=true and " [ - ]  cron" to cron=false; " [ ? ]" lines are
     * skipped.
     */
    @Override
    public Map<String, Boolean> createStatusMap(String aContent) {
        Map<String, Boolean> statusMap = new HashMap<String, Boolean>();
        // Null content is read as empty and gives an empty map.
        StringTokenizer st = new StringTokenizer(null == aContent ? "" : aContent, "\n");
        while (st.hasMoreTokens()) {
            String line = st.nextToken().trim();
            int close = line.indexOf(']');
            if (!line.startsWith("[") || -1 == close) {
                continue;
            }
            // For "[ + ]  ssh" close is 4, mark is "+" and the name after the bracket is "ssh".
            String mark = line.substring(1, close).trim();
            if ("+".equals(mark) || "-".equals(mark)) {
                statusMap.put(line.substring(close + 1).trim(), "+".equals(mark));
            }
        }
        return statusMap;
    }

    @Override
    public String getServiceStatus() {
        return CommandShell.execute(new String[] {"/bin/sh", "-c", "service --status-all"});
    }
}
