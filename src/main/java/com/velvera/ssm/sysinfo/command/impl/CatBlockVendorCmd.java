/*
 * Same pattern as the model command, for the vendor file: the first argument picks the disk, and
 * output containing "No such file" becomes "".
 */
package com.velvera.ssm.sysinfo.command.impl;

/**
 * The vendor of a disk from /sys/block; the argument is the disk name, e.g. "sda".
 */
public class CatBlockVendorCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return "cat /sys/block/" + getArgument(0) + "/device/vendor";
    }

    /**
     * @return the trimmed content, "" when the file is missing
     */
    @Override
    public Object parse(String aContent) {
        String content = trim(aContent);
        return content.contains("No such file") ? "" : content;
    }
}
