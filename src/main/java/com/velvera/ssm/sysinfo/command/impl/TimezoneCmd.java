/*
 * One shell if/elif/else reads only the first source that exists, and parse returns its trimmed
 * output.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.ILinuxCommand;

/**
 * The time zone name from /etc/sysconfig/clock (RHEL, SUSE), /etc/timezone (Debian, Ubuntu) or
 * the /etc/localtime link.
 */
public class TimezoneCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return "if [ -f /etc/sysconfig/clock ] ; then " + ILinuxCommand.cat_etc_sysconfig_clock
                + " ; elif [ -f /etc/timezone ] ; then " + ILinuxCommand.cat_etc_timezone
                + " ; else " + ILinuxCommand.ls_localtime + " ; fi";
    }

    /**
     * @return the name, e.g. "Taipei", or null when none is found
     */
    @Override
    public Object parse(String aContent) {
        String name = trim(aContent);
        // Blank output becomes null rather than "", so a missing zone can be told apart from a
        // value.
        return name.isEmpty() ? null : name;
    }
}
