/*
 * Nests HddPciInfoCmd's address pipeline inside lspci -s through $( ), so one shell run finds the
 * address and prints that device's line. Only the second argument is read.
 */
package com.velvera.ssm.sysinfo.command.impl;

/**
 * The PCI controller a disk hangs on, found through the disk's sysfs path; the second argument
 * is the disk name, e.g. "sda".
 */
public class HddControllerCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return "lspci -s $(" + HddPciInfoCmd.getPciAddressCommand(getArgument(1)) + ")";
    }

    /**
     * @return the controller from "00:17.0 SATA controller: Intel Corporation C620 AHCI", i.e.
     *         the text after the class; "" when there is none
     */
    @Override
    public Object parse(String aContent) {
        return getDescription(trim(aContent));
    }

    /**
     * Cuts at the first ": ", which ends the class name; a line without it gives "".
     */
    static String getDescription(String aLspciLine) {
        int start = aLspciLine.indexOf(": ");
        return -1 == start ? "" : aLspciLine.substring(start + 2).trim();
    }
}
