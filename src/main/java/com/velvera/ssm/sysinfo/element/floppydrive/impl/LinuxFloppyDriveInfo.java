/*
 * Reads the kernel log through a shell pipeline that keeps lines containing " fd", and turns each
 * "fdN is <size>" phrase into a three-field row of name, size and an empty third field. getRecords
 * runs the pipeline and passes the output to execute only when the "Floppy drive(s):" marker is
 * present. execute tokenizes the text and builds the rows through the inherited combineResult and
 * returnResult.
 */
package com.velvera.ssm.sysinfo.element.floppydrive.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxFloppyDriveInfo extends AbstractFloppyDriveInfo implements ICommandParser {
    private static final String FAILED_TO_GET_FLOPPY_DRIVE_INFORMATION = "Failed to get floppy drive information.";

    private static Logger logger = LoggerFactory.getLogger(LinuxFloppyDriveInfo.class);

    public LinuxFloppyDriveInfo() {
    }

    public String[][] getRecords() {
        String[][] result = new String[0][];

        try {
            String[] cmd = { "/bin/sh", "-c" , "dmesg | grep \" fd\"" } ; 
            String strFloppyDrives = CommandShell.execute(cmd);
            // Output without the marker line is treated as having no drives, so the empty array is
            // returned without parsing.
            if (strFloppyDrives.indexOf("Floppy drive(s):") == -1) {
                return result;
            }
            result = execute(strFloppyDrives);
            logger.debug("{} floppy drive found.", result.length);
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_FLOPPY_DRIVE_INFORMATION, e) ; 
        }
        return result;
    }

    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new LinkedList<String[]>();

        try {
            // Spaces, commas and newlines all split tokens. For example, "Floppy drive(s): fd0 is
            // 1.44M" yields "fd0", then "is", then "1.44M", which gives the row {fd0, 1.44M, ""}.
            StringTokenizer st = new StringTokenizer(aContent, " ,\n");
            String strName = "";
            String strSize = "";

            while (st.hasMoreTokens()) {
                strName = "";
                strSize = "";
                String strFloppy = st.nextToken();

                // Only a token that starts with "fd" opens a record. The token after it is
                // consumed either way, so if it is not "is" the name is dropped and that token is
                // never checked as a new start.
                if (strFloppy.indexOf("fd") == 0) {
                    strName = strFloppy;
                    strFloppy = st.nextToken().trim();
                    if (strFloppy.compareTo("is") == 0) {
                        strSize = st.nextToken().trim();
                    } else {
                        strName = "";
                    }

                    if (!strName.equals("") && (!strSize.equals(""))) {
                        String[] values = { strName.trim(), strSize.trim(), "" };

                        combineResult(result, values);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_FLOPPY_DRIVE_INFORMATION, e);
        }

        return returnResult(result);
    }

    @Override
    public String getCommand() {
        // Returns the same pipeline that getRecords passes to /bin/sh -c.
        return "dmesg | grep \" fd\"";
    }

    @Override
    public String getDescription() {
        return "Floppy parser on Linux(RehHat and Suse) platform";
    }
}
