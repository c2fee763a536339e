/*
 * Lists CD-ROM drives on Linux. getRecords runs CatCdromInfoCmd, and execute parses its output
 * into device names. It then runs BlockDevSizeCommand once for all drives to get their sizes, and
 * builds one eight-column row per drive, with model and manufacturer taken from LinuxDiskDrive. An
 * exception during parsing is logged, and the rows built up to that point still go through
 * returnResult. The class also acts as an ICommandParser by reporting its command and a
 * description.
 */
package com.velvera.ssm.sysinfo.element.cdrom.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.command.impl.BlockDevSizeCommand;
import com.velvera.ssm.sysinfo.command.impl.CatCdromInfoCmd;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.LinuxDiskDrive;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxCdromDriveInfo extends AbstractCdromDriveInfo implements ICommandParser {

    private final static String FAILED_TO_GET_CD_ROM_INFORMATION = "Failed to get CD-ROM information.";
    private static Logger logger = LoggerFactory.getLogger(LinuxCdromDriveInfo.class);
    /**
     * Both commands belong to each instance, and getCdromSizeMap overwrites cdromSizeCommand's
     * argument on every call.
     */
    private final ICommand cdromCmd = new CatCdromInfoCmd();
    private final ICommand cdromSizeCommand = new BlockDevSizeCommand();

    /**
     * Get the Linux CD-ROM information. Each CD-ROM information is in the
     * format (["Index 0", "Model", "Vendor", "DriveSpeed", "MaxSize",
     * "InquiryCode", "DeviceSpecs", "DeviceType"]).
     */
    public String[][] getRecords() {
        // execute receives the raw command output and parses it.
        String[][] result = execute(cdromCmd.execute());
        logger.debug("{} cdrom found.", result.length);
        return result;
    }

    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new LinkedList<String[]>();
        try {
            // The cast assumes the parser returns a list of device names; those names are also the
            // keys of the size map.
            List<String> cdroms = (List<String>) cdromCmd.parse(aContent);
            // All drives are passed to a single size command; a drive that is missing from the map
            // gets null in its size column.
            Map<String, String> cdromSizeMap = getCdromSizeMap(cdroms);
            String[] values = null;
            for (String cdrom : cdroms) {
                LinuxDiskDrive dd = new LinuxDiskDrive(cdrom);
                // Column 0 is the device name, 1 the model, 2 the vendor and 4 the size; speed,
                // inquiry code, specs and type stay empty.
                values = new String[]{cdrom, fVal(dd.getModel()), fVal(dd.getManufacturer()), "", cdromSizeMap.get(cdrom), "", "", ""};
                combineResult(result, values);
            }
        } catch (Exception e) {
            // The rows collected before the failure are still returned.
            logger.error(FAILED_TO_GET_CD_ROM_INFORMATION, e);
        }
        return returnResult(result);
    }

    @Override
    public String getCommand() {
        return "cat /proc/sys/dev/cdrom/info";
    }

    @Override
    public String getDescription() {
        return "CDROM parser on Linux(RehHat and Suse) platform";
    }

    /**
     * Passes every device name as an argument to one block-size command and parses its output into
     * a map from device name to size text.
     */
    private Map<String, String> getCdromSizeMap(List<String> cdroms) {
        cdromSizeCommand.setArgument(cdroms.toArray(new String[0]));
        String sizes = cdromSizeCommand.execute();
        return (Map<String, String>) cdromSizeCommand.parse(sizes);
    }
}
