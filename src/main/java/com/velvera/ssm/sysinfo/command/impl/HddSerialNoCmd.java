/*
 * Tries the sysfs serial file first, and only when cat fails asks udevadm; both send their errors
 * to /dev/null, so a disk with neither gives "".
 */
package com.velvera.ssm.sysinfo.command.impl;

/**
 * The serial number of a disk, from sysfs (NVMe) or udev; the second argument is the disk name,
 * e.g. "sda".
 */
public class HddSerialNoCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        String disk = getArgument(1);
        // sed prints only the matching line with its prefix removed, so "ID_SERIAL_SHORT=ABC123"
        // gives "ABC123".
        return "cat /sys/block/" + disk + "/device/serial 2>/dev/null || udevadm info --query=property --name=/dev/" + disk
                + " 2>/dev/null | sed -n 's/^ID_SERIAL_SHORT=//p'";
    }

    /**
     * @return the trimmed serial number, "" when there is none
     */
    @Override
    public Object parse(String aContent) {
        return trim(aContent);
    }
}
