/*
 * Reads the X server configuration through a shell and turns its first Monitor section into one
 * desktop-monitor record. getRecords fetches the file text with CommandShell and hands it to
 * execute, which scans that section line by line to fill the identifier, model and vendor columns.
 * Both methods catch any exception, log it, and return what they have instead of throwing.
 */
package com.velvera.ssm.sysinfo.element.desktopmonitor.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * System : System Info
 * 
 * Descriptions:
 * 
 *          DesktopMonitor parser on Linux platform(RHEL and SLES).
 *  
 */
public class LinuxDesktopMonitorInfo extends AbstractDesktopMonitorInfo implements ICommandParser {
    private static final String FAILED_TO_GET_DESKTOP_MONITOR_INFORMATION = "Failed to get desktop monitor information.";

    private static Logger logger = LoggerFactory
            .getLogger(LinuxDesktopMonitorInfo.class);

    public String[][] getRecords() {
        String[][] result = new String[0][];

        try {
            // The shell prints XF86Config when it exists and only otherwise xorg.conf, so at most
            // one file is read; with neither present the output is empty and an empty array is
            // returned.
            String[] cmd = {"/bin/sh", "-c",
                    "if [ -f /etc/X11/XF86Config ] ; then cat /etc/X11/XF86Config ; elif [ -f /etc/X11/xorg.conf ] ; then cat /etc/X11/xorg.conf ; fi"};
            String strAllMonitors = CommandShell.execute(cmd);
            if (null == strAllMonitors || strAllMonitors.equals("")) {
                return result;
            }
            
            result = execute(strAllMonitors);
            logger.debug("{} desktop monitor found.", result.length);
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_DESKTOP_MONITOR_INFORMATION, e);
        }

        return result;
    }

    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new LinkedList<String[]>();

        try {
            // Only the first Monitor block is examined, up to the first EndSection after it, so
            // further Monitor sections produce no records.
            int sIdx = aContent.indexOf("Section \"Monitor\"");
            int eIdx = aContent.indexOf("EndSection", sIdx);
            if (sIdx == -1) {
                return returnResult(result);
            }

            String section = aContent.substring(sIdx, eIdx);
            StringTokenizer st = new StringTokenizer(section, "\n");
            String line = "";
            String pid = "";
            String pVendor = "";
            String pDescription = "";

            while (st.hasMoreTokens()) {
                line = st.nextToken();

                // Every key is tested on every line, so when a key repeats inside the section the
                // last matching line wins.
                if (line.indexOf("Identifier") != -1) {
                    // Group 2 is the first run of non-space characters after Identifier, with
                    // quotes stripped, so Identifier "Monitor0" gives Monitor0.
                    Pattern p = Pattern.compile("Identifier([\\s]*)([\\S]*)");
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        pid = m.group(2).replace("\"", "");
                    }
                }
                if (line.indexOf("VendorName") != -1) {
                    // The value must be quoted and preceded by whitespace ending in a space; group
                    // 2 is the text between the quotes, and a line of another shape leaves the
                    // earlier value in place.
                    Pattern p = Pattern
                            .compile("VendorName([\\s]* )\"([^\"]*)\"");
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        pVendor = m.group(2).replace("\"", "");
                    }
                }
                if (line.indexOf("ModelName") != -1) {
                    Pattern p = Pattern
                            .compile("ModelName([\\s]* )\"([^\"]*)\"");
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        pDescription = m.group(2).replace("\"", "");
                    }
                }
            }

            // Column order is identifier, model, an always-empty third column, then vendor; keys
            // missing from the section stay as empty strings.
            String[] values = {pid, pDescription, "",
                    pVendor};

            combineResult(result, values);
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_DESKTOP_MONITOR_INFORMATION, e);
        }

        return returnResult(result);
    }

    @Override
    public String getCommand() {
        // Returns the same shell text that getRecords runs.
        return "if [ -f /etc/X11/XF86Config ] ; then cat /etc/X11/XF86Config ; elif [ -f /etc/X11/xorg.conf ] ; then cat /etc/X11/xorg.conf ; fi";
    }

    @Override
    public String getDescription() {
        return "DesktopMonitor parser on Linux(RehHat and Suse) platform";
    }

}
