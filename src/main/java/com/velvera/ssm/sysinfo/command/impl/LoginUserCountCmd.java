/*
 * Runs ILinuxCommand.who_wc_l and returns the trimmed count as a String, with no check that it is
 * a number; null output gives "".
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.ILinuxCommand;

/**
 * The number of logged-in sessions.
 */
public class LoginUserCountCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return ILinuxCommand.who_wc_l;
    }

    /**
     * @return the trimmed output
     */
    @Override
    public Object parse(String aContent) {
        return trim(aContent);
    }
}
