/*
 * Runs ILinuxCommand.ps_ef_count and returns the trimmed output as a String, with no check that it
 * is a number; null output gives "".
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.ILinuxCommand;

/**
 * The number of lines ps -ef lists.
 */
public class ProcessCountCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return ILinuxCommand.ps_ef_count;
    }

    /**
     * @return the trimmed output
     */
    @Override
    public Object parse(String aContent) {
        return trim(aContent);
    }
}
