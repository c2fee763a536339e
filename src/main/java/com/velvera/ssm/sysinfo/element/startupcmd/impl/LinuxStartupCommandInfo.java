/*
 * Runs a shell script that finds the runlevel, picks the first existing rc directory for it and
 * prints one line per start link, then parses those lines itself through execute. getRecords feeds
 * the command output to execute and keeps the empty result on any failure, while getCommand
 * exposes the same script to ICommandParser callers. Each record is name, resolved target, rc
 * directory and "root".
 */
package com.velvera.ssm.sysinfo.element.startupcmd.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The commands started at boot on Linux: the start links ("S" links) of the current runlevel's
 * rc directory (/etc/rcN.d, else /etc/rc.d/rcN.d), which root runs. The runlevel is 3 when
 * "runlevel" does not tell it.
 */
public class LinuxStartupCommandInfo extends AbstractStartupCommandInfo implements ICommandParser {

    private static final String FAILED_TO_GET_STARTUP_COMMAND_INFORMATION = "Failed to get startup command information.";
    private static Logger logger = LoggerFactory.getLogger(LinuxStartupCommandInfo.class);

    /**
     * Prints "&lt;rc directory&gt; &lt;link&gt; &lt;target&gt;" per start link.
     */
    private static final String COMMAND = "l=$(runlevel 2>/dev/null | awk '{print $2}'); "
            + "case \"$l\" in [0-6]) ;; *) l=3 ;; esac; "
            + "for d in /etc/rc$l.d /etc/rc.d/rc$l.d; do [ -d $d ] || continue; "
            + "for s in $d/S*; do [ -e \"$s\" ] && echo \"$d $(basename $s) $(readlink -f $s)\"; done; break; done";

    @Override
    public String[][] getRecords() {
        // This starts empty so an exception from the shell or the parser still returns an array,
        // never null.
        String[][] result = new String[0][];
        try {
            // The script goes through /bin/sh -c because it relies on case, loops and command
            // substitution.
            result = execute(CommandShell.execute(new String[] {"/bin/sh", "-c", COMMAND}));
            logger.debug("{} startup command found.", result.length);
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_STARTUP_COMMAND_INFORMATION, e);
        }
        return result;
    }

    /**
     * A link "S01dbus" to /etc/init.d/dbus in /etc/rc3.d gives {"dbus", "/etc/init.d/dbus",
     * "/etc/rc3.d", "root"}.
     */
    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new LinkedList<String[]>();
        // A null content parses as empty text and gives no records.
        StringTokenizer st = new StringTokenizer(null == aContent ? "" : aContent, "\n");
        while (st.hasMoreTokens()) {
            // Splitting on whitespace means a target path containing spaces gives more than three
            // tokens, and the next check skips that line.
            String[] items = st.nextToken().trim().split("\\s+");
            // A line must be exactly directory, link name and target; the "S" test repeats the
            // script's S* filter for content from other sources.
            if (3 != items.length || !items[1].startsWith("S")) {
                continue;
            }
            // This strips the leading S and its sequence number: "S99local" gives "local", and
            // "Snet" with no digits gives "net".
            String name = items[1].replaceFirst("^S\\d*", "");
            combineResult(result, new String[] {name, items[2], items[0], "root"});
        }
        return returnResult(result);
    }

    @Override
    public String getCommand() {
        return COMMAND;
    }

    @Override
    public String getDescription() {
        return "Startup command parser on Linux platform";
    }
}
