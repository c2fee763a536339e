/*
 * Runs ILinuxCommand.whoami; parse only trims, so null output gives "" and any other text comes
 * back unchanged.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.ILinuxCommand;

/**
 * The user running the program.
 */
public class WhoAmICmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return ILinuxCommand.whoami;
    }

    /**
     * @return the trimmed output
     */
    @Override
    public Object parse(String aContent) {
        return trim(aContent);
    }
}
