/*
 * Uses the first argument for both hdparm and the sysfs fallback; the fallback runs only when grep
 * finds no Model= line.
 */
package com.velvera.ssm.sysinfo.command.impl;

/**
 * The model of a disk from hdparm -i, or from sysfs where hdparm gives none (SCSI, NVMe); the
 * argument is the disk name, e.g. "sda".
 */
public class HdparmModelCmd extends AbstractShellCommand {

    private static final String MODEL = "Model=";

    @Override
    protected String getCommandLine() {
        String disk = getArgument(0);
        return "hdparm -i /dev/" + disk + " 2>/dev/null | grep " + MODEL + " || cat /sys/block/" + disk + "/device/model";
    }

    /**
     * @return the model, e.g. "ST1000NM0033-9ZM173" from " Model=ST1000NM0033-9ZM173, FwRev=SN04"
     */
    @Override
    public Object parse(String aContent) {
        String content = trim(aContent);
        int start = content.indexOf(MODEL);
        // Sysfs output has no Model= and is returned trimmed as it is.
        if (-1 == start) {
            return content;
        }
        int end = content.indexOf(',', start);
        // The model ends at the next comma, or at the end of the text when no comma follows.
        return content.substring(start + MODEL.length(), -1 == end ? content.length() : end).trim();
    }
}
