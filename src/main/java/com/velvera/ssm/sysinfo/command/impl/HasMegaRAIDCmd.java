/*
 * Runs ILinuxCommand.lspci_mega_raid and returns a Boolean: any non-blank output counts as found,
 * and blank or null output as not found.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.ILinuxCommand;

/**
 * Whether lspci lists a MegaRAID controller.
 */
public class HasMegaRAIDCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return ILinuxCommand.lspci_mega_raid;
    }

    /**
     * @return Boolean.TRUE when the output lists a controller
     */
    @Override
    public Object parse(String aContent) {
        return !trim(aContent).isEmpty();
    }
}
