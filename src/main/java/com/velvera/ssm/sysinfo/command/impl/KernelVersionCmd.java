/*
 * Runs ILinuxCommand.uname_r; parse only trims, so null output gives "" and any other text comes
 * back unchanged.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.ILinuxCommand;

/**
 * The kernel release.
 */
public class KernelVersionCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return ILinuxCommand.uname_r;
    }

    /**
     * @return the trimmed output
     */
    @Override
    public Object parse(String aContent) {
        return trim(aContent);
    }
}
