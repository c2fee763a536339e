/*
 * Collects logical disk rows on Linux from a composite df command and turns its parsed output into
 * fixed-width string rows. getRecords runs the command and passes the raw text to execute. execute
 * asks the same command object to parse that text into a flat list of cells, then slices the list
 * into groups of seven. Exceptions in either step are logged, not thrown.
 */
package com.velvera.ssm.sysinfo.element.logicaldisk.impl;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.command.impl.CompositeDfCmd;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @SubClass LinuxLogicalDiskInfo
 * @Description Class to execute commands to retrieve logical disk data.
 */
public class LinuxLogicalDiskInfo extends AbstractLogicalDiskInfo implements ICommandParser {

    private static final String FAILED_TO_GET_LOGICAL_DISK_INFORMATION = "Failed to get logical disk information.";

    private Logger logger = LoggerFactory.getLogger(LinuxLogicalDiskInfo.class);

    private ICommand mCompositeDfCmd;

    public LinuxLogicalDiskInfo() {
    	mCompositeDfCmd = new CompositeDfCmd();
    }
    public String[][] getRecords() {
    	String[][] result = new String[0][];
        try {
            String strLogicalDisk = mCompositeDfCmd.execute();
            // Null or empty command output returns the zero-length array without attempting to
            // parse.
            if (null == strLogicalDisk || strLogicalDisk.isEmpty()) {
                return result;
            }
            result = execute(strLogicalDisk);
        } catch(Exception e) {
            logger.error(FAILED_TO_GET_LOGICAL_DISK_INFORMATION, e);
        }
        return result;
    }

    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new LinkedList<String[]>();
        try {
            // The same command instance both produces and parses the text, so execute depends on
            // mCompositeDfCmd's parse returning a List of strings.
            List<String> cells = (List<String>) mCompositeDfCmd.parse(aContent);

            int cnt = 0;
            // Each record is made of 7 consecutive cells
            if (cells.size() % 7 == 0) {
                // When the cell count is not a multiple of seven, no rows are produced at all; for
                // example, 14 cells give two records and 15 give none.
                int recordCount = cells.size() / 7;

                for (; cnt < recordCount; cnt++) {
                    // Each row has nine columns. Cell 0 fills the first two, cell 1 the fifth, and
                    // cells 2 and 4 go through Converter.toBytes and are stored as text; cells 3,
                    // 5 and 6 are not used. For cnt = 1 the row reads indices 7, 8, 9 and 11.
                    String[] values = {
                            cells.get(0 + 7 * cnt),
                            cells.get(0 + 7 * cnt),
                            "",
                            "",
                            cells.get(1 + 7 * cnt),
                            "" + Converter.toBytes(cells.get(2 + 7 * cnt)),
                            "" + Converter.toBytes(cells.get(4 + 7 * cnt)),
                            "",
                            ""
                    };

                    combineResult(result, values);
                }
            }

            logger.debug("{} logical disk found.", result.size());
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_LOGICAL_DISK_INFORMATION, e);
        }
        return returnResult(result);
    }

    @Override
    public String getCommand() {
        // Runs lsblk, df -T and swapon -s and echoes their outputs joined by "=========="
        // separator lines; getRecords itself calls mCompositeDfCmd instead.
        return "lsblk=`lsblk -l`;df=`df -T`;swapon=`swapon -s`;echo \"$lsblk==========$df==========$swapon\";";
    }

    @Override
    public String getDescription() {
        return "LogicalDisk parser on Linux(RehHat and Suse) platform";
    }

}
