package com.velvera.ssm.sysinfo.cli;

import com.velvera.ssm.common.SystemWrapper;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.sysinfo.core.impl.SD5InjectModule;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * The XMLSysInfo main class. User can get device detail info from command line
 * directly.
 *
 */
public class SysInfoMain {

    /**
     * Runs before main, so both enums are bound to the module before args2Enum looks up a constant
     * or delegate calls getObject.
     */
    private static final SystemWrapper SYSTEM_WRAPPER = SystemWrapper.get();

    static {
        SysInfoNameEnum.inject(SD5InjectModule.get());
        OSTypeEnum.inject(SD5InjectModule.get());
    }

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(final String[] args) {

        final HelpFormatter formatter = new HelpFormatter();

        Options options = MenuHelper.getOptions2();

        try {

            final BasicParser parser = new BasicParser();
            // A malformed command line throws ParseException, which prints the help and exits with
            // status 2.
            final CommandLine cl = parser.parse(options, args);

            // No arguments or -h prints the help and exits with status 1. The other paths end with
            // status 0, even when the -e value names nothing known.
            if (args.length < 1 || cl.hasOption('h')) {
                // show the help
                formatter.printHelp("system", options);
                SYSTEM_WRAPPER.exit(1);
            } else {
                String typeLine = cl.getOptionValue("e");
                // Null for a missing or unknown -e value, so the help is printed and nothing is
                // queried.
                SysInfoNameEnum aDevice = SysInfoMain.args2Enum(typeLine);
                if (aDevice == null) {
                    formatter.printHelp("system", options);
                } else if (typeLine != null) {

                    String indexLine = cl.getOptionValue("n");
                    String criteriaLine = cl.getOptionValue("f");
                    // A KCS that is not ready only prints a warning; the query still runs.
                    if (!IpmiUtil.isKcsReady()) {
                        // ipmi should be initialized here
                        System.out.println("KCS is not initialized!");
                    }
                    SysInfoMain main = new SysInfoMain();
                    String[][] data = main.getRecord(aDevice, indexLine,
                            criteriaLine);
                    CliFormater.display(data);
                } else {
                    // the command line without -e will show the help page
                    formatter.printHelp("system", options);
                }

            }

            SYSTEM_WRAPPER.exit(0);

        } catch (ParseException pe) {
            formatter.printHelp("system", options);
            SYSTEM_WRAPPER.exit(2);
        }
    }

    /**
     * Get all record information from object
     *
     * @param aDevice
     *            the information object
     * @param indexLine
     *            the value of the -n option, or null
     * @param criteriaLine
     *            the value of the -f option, or null
     * @return all information records
     */
    public String[][] getRecord(SysInfoNameEnum aDevice, String indexLine,
                                String criteriaLine) {
        String[][] data = new String[0][];
        // -n takes precedence, so when both -n and -f are given, -f is ignored. "all" or "*"
        // selects every record.
        if (indexLine != null) {
            // -n
            if (indexLine.equals("all") || indexLine.equals("*")) {
                data = this.delegate(aDevice, null, null);
            } else {
                Integer[] idxes = cmd2IdxInt(indexLine);
                // If no token of -n parses as an integer, e.g. "a,b", every record is returned
                // rather than none.
                if (idxes.length != 0) {
                    data = this.delegate(aDevice, idxes, null);

                } else {
                    data = this.delegate(aDevice, null, null);
                }

            }
        } else if (criteriaLine != null) {
            // -f
            Map<String, String> filterMap = cmd2filterMap(criteriaLine);
            // A -f value with no usable key=value pair also falls back to every record.
            if (!filterMap.keySet().isEmpty()) {
                data = this.delegate(aDevice, null, filterMap);

            } else {
                data = this.delegate(aDevice, null, null);
            }
        } else {
            data = this.delegate(aDevice, null, null);
        }
        return data;

    }

    /**
     * Command line to Integer type de-limiter and retrieve the list of indexes
     * to get data.  Because the command line option value type is string
     * and in the getRecord method use the second
     * parameter to be the indexes to get data, we need to change
     * the command line option to Integer[]
     *
     * @param idxStr
     *            the string arguments of command indexes
     * @return the Integer[] array arguments of indexes
     */
    private static Integer[] cmd2IdxInt(String idxStr) {
        int idx = -1;
        Pattern p = Pattern.compile(",");
        String[] items = p.split(idxStr);
        List<Integer> idxList = new ArrayList<Integer>();
        // Tokens are not trimmed, so " 2" fails to parse and is dropped like any non-number.
        // "1,x,3" gives [1, 3], and an empty string gives an empty array. Order and duplicates are
        // kept, and negative numbers pass through.
        for (String item : items) {
            try {
                idx = Integer.parseInt(item);
                idxList.add(idx);
            } catch (NumberFormatException e) {
                // Not a number, do nothing.
            }
        }
        return idxList.toArray(new Integer[idxList.size()]);
    }

