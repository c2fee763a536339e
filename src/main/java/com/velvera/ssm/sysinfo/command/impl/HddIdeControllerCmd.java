/*
 * Ignores its arguments and takes the first lspci line containing IDE, so every disk gets the same
 * controller; the text is cut as in HddControllerCmd.
 */
package com.velvera.ssm.sysinfo.command.impl;

/**
 * The IDE controller lspci lists; the argument is the disk name, e.g. "hda".
 */
public class HddIdeControllerCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return "lspci | grep IDE | head -n 1";
    }

    /**
     * @return the controller from "00:1f.1 IDE interface: Intel Corporation 82801G IDE", i.e. the
     *         text after the class; "" when there is none
     */
    @Override
    public Object parse(String aContent) {
        return HddControllerCmd.getDescription(trim(aContent));
    }
}
