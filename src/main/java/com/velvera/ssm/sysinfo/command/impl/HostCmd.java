/*
 * Runs ILinuxCommand.hostname; parse only trims, so null output gives "" and any other text comes
 * back as it is.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.ILinuxCommand;

/**
 * The host name, or "unknown".
 */
public class HostCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return ILinuxCommand.hostname;
    }

    /**
     * @return the trimmed output
     */
    @Override
    public Object parse(String aContent) {
        return trim(aContent);
    }
}