    /**
     * Command line to Map type de-limiter and transfer input criteria.
     *
     * @param idxStr the string arguments of command line
     * @return the HashMap contain the criteria of getting result filter
     */
    private static Map<String, String> cmd2filterMap(String idxStr) {
        Pattern outer_p = Pattern.compile(",");
        String[] outter_items = outer_p.split(idxStr);
        String[] inner_items = null;

        Map<String, String> filterMap = new HashMap<String, String>();
        for (String item : outter_items) {
            // Each item splits on every "=". "a=b=c" keeps the value "b". "a" and "a=" yield fewer
            // than two parts, because trailing empty strings are dropped, and are skipped. "=x"
            // maps the empty key. Both sides are trimmed, so "a = 1, b=2" gives {a=1, b=2}.
            inner_items = Pattern.compile("=").split(item);
            if (inner_items.length >= 2) {
                // A repeated key keeps its last value.
                filterMap.put(inner_items[0].trim(), inner_items[1].trim());
            }
        }
        return filterMap;
    }

    /**
     * Transfer MO type command line input to the Enum type in the same format
     * with getRecord method's first input.
     *
     * @param args
     *            String type parameter from command line
     * @return SysInfoMO know by command line
     */
    private static SysInfoNameEnum args2Enum(String args) {

        // valueOf throws NullPointerException on null, not IllegalArgumentException, so null is
        // handled before the lookups.
        if (args == null) {
            return null;
        }

        // Both lookups are case-sensitive. The full constant name is tried first, then a short
        // name whose value must itself be a SysInfoNameEnum constant name.
        try {
            // version: "-e BOARDINFO"
            return SysInfoNameEnum.valueOf(args);
        } catch (java.lang.IllegalArgumentException e) {
            try {
                // version : "-e BD"
                return SysInfoNameEnum.valueOf(SysInfoShortnameEnum
                        .valueOf(args).getValue());
            } catch (java.lang.IllegalArgumentException e1) {
                return null;
            }

        }
    }

    /**
     * Deploy different getParameter method accroding to the input parameter
     * indexes or filterMap.
     *
     * @param aDevice
     *            the SysInfoNameEnum want to get data
     * @param indexes
     *            the list of indexes want to get data
     * @param filterMap
     *            the HashMap input with search criteria
     * @return a String[][] contain data and information result
     */
    private String[][] delegate(SysInfoNameEnum aDevice, Integer[] indexes,
                                Map<String, String> filterMap) {
        String[][] data = null;

        // A name with no bound object yields an empty array rather than null.
        if (aDevice.getObject() == null) {
            return new String[0][];
        }

        // Indexes win over filterMap; when both are null, all records are returned.
        if (indexes != null) {
            data = aDevice.getObject()
                    .getRecords(indexes);

        } else if (filterMap != null) {
            data = aDevice.getObject().getRecords(filterMap);

        } else {
            data = aDevice.getObject().getRecords();
        }

        return data;
    }

    /**
     * Convert 2D String array to formatted key-value pairs String.
     *
     * @param data data from SysInfo to format
     * @return String format result looks like key-value pairs
     */
    public String toString(final String[][] data) {
        // Each row must hold flat key, value pairs of even length. {"a","1","b","2"} becomes
        // "[a=1,b=2]\n" and an empty row "[]\n". An odd-length row throws
        // ArrayIndexOutOfBoundsException at its last key. This overloads Object.toString and does
        // not override it.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < data.length; i++) {
            // begin line brackets
            sb.append("[");

            for (int j = 0; j < data[i].length; j += 2) {
                sb.append(data[i][j]);
                sb.append("=");
                sb.append(data[i][j + 1]);
                // separate pairs with a comma, except after the last pair
                if (j != data[i].length - 2)
                    sb.append(",");
            }
            // end line brackets and go to next line
            sb.append("]");
            sb.append("\n");
        }
        String result = sb.toString();

        return result;

    }
}
