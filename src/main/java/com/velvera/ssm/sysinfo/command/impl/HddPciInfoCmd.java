/*
 * Builds a readlink, grep and tail pipeline from the disk name, which HddControllerCmd also uses;
 * parse accepts only a full domain:bus:slot.function address.
 */
package com.velvera.ssm.sysinfo.command.impl;

/**
 * The PCI address of the controller a disk hangs on: the last PCI function in the disk's sysfs
 * path. The second argument is the disk, e.g. "sda" or "/dev/sda".
 */
public class HddPciInfoCmd extends AbstractShellCommand {

    private static final String PCI_ADDRESS = "[0-9a-f]{4}:[0-9a-f]{2}:[0-9a-f]{2}\\.[0-9a-f]";

    @Override
    protected String getCommandLine() {
        return getPciAddressCommand(getArgument(1));
    }

    static String getPciAddressCommand(String aDisk) {
        // Keeps the text after the last '/', so "/dev/sda" and "sda" give the same path.
        String disk = aDisk.substring(aDisk.lastIndexOf('/') + 1);
        // grep prints every address in the resolved path, and tail -n 1 keeps the last.
        return "readlink -f /sys/block/" + disk + " | grep -oE '" + PCI_ADDRESS + "' | tail -n 1";
    }

    /**
     * @return e.g. "0000:00:17.0", or null when the disk is on no PCI device
     */
    @Override
    public Object parse(String aContent) {
        String address = trim(aContent);
        return address.matches(PCI_ADDRESS) ? address : null;
    }
}
