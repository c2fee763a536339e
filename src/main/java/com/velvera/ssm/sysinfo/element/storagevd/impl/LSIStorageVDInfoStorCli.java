/*
 * Collects the virtual drives of every LSI adapter by running storcli once per adapter number and
 * parsing each output into fifteen-column records. Adapter numbers come from setAdapterNumbers or,
 * on the first getRecords, from LSIStorageAdapterInfoStorCli, and are kept for later calls.
 * mAdapterId is shared state: getRecords sets it before each execute call because execute splits
 * the output on that adapter's "/cN/vM :" headers. Values come from the table row under the
 * "DG/VD" title plus name = value property lines.
 */
package com.velvera.ssm.sysinfo.element.storagevd.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.StorageAdapterTypeEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfoStorCli;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The virtual drives of the RAID adapters, from "storcli /cN/vall show all": per drive a
 * "/cN/vM :" section with its DG/VD table row, its drives and its "VDM Properties :" name = value
 * lines.
 */
public class LSIStorageVDInfoStorCli extends AbstractStorageVDInfo implements ICommandParser {

    private static final String FAILED_TO_GET_STORAGE_VD_INFORMATION = "Failed to get storage VD information.";
    private static final char STORCLI_SPLITCHAR = '=';
    private static Logger logger = LoggerFactory.getLogger(LSIStorageVDInfoStorCli.class);

