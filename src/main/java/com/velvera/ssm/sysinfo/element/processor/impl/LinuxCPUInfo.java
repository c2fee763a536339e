/*
 * Builds processor rows from /proc/cpuinfo. getRecords reads the file through a shell and passes
 * the text to execute. execute groups the lines into one field map per processor block, maps
 * selected fields to twenty columns, and interleaves them with the names from getDisplayFields.
 * The private helpers format Intel model data and strip the unit from the cache size.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxCPUInfo extends AbstractProcessor implements ICommandParser {
    private static final Logger LOGGER = LoggerFactory.getLogger(LinuxCPUInfo.class);
    private static final String FAILED_TO_GET_PROCESSOR_INFORMATION = "Failed to get processor information.";

    public String[][] getRecords() {
        String[][] result = new String[0][];
        try {
            String[] cmd = {"/bin/sh", "-c", "cat /proc/cpuinfo"};
            String strAllCPUs = CommandShell.execute(cmd);
            // Null or empty output gives an empty array without calling execute.
            if (null == strAllCPUs || strAllCPUs.isEmpty()) return result;
            result = execute(strAllCPUs);
        } catch (Exception e) {
            LOGGER.error(FAILED_TO_GET_PROCESSOR_INFORMATION, e);
        }
        return result;
    }

    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new ArrayList<>();
        List<String> record = null;
        try {
            // StringTokenizer skips empty tokens, so blank lines between processor blocks never
            // reach the loop. A block ends at the next line containing "processor" or when the
            // input runs out.
            StringTokenizer st = new StringTokenizer(aContent, "\n");
            String[] values = null;
            Map<String, String> fields = null;
            String line = "";
            Pattern p = null;
            while (st.hasMoreTokens()) {
                line = st.nextToken();
                // This is a while rather than an if because the inner loop stops on the next
                // block's header line, and this loop then starts a new block from that line
                // without reading another token.
                while (line.indexOf("processor") != -1) {
                    fields = new HashMap<String, String>();
                    // Keeps the text after the colon, so "processor : 3" gives the name "cpu3".
                    line = line.substring(line.indexOf(":") + 1).trim();
                    fields.put("Name", "cpu" + line);
                    while (st.hasMoreTokens()
                            && line != null
                            && !line.equals("")
                            && line.indexOf("processor") == -1) {
                        line = st.nextToken().trim();
                        p = Pattern.compile(":");
                        // Only lines that split into exactly two parts are kept, such as "cpu MHz
                        // : 2100.000". Values containing a colon, and headings with an empty
                        // value, which split to one part, are dropped. The next block's header
                        // also lands in this map under the key "processor", which no column reads.
                        String[] items = p.split(line);
                        if (items.length == 2) {
                            fields.put(items[0].trim(), items[1].trim());
                        }
                    }
                    values =
                            new String[] {
                                    fields.get("model name"),
                                    getDescription(
                                            fields.get("vendor_id"),
                                            fields.get("cpu family"),
                                            fields.get("model"),
                                            fields.get("stepping")),
                                    "",
                                    getVersion(
                                            fields.get("vendor_id"),
                                            fields.get("model"),
                                            fields.get("stepping")),
                                    "",
                                    fields.get("Name"),
                                    fields.get("vendor_id"),
                                    fields.get("cpu MHz"),
                                    "",
                                    "",
                                    "",
                                    getL2Cache(fields.get("cache size")),
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "0",
                                    "",
                                    ""
                            };
                    if (values != null) {
                        record = new ArrayList<String>();
                        // Each row alternates display name and value, as [name0, value0, name1,
                        // value1, ...], so values needs an entry for every display field, in the
                        // same order.
                        String[] displayFields = getDisplayFields();
                        for (int j = 0; j < displayFields.length; j++) {
                            record.add(displayFields[j]);
                            record.add(values[j]);
                        }
                        result.add(record.toArray(new String[record.size()]));
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error(FAILED_TO_GET_PROCESSOR_INFORMATION, e);
        }
        return returnResult(result);
    }

    @Override
    public String getCommand() {
        return "cat /proc/cpuinfo";
    }

    @Override
    public String getDescription() {
        return "Processor parser on Linux(RehHat and Suse) platform";
    }

    /**
     * Applies only to Intel vendors: "GenuineIntel" with family 6, model 85 and stepping 4 gives
     * "cpu family 6 Model 85 Stepping 4". Other vendors get an empty string.
     */
    private String getDescription(
            String vendor, String family, String model, String stepping) {
        if (vendor.toLowerCase(Locale.ENGLISH).indexOf("intel") != -1) {
            return "cpu family " + family + " Model " + model + " Stepping " + stepping;
        }
        return "";
    }

    /**
     * Uses the same vendor test as getDescription; the same example values give "Model 85,
     * Stepping 4".
     */
    private String getVersion(
            String vendor, String model, String stepping) {
        if (vendor.toLowerCase(Locale.ENGLISH).indexOf("intel") != -1) {
            return "Model " + model + ", Stepping " + stepping;
        }
        return "";
    }

    /**
     * Cuts the value before the first "kb" in any letter case, so "8192 KB" gives "8192"; sizes in
     * other units give an empty string.
     */
    private String getL2Cache(String size) {
        if (size.toLowerCase(Locale.ENGLISH).indexOf("kb") != -1) {
            return size.substring(0, size.toLowerCase(Locale.ENGLISH).indexOf("kb")).trim();
        }
        return "";
    }
}
