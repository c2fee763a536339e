/*
 * Reads the interface's sysfs speed file, using the first argument as the interface name, and adds
 * the unit only to a plain digit string.
 */
package com.velvera.ssm.sysinfo.command.impl;

/**
 * The link speed of a network interface; the argument is the interface name, e.g. "eth0".
 */
public class FindAdapterSpeedCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return "cat /sys/class/net/" + getArgument(0) + "/speed";
    }

    /**
     * @return e.g. "1000Mb/s", or null when the link has no known speed
     */
    @Override
    public Object parse(String aContent) {
        String speed = trim(aContent);
        // Anything else, such as "-1" or an error text, gives null; "-1" fails \d+ because of its
        // sign.
        return speed.matches("\\d+") ? speed + "Mb/s" : null;
    }
}