    /**
     * Null means not yet known; getRecords fills it on first use, and an empty list gives no
     * commands and an empty result.
     */
    private List<Integer> mAdapterNumbers = null;
    /** The adapter whose output execute parses. */
    private int mAdapterId = 0;

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<String[]>();
        if (null == mAdapterNumbers) {
            IStorageAdapterInfo adapters = new LSIStorageAdapterInfoStorCli();
            mAdapterNumbers = adapters.getAdapterNumbers();
        }
        try {
            for (Integer number : mAdapterNumbers) {
                // This must be set before execute, which builds its section pattern from it.
                mAdapterId = number;
                // For adapter 2 on Linux the command is the quoted storcli path followed by "
                // /c2/vall show all"; elsewhere the same text is prefixed with "cmd /c".
                String content = CommandShell.forceExecute(StringUtil.apendStrings(getCmdPrefix(), " /c", number,
                        "/vall show all"));
                // An exception on one adapter ends the loop, skipping later adapters, but records
                // already gathered are still returned.
                for (String[] record : execute(content)) {
                    result.add(record);
                }
            }
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_STORAGE_VD_INFORMATION, e);
        } finally {
            // This runs even after a failure so the temporary files of the LSI tooling are removed
            // each time.
            LSIUtil.clearTempFiles();
        }
        return returnResult(result);
    }

    /**
     * Parses the output of one adapter, the one last set by setAdapterNumbers or getRecords.
     */
    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new LinkedList<String[]>();
        if (null == aContent) {
            return returnResult(result);
        }
        try {
            // For adapter 0 the split pattern is "/c0/v\d+ :"; text before the first header lands
            // at index 0, which the loop skips by starting at 1.
            String[] sections = aContent.split("/c" + mAdapterId + "/v\\d+ :");
            for (int i = 1; i < sections.length; i++) {
                // A section without a usable table row is skipped, not treated as an error.
                String[] row = getTableRow(sections[i]);
                if (null == row) {
                    continue;
                }
                // A first token "0/1" gives disk group "0" and virtual drive "1".
                String[] dgVd = row[0].split("/");
                // The section holds the drive's table, its PDs and its "VDn Properties :" lines.
                String properties = sections[i];
                // Tokens map to columns by position: 1 is RAID level, 2 state, 3 access, 4
                // consistent, 5 cache policy, 8 and 9 size and unit, and 10 onward the name,
                // rejoined with single spaces. A row "0/0 RAID1 Optl RW Yes RWBD - ON 1.089 TB
                // data vol" gives RAID1, Optimal, "1.089 TB" and name "data vol"; a row of exactly
                // ten tokens gives an empty name. The property lookups search the whole section
                // with '=' as separator.
                String[] values = {
                    String.valueOf(mAdapterId),
                    dgVd[0],
                    dgVd[1],
                    row.length > 10 ? String.join(" ", Arrays.copyOfRange(row, 10, row.length)) : "",
                    row[1],
                    getStateDesc(row[2]),
                    row[8] + " " + row[9],
                    row[3],
                    row[4],
                    row[5],
                    fVal(SysInfoUtil.getValue(properties, "Strip Size", STORCLI_SPLITCHAR)),
                    fVal(SysInfoUtil.getValue(properties, "Number of Drives Per Span", STORCLI_SPLITCHAR)),
                    fVal(SysInfoUtil.getValue(properties, "Span Depth", STORCLI_SPLITCHAR)),
                    fVal(SysInfoUtil.getValue(properties, "OS Drive Name", STORCLI_SPLITCHAR)),
                    String.valueOf(StorageAdapterTypeEnum.HA_RAID.getTypeId())
                };
                combineResult(result, values);
            }
        } catch (Exception e) {
            // A malformed section stops this output's parse, but records combined before it are
            // returned.
            logger.error(FAILED_TO_GET_STORAGE_VD_INFORMATION, e);
        }
        return returnResult(result);
    }

    /**
     * @return the tokens of the first row under the "DG/VD TYPE State ..." title, at least the ten
     *         up to the size unit, or null
     */
    private static String[] getTableRow(String aSection) {
        String[] lines = StringUtil.splitToLines(aSection);
        // The bound i + 2 keeps lines[i + 2] in range, so a title in the last two lines is never
        // matched.
        for (int i = 0; i + 2 < lines.length; i++) {
            if (lines[i].trim().startsWith("DG/VD")) {
                // The row is taken two lines below the title, skipping the line between them.
                String[] row = lines[i + 2].trim().split("\\s+");
                // Only the first "DG/VD" title counts; if its row has fewer than ten tokens or no
                // slash in the first, null is returned without searching further.
                return (row.length >= 10 && row[0].contains("/")) ? row : null;
            }
        }
        return null;
    }

    /**
     * Maps storcli state abbreviations to display text; unknown codes pass through unchanged.
     */
    private static String getStateDesc(String aState) {
        switch (aState) {
            case "Optl":
                return "Optimal";
            case "OfLn":
                return "Offline";
            case "Pdgd":
                return "Partially Degraded";
            case "Dgrd":
                return "Degraded";
            case "Rec":
                return "Recovery";
            default:
                return aState;
        }
    }

    private static String getCmdPrefix() {
        // On Linux the storcli path is only quoted; elsewhere it is run through cmd /c with the
        // quoted path.
        String prefix = PlatformUtil.isLinux() ? "\"" : "cmd /c \"";
        return StringUtil.apendStrings(prefix, LSIStorageAdapterInfoStorCli.STORCLI_FILE_PATH, "\"");
    }

    @Override
    public String getCommand() {
        // This shows the /call form covering all adapters, not the per-adapter command getRecords
        // actually runs.
        return StringUtil.apendStrings("\"", LSIStorageAdapterInfoStorCli.STORCLI_FILE_PATH, "\" /call/vall show all");
    }

    @Override
    public String getDescription() {
        return "StorageVD parser on Windows/Linux platform";
    }

    /**
     * This also selects the first number as the adapter execute parses, so execute can be called
     * on that adapter's output directly; null or empty leaves mAdapterId unchanged, and null makes
     * getRecords look the adapters up again.
     */
    public void setAdapterNumbers(List<Integer> aNumbers) {
        mAdapterNumbers = aNumbers;
        if (null != aNumbers && !aNumbers.isEmpty()) {
            mAdapterId = aNumbers.get(0);
        }
    }
}
