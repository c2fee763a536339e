/*
 * Runs ILinuxCommand.hostname_d and returns the trimmed output; null output gives "" rather than
 * null.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.ILinuxCommand;

/**
 * The DNS domain of the host, or "unknown".
 */
public class DomainCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return ILinuxCommand.hostname_d;
    }

    /**
     * @return the trimmed output
     */
    @Override
    public Object parse(String aContent) {
        return trim(aContent);
    }
}
