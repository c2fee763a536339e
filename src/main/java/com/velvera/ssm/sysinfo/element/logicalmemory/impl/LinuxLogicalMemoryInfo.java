/*
 * Reads /proc/meminfo through a shell and turns it into one five-column logical memory record.
 * getRecords runs cat through CommandShell and passes the text to execute. execute relies on
 * getParsedMemoryUsage to pick the MemTotal, MemFree, SwapTotal, SwapFree and PageTables values
 * out of the lines. getVirtualMemorySize then adds the physical and swap figures together. Values
 * stay as strings in the file's own units, with the kB suffix stripped.
 */
package com.velvera.ssm.sysinfo.element.logicalmemory.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @SubClass LinuxLogicalMemoryInfo
 * @Description Class to execute commands to retrieve logical memory usage information.
 */
public class LinuxLogicalMemoryInfo extends AbstractLogicalMemoryInfo implements ICommandParser {

    private static final String FAILED_TO_GET_LOGICAL_MEMORY_INFORMATION = "Failed to get logical memory information.";

    private Logger logger = LoggerFactory.getLogger(LinuxLogicalMemoryInfo.class);
    private static final String TOKEN_MEM_TOTAL = "MemTotal:";
    private static final String TOKEN_MEM_FREE = "MemFree:";
    private static final String TOKEN_SWAP_TOTAL = "SwapTotal:";
    private static final String TOKEN_SWAP_FREE = "SwapFree:";
    private static final String TOKEN_PAGE_TABLES = "PageTables:";
    /**
     * Unit suffix cut from the end of each line before the number is taken.
     */
    private static final String TOKEN_KB = "kB";

    public String[][] getRecords() {
        String[][] result = new String[0][];
        try {
            String[] cmd = {"/bin/sh", "-c", "cat /proc/meminfo"};
            String strLogicalMem = CommandShell.execute(cmd);
            result = execute(strLogicalMem);
        } catch(Exception e) {
            logger.error(FAILED_TO_GET_LOGICAL_MEMORY_INFORMATION, e);
        }
        return result;
    }

    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new LinkedList<String[]>();
        try {
            LogicalMemory mu = getParsedMemoryUsage(aContent);
            // Column order is total physical, total virtual, free virtual, page tables, free
            // physical, which differs from the setter order in getParsedMemoryUsage.
            String[] values = {
                    mu.getTotalPhysicalMemory(),
                    mu.getTotalVirtualMemory(),
                    mu.getAvailableVirtualMemory(),
                    mu.getTotalPageFileSpace(),
                    mu.getAvailablePhysicalMemory()
            };
            combineResult(result, values);
            logger.debug("{} logical memory found.", result.size());
        } catch(Exception e) {
            logger.error(FAILED_TO_GET_LOGICAL_MEMORY_INFORMATION, e);
        }
        return returnResult(result);
    }

    @SuppressWarnings("CPD-START")
    private LogicalMemory getParsedMemoryUsage(String aContent) {
        // Splitting on newline characters skips empty lines, so blank lines in the input never
        // reach the matching branches.
        StringTokenizer st = new StringTokenizer(aContent, "\n");
        LogicalMemory lm = new LogicalMemory();
        String strTotalPhysical = "";
        String strFreePhysical = "";
        String strPageTables = "";
        String strTotalSwap = "";
        String strFreeSwap = "";

        while (st.hasMoreTokens()) {
            String strTemp = st.nextToken().trim();
            // Everything from the last "kB" onward is dropped. "MemTotal:  16318540 kB" becomes
            // "MemTotal:  16318540 ", and after the label substring and trim the value is
            // "16318540".
            strTemp = (-1 == strTemp.lastIndexOf(TOKEN_KB)) ? strTemp : strTemp.substring(0, strTemp.lastIndexOf(TOKEN_KB));

            // The first four labels may appear anywhere in the line, but PageTables must open it.
            // Only the first matching branch runs, a later line with the same label overwrites the
            // earlier value, and a label that never appears leaves "".
            if (-1 != strTemp.indexOf(TOKEN_MEM_TOTAL)) {
                strTotalPhysical = strTemp.substring(TOKEN_MEM_TOTAL.length()).trim();
            } else if (-1 != strTemp.indexOf(TOKEN_MEM_FREE)) {
                strFreePhysical = strTemp.substring(TOKEN_MEM_FREE.length()).trim();
            } else if (-1 != strTemp.indexOf(TOKEN_SWAP_TOTAL)) {
                strTotalSwap = strTemp.substring(TOKEN_SWAP_TOTAL.length()).trim();
            } else if (-1 != strTemp.indexOf(TOKEN_SWAP_FREE)) {
                strFreeSwap = strTemp.substring(TOKEN_SWAP_FREE.length()).trim();
            } else if (strTemp.startsWith(TOKEN_PAGE_TABLES)) {
                strPageTables = strTemp.substring(TOKEN_PAGE_TABLES.length()).trim();
            }
        }

        // Total virtual is MemTotal plus SwapTotal, and free virtual is MemFree plus SwapFree; for
        // example 16318540 + 2097148 gives "18415688".
        String strTotalVirtualMemorySize = getVirtualMemorySize(strTotalPhysical, strTotalSwap);
        String strFreeVirtualMemorySize = getVirtualMemorySize(strFreePhysical, strFreeSwap);
        lm.setAvailablePhysicalMemory(strFreePhysical);
        lm.setAvailableVirtualMemory(strFreeVirtualMemorySize);
        lm.setTotalPageFileSpace(strPageTables);
        lm.setTotalVirtualMemory(strTotalVirtualMemorySize);
        lm.setTotalPhysicalMemory(strTotalPhysical);

        return lm;
    }
    /**
     * Both strings are parsed as BigDecimal. If either is empty or not numeric, the exception is
     * swallowed and "" is returned, so a missing swap line blanks the virtual totals.
     * toPlainString keeps the sum free of exponent notation.
     */
    @SuppressWarnings("CPD-END")

    private static String getVirtualMemorySize(String aPhysical, String aSwap) {
        String result = "";
        try {
            BigDecimal decimal1 = new BigDecimal(aPhysical);
            BigDecimal decimal2 = new BigDecimal(aSwap);
            decimal1 = decimal1.add(decimal2);
            result = decimal1.toPlainString();
        } catch(Exception e) {
            // nothing to do
        }

        return result;
    }

    @Override
    public String getCommand() {
        // The same command that getRecords runs, without the /bin/sh -c wrapper.
        return "cat /proc/meminfo";
    }

    @Override
    public String getDescription() {
        return "LogicalMemoryConfiguration parser on Linux(RehHat and Suse) platform";
    }

}
