/*
 * Builds physical-drive records for LSI controllers from storcli text output. getRecords finds the
 * controller numbers, runs one "show all" query for every controller, enclosure and slot, and
 * passes the text to execute. execute cuts the output into one block per controller and one
 * section per drive, turns each section into a field map with parseSlotInfo, and flattens that map
 * into a fixed-order row. When a controller reports that showing drive information failed,
 * getFailPdContent queries each failed drive on its own and appends sections in the normal layout,
 * so the same parser can read them. Drives in rebuild or copyback state trigger one more storcli
 * query for their progress.
 */
package com.velvera.ssm.sysinfo.element.storagepd.impl;

import com.google.common.base.Strings;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.StorageAdapterTypeEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.compcapabilities.CompCapabilities;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfoStorCli;
import com.velvera.ssm.sysinfo.element.storagepd.IStoragePDInfo;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIStoragePDInfoStorCli extends AbstractStoragePDInfo implements IStoragePDInfo, ICommandParser {
    private static final String FAILED_TO_GET_STORAGE_PD_INFORMATION = "Failed to get storage PD information.";
    protected String[][] mData = null;
    /**
     * Controller ids to parse. Null means they are not resolved yet, and getRecords then fills
     * them. execute iterates over this list and getPdContentByAdapter uses its size, so it must be
     * set before execute is called directly.
     */
    private List<Integer> mAdapterNumbers = null;
    /**
     * Holds the latest rebuild or copyback command output. parseSlotInfo overwrites it for each
     * drive in one of those states before reading it.
     */
    private String mProgContent = null;
    private static Logger logger = LoggerFactory.getLogger(LSIStoragePDInfoStorCli.class);
    /**
     * Must match the strings getStateDesc returns for "Rbld" and "Cpybck", since parseSlotInfo
     * compares the mapped state against these.
     */
    private static final String FW_REBUILD = "Rebuild";
    private static final String FW_COPYBACK = "CopyBack";

    /**
     * Returns an empty array when there are no controllers or when the command throws. Temporary
     * files are cleared in every case by the finally block.
     */
    public String[][] getRecords() {
        logger.debug("Get pd records. filePath = {}", LSIStorageAdapterInfoStorCli.STORCLI_FILE_PATH);
        String[][] result = new String[0][];
        if (null == mAdapterNumbers) {
            IStorageAdapterInfo adapters = new LSIStorageAdapterInfoStorCli();
            mAdapterNumbers = adapters.getAdapterNumbers();
        }

        if (mAdapterNumbers.isEmpty())
            return result;

        String strAllPDs = null;
        StringBuilder sb = new StringBuilder();
        try {
            // On Linux the command starts with the quoted tool path. Elsewhere it is wrapped in
            // "cmd /c" so the quoted path runs through the Windows shell.
            if (PlatformUtil.isLinux()) {
                sb.append("\"");
            } else {
                sb.append("cmd /c ");
                sb.append("\"");
            }
            sb.append(LSIStorageAdapterInfoStorCli.STORCLI_FILE_PATH);
            sb.append("\"");
            sb.append(" /call/eall/sall show all");
            strAllPDs = CommandShell.forceExecute(sb.toString());

            result = execute(strAllPDs);
        } catch (Exception e) {
            return result;
        } finally {
            LSIUtil.clearTempFiles();
        }

        return result;
    }

    @Override
    public String[][] execute(String aContent) {

        List<String[]> result = new LinkedList<>();
        String[] values = null;

        try {
            for (Integer number : mAdapterNumbers) {
                String pdContent = getPdContentByAdapter(number, aContent);
                // No drive found.
                if (SysInfoUtil.getValue(pdContent, "Description", '=').equals("No drive found!")) {
                    logger.debug("No drive found!");
                    continue;
                }
                // A failed drive listing has no normal drive sections, so it is replaced by text
                // with synthesized sections for each failed drive.
                if (pdContent.contains("Description = Show Drive Information Failed.")) {
                    pdContent = getFailPdContent(pdContent);
                }

                // get slot content
                String[] slots = getSlotContent(number, pdContent);

                // Parse slot information to string array, and append to result
                for (int i = 1; i < slots.length; i++) {
                    Map<String, String> slotInfo = parseSlotInfo(number, slots[i]);
                    // Column 0 holds the controller number instead of display field 0. Columns 1
                    // to 27 follow the display field indexes in order, followed by the
                    // capabilities string and the HA_RAID type id.
                    values = new String[]
                            {
                                    String.valueOf(number),
                                    fVal(slotInfo.get(getDisplayFields()[1])), // VD Group
                                    fVal(slotInfo.get(getDisplayFields()[2])), // Slot Number
                                    fVal(slotInfo.get(getDisplayFields()[3])), // State
                                    fVal(slotInfo.get(getDisplayFields()[4])), // media error count
                                    fVal(slotInfo.get(getDisplayFields()[5])), // other error count
                                    fVal(slotInfo.get(getDisplayFields()[6])), // predictive failure count
                                    fVal(slotInfo.get(getDisplayFields()[7])), // Last Predictive Failure Except Seq Number
                                    fVal(slotInfo.get(getDisplayFields()[8])), // raw size
                                    fVal(slotInfo.get(getDisplayFields()[9])), // Firmware Revision
                                    fVal(slotInfo.get(getDisplayFields()[10])), // Inquiry Data
                                    fVal(slotInfo.get(getDisplayFields()[11])), // Device Speed
                                    fVal(slotInfo.get(getDisplayFields()[12])), // Link Speed
                                    fVal(slotInfo.get(getDisplayFields()[13])), // Media Type
                                    fVal(slotInfo.get(getDisplayFields()[14])), // Write Cache
                                    fVal(slotInfo.get(getDisplayFields()[15])), // NCQ
                                    fVal(slotInfo.get(getDisplayFields()[16])), // Disk SAS Address
                                    fVal(slotInfo.get(getDisplayFields()[17])), // PHY
                                    fVal(slotInfo.get(getDisplayFields()[18])), // Ctrl SAS Address
                                    fVal(slotInfo.get(getDisplayFields()[19])), // Ctrl PHY
                                    fVal(slotInfo.get(getDisplayFields()[20])), // Enclosure Index
                                    fVal(slotInfo.get(getDisplayFields()[21])), // Rebuilding Progress
                                    fVal(slotInfo.get(getDisplayFields()[22])), // Span Index
                                    fVal(slotInfo.get(getDisplayFields()[23])), // fgn
                                    fVal(slotInfo.get(getDisplayFields()[24])), // type
                                    fVal(slotInfo.get(getDisplayFields()[25])), // model
                                    fVal(slotInfo.get(getDisplayFields()[26])), // serial number
                                    fVal(slotInfo.get(getDisplayFields()[27])), // firmware
                                    fVal(getStoragePDCapabilities()),  // storage pd capabilities
                                    String.valueOf(StorageAdapterTypeEnum.HA_RAID.getTypeId())
                            };

                    combineResult(result, values);
                }
            }
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_STORAGE_PD_INFORMATION, e);
        }
        return returnResult(result);
    }

    /**
     * If pds cann't be found,we need to get the failed pds.
     * @param aPdContent
     * @return
     */
    private String getFailPdContent(String aPdContent) {
        List<String> pdFailList = new ArrayList<>();
        List<String> pdList = parseFailurePdTableInfo(aPdContent);
        for (int i = 0; i < pdList.size(); i++) {
            if (pdList.get(i).contains("Failure")) {
                //Need -1 due to failure is for drive
                pdFailList.add(pdList.get(i - 1));
            }
        }

        // storcli /c1/e20/s6 show
        for (int i = 0; i < pdFailList.size(); i++) {
            aPdContent = StringUtil.apendStrings(aPdContent, System.lineSeparator(), "Drive ", pdFailList.get(i), " :");
            aPdContent = StringUtil.apendStrings(aPdContent, System.lineSeparator(),
                    "EID:Slt DID State DG     Size Intf Med SED PI SeSz Model        Sp Type");
            aPdContent = StringUtil.apendStrings(aPdContent, System.lineSeparator(),
                    "-------------------------------------------------------------------");
            aPdContent = StringUtil.apendStrings(aPdContent, System.lineSeparator());
            String failPdInfo = getFailPdInfo(pdFailList.get(i));
            String pdInfo = parseFailurePdSlotInfo(failPdInfo);
            aPdContent = StringUtil.apendStrings(aPdContent, pdInfo);
            aPdContent = StringUtil.apendStrings(aPdContent, System.lineSeparator(),
                    "-------------------------------------------------------------------");
            aPdContent = StringUtil.apendStrings(aPdContent, System.lineSeparator(),
                    "Port Status Linkspeed SAS address");
            aPdContent = StringUtil.apendStrings(aPdContent, System.lineSeparator(),
                    "-------------------------------------------------------------------");
        }
        return aPdContent;

    }

    /**
     * Runs "<path> show" for a single drive and returns the raw output, or null if the command
     * throws.
     */
    private String getFailPdInfo(String aCmd) {
        String result = null;
        StringBuilder sb = new StringBuilder();
        try {
            if (PlatformUtil.isLinux()) {
                sb.append("\"");
            } else {
                sb.append("cmd /c ");
                sb.append("\"");
            }
            sb.append(LSIStorageAdapterInfoStorCli.STORCLI_FILE_PATH);
            sb.append("\"");
            sb.append(" " + aCmd + " show");
            result = CommandShell.forceExecute(sb.toString());

        } catch (Exception e) {
            return result;
        } finally {
            LSIUtil.clearTempFiles();
        }

        return result;
    }

    /**
     * Split the SlotInfo of output into slots, and return them as a string array.
     * Format:
     * Drive /c0/e32/s1 :
     * -----------------
     * ...
     * <dynamic contents>
     * ...
     * -----------------
     * Drive /c0/e32/s2 :
     * -----------------
     * ...
     * <dynamic contents>
     * ...
     * -----------------
     * @return
     */
    private String[] getSlotContent(Integer controllerId, String aPdContent) {
        // The header pattern is a regex, so the header text is dropped from the sections.
        // Enclosure and slot are read back from each section's drive table instead. Only headers
        // for this controller id split the text.
        return aPdContent.split("Drive /c" + controllerId + "/e(\\d+)/s(\\d+) :");
    }

    /**
     * This method is for getting the slot info.
     * Parses the drive table, the port table and the "name = value" lines of one slot section
     * into a map keyed by the display fields.
     */
    private Map<String, String> parseSlotInfo(Integer aAdapterId, String aSlotContent) {
        // Token positions come from the drive table row split on ':' and spaces. For example "32:1
        // 10 Onln 0 1.818 TB SATA HDD ..." gives 0="32" (enclosure), 1="1" (slot), 2="10",
        // 3="Onln", 4="0" (DG), 5="1.818", 6="TB", 8="HDD". If the section has no drive table
        // rows, the map stays empty.
        Map<String, String> slot = new HashMap<>();
        char splitChar = '=';
        if (Strings.isNullOrEmpty(aSlotContent))
            return slot;

        List<String> pdTable = parsePdTableInfo(aSlotContent);

        if (pdTable.size() > 0) {
            String fwState = getStateDesc(pdTable.get(3)); // firmware state
            String encloId = pdTable.get(0); // enclosure id
            String slotId = pdTable.get(1); // slot number
            slot.put(getDisplayFields()[20], encloId); // enclosure index
            slot.put(getDisplayFields()[2], slotId); // slot number
            slot.put(getDisplayFields()[24], pdTable.get(2)); // type
            slot.put(getDisplayFields()[3], fwState); // firmware state
            slot.put(getDisplayFields()[13], pdTable.get(8)); // medium type

            // The DG column holds "F" or "T" for foreign or transitioning drives instead of a
            // group number. That value fills field 23.
            if (pdTable.get(4).equals("F") || pdTable.get(4).equals("T")) {
                slot.put(getDisplayFields()[23], getStateDesc(pdTable.get(4)));
            }

            slot.put(getDisplayFields()[4], SysInfoUtil.getValue(aSlotContent, "Media Error Count", splitChar)); // media error count
            slot.put(getDisplayFields()[5], SysInfoUtil.getValue(aSlotContent, "Other Error Count", splitChar)); // other error count
            slot.put(getDisplayFields()[6], SysInfoUtil.getValue(aSlotContent, "Predictive Failure Count", splitChar)); // predictive failure count
            slot.put(getDisplayFields()[7], SysInfoUtil.getValue(aSlotContent, "Last Predictive Failure Event Sequence Number", splitChar)); // last predictive failure count

            String rawSize = SysInfoUtil.getValue(aSlotContent, "Raw size", splitChar); // size
            // The "Raw size" value is preferred and cut at its bracket by getRawSize. Without it,
            // the size comes from drive table tokens 5 and 6, for example "1.818 TB".
            slot.put(getDisplayFields()[8], !rawSize.equals("") ? getRawSize(rawSize) : pdTable.get(5) + " " + pdTable.get(6)); // size
            slot.put(getDisplayFields()[9], SysInfoUtil.getValue(aSlotContent, "Firmware Revision", splitChar)); // firmware version
            // Inquiry data is the serial number, model and firmware revision joined with single
            // spaces.
            String inquiryData = StringUtil.apendStrings(SysInfoUtil.getValue(aSlotContent, "SN", splitChar), " ",
                    getModel(aSlotContent, splitChar), " ",
                    SysInfoUtil.getValue(aSlotContent, "Firmware Revision", splitChar));
            slot.put(getDisplayFields()[10], inquiryData); // inquiry data
            slot.put(getDisplayFields()[11], SysInfoUtil.getValue(aSlotContent, "Device Speed", splitChar));
            slot.put(getDisplayFields()[12], SysInfoUtil.getValue(aSlotContent, "Link Speed", splitChar));
            slot.put(getDisplayFields()[14], SysInfoUtil.getValue(aSlotContent, "Write Cache", splitChar));
            slot.put(getDisplayFields()[15], SysInfoUtil.getValue(aSlotContent, "NCQ setting", splitChar));

            List<String> portTable = parsePortTableInfo(aSlotContent);
            // Tokens 1 and 2 of the port table fill phy and disk address. Tokens 5 and 6 fill the
            // controller fields. The size checks supply defaults when the table is short or empty.
            slot.put(getDisplayFields()[16], portTable.size() > 0 ? portTable.get(2) : ""); // disk sas address
            slot.put(getDisplayFields()[17], portTable.size() > 0 ? portTable.get(1) : "Unknown"); // phy
            slot.put(getDisplayFields()[18], portTable.size() > 4 ? portTable.get(6) : ""); // ctrl sas address
            slot.put(getDisplayFields()[19], portTable.size() > 4 ? portTable.get(5) : "");  // ctrl phy
            slot.put(getDisplayFields()[25], getModel(aSlotContent, splitChar));
            slot.put(getDisplayFields()[26], SysInfoUtil.getValue(aSlotContent, "SN", splitChar));
            slot.put(getDisplayFields()[27], SysInfoUtil.getValue(aSlotContent, "Firmware Revision", splitChar));

            String prog = "";
            // Only drives that are rebuilding or copying back cost an extra storcli call. Any
            // other drive gets an empty progress value.
            if (fwState.equals(FW_REBUILD) || fwState.equals(FW_COPYBACK)) {
                mProgContent = getProgContent(aAdapterId, fwState, encloId, slotId);
                prog = parseProgPercentage(encloId, slotId, mProgContent);
            }
            slot.put(getDisplayFields()[21], prog); // Rebuild

            /*
             * Cannot find VD Group in slot info.
             * Get Drive Group from
             * Information table.
             */
            Pair<String, String> drivePos = getDriveGroupIdAndSpan(aSlotContent);
            // Without a "Drive position" line, a dedicated hot spare takes its group from the DG
            // column (token 4), and every other drive gets "-1". The span stays empty in both
            // cases.
            if (Strings.isNullOrEmpty(drivePos.getFirst())) {
                if (fwState.equals("Dedicated Hot Spare")) {
                    slot.put(getDisplayFields()[1], pdTable.get(4));
                } else {
                    slot.put(getDisplayFields()[1], "-1"); // Unconfigured Good , instead with null
                }
            } else {
                slot.put(getDisplayFields()[1], drivePos.getFirst());
            }
            slot.put(getDisplayFields()[22], drivePos.getSecond());
        }

        return slot;
    }

    /**
     * Prefers the "Model Number" line and falls back to "Model" when that value is empty.
     */
    private String getModel(String slotContent, char splitChar) {
        String model = SysInfoUtil.getValue(slotContent, "Model Number", splitChar);
        return model.isEmpty() ? SysInfoUtil.getValue(slotContent, "Model", splitChar) : model;
    }

    /**
     * Column names are joined by ( )+ so the title matches however many spaces storcli puts
     * between them.
     */
    private List<String> parsePdTableInfo(String aSlotContent) {
        String tableTitle = "EID:Slt( )+DID( )+State( )+DG( )+Size( )+Intf( )+Med( )+SED( )+PI( )+SeSz( )+Model( )+Sp( )+Type";
        return parseTable(aSlotContent, tableTitle);
    }

    private List<String> parsePortTableInfo(String aSlotContent) {
        String tableTitle = "Port( )+Status( )+Linkspeed( )+(SAS address|WWID)";
        return parseTable(aSlotContent, tableTitle);
    }

    private List<String> parseFailurePdTableInfo(String aSlotContent) {
        String tableTitle = "Drive( )+Status( )+ErrCd( )+ErrMsg";
        return parseTable(aSlotContent, tableTitle);
    }

    private String parseFailurePdSlotInfo(String aSlotContent) {
        String tableTitle = "EID:Slt( )+DID( )+State( )+DG( )+Size( )+Intf( )+Med( )+SED( )+PI( )+SeSz";
        String[] tableContent = aSlotContent.split(tableTitle)[1].split(System.lineSeparator());
        String pdInfo = tableContent[2];
        return pdInfo;
    }

    /**
     * @param aSlotContent
     * @param aTitle
     * @return - a List of parsed table
     */
    private static List<String> parseTable(String aSlotContent, String aTitle) {
        List<String> table = new ArrayList<>();
        String[] tableContent = aSlotContent.split(aTitle)[1].split(System.lineSeparator());
        String seperator = tableContent[1];
        // iterate entire table
        int seperatorCount = 0;
        for (String str : tableContent) {
            // table ends
            if (str.equals(seperator)) {
                seperatorCount++;
            } else {
                StringTokenizer st = new StringTokenizer(str, ": ");
                while (st.hasMoreTokens()) {
                    table.add(st.nextToken());
                }
            }
            if (seperatorCount == 2)
                break;
        }
        return table;
    }

    /**
     * Expands storcli state abbreviations and the DG markers "F" and "T". Any other value is
     * returned unchanged.
     */
    private String getStateDesc(String aState) {
        switch (aState) {
            case "Onln":
                return "Online";
            case "Offln":
                return "Offline";
            case "UGood":
                return "Unconfigured Good";
            case "UBad":
                return "Unconfigured Bad";
            case "DHS":
                return "Dedicated Hot Spare";
            case "GHS":
                return "Global Hot Spare";
            case "UGUnsp":
                return "Unsupported";
            case "Cpybck":
                return "CopyBack";
            case "Rbld":
                return "Rebuild";
            case "F":
                return "Foreign";
            case "T":
                return "Transition";
            default:
                return aState;
        }
    }

    /**
     * The same query getRecords runs, but without the platform-specific "cmd /c" prefix.
     */
    @Override
    public String getCommand() {
        // show all
        return StringUtil.apendStrings("\"", LSIStorageAdapterInfoStorCli.STORCLI_FILE_PATH, "\" ",
                " /call/eall/sall show all");
    }

    @Override
    public String getDescription() {
        return "StoragePD parser on Windows/Linux platform";
    }

    public void setAdapterNumbers(List<Integer> aNumbers) {
        mAdapterNumbers = aNumbers;
    }

    /**
     * Ignores the list, since drive groups are read from each drive's own section.
     */
    public void setDGList(List<DiskGroup> aDGList) {
        //do nothing
    }

    /**
     * For example "Drive position = DriveGroup:0, Span:1, Row:2" gives ("0", "1"); the row value
     * is discarded.
     */
    private Pair<String, String> getDriveGroupIdAndSpan(String aSlotContent) {
        // Group, span and row may each have one or more digits; without a match both returned
        // values stay empty.
        Pattern p = Pattern.compile("Drive position = DriveGroup:([\\d]+), Span:([\\d]+), Row:([\\d]+)");
        Matcher m = p.matcher(aSlotContent);
        String driveGroupId = "";
        String span = "";
        if (m.find()) {
            driveGroupId = m.group(1);
            span = m.group(2);
        }

        return new Pair<>(driveGroupId, span);
    }

    /**
     * Builds, for example, "/c0/e32/s1 show Rebuild" and passes the success marker "Exit Code:
     * 0x00" to the shell helper along with the command.
     */
    private String getProgContent(Integer aAdapterId, String aFirmwareState, String aEncloseureId, String aSlotId) {
        StringBuilder sb = new StringBuilder();
        if (PlatformUtil.isLinux()) {
            sb.append("\"");
        } else {
            sb.append("cmd /c ");
            sb.append("\"");
        }
        sb.append(LSIStorageAdapterInfoStorCli.STORCLI_FILE_PATH);
        sb.append("\"");
        sb.append(" /c").append(aAdapterId).append("/e").append(aEncloseureId).append("/s").append(aSlotId);
        sb.append(" show ").append(aFirmwareState);
        return CommandShell.smartExecuteIfMatchContent(sb.toString(), "Exit Code: 0x00");
    }

    private String parseProgPercentage(String aEncloseureId, String aSlotId, String aContent) {
        String progContent = aContent.split("Drive-ID( )+Progress%( )+Status( )+Estimated Time Left")[1].split("\n")[2];
        StringTokenizer st = new StringTokenizer(progContent, " ");
        List<String> table = new ArrayList<>();
        while (st.hasMoreTokens()) {
            table.add(st.nextToken());
        }

        if (table.get(1).equals("-")) {
            return "NA";
        }
        return table.get(1);
    }

    /**
     * Any value set here is replaced in parseSlotInfo before it is read.
     */
    public void setRebldProgContent(String aStrContent) {
        mProgContent = aStrContent;
    }

    /**
     * With controllers [0, 1], controller 0's block runs from "Controller = 0" up to "Controller =
     * 1". The last controller's block runs to the end of the output. A single controller gets the
     * whole output, and a missing keyword gives an empty string.
     */
    private String getPdContentByAdapter(Integer aIdx, String aContent) {

        String keyword = "Controller = " + String.valueOf(aIdx);
        int adapterIndex = aContent.indexOf(keyword);
        if (-1 == adapterIndex)
            return "";

        int adapters = mAdapterNumbers.size();
        if (0 == adapters)
            return "";

        if (1 == adapters)
            return aContent;

        int lastAdapterIndex = aContent.indexOf("Controller = " + String.valueOf(aIdx+1));
        if (-1 != lastAdapterIndex)
            return aContent.substring(adapterIndex, lastAdapterIndex);
        return aContent.substring(adapterIndex);

    }

    /**
     * Cuts the text at the first "[". For example "1.818 TB [x Sectors]" becomes "1.818 TB " with
     * its trailing space kept.
     */
    private String getRawSize(String aRawSize) {

        int idx = aRawSize.indexOf("[");
        if (-1 != idx)
            return aRawSize.substring(0, idx);

        return aRawSize;

    }
    
    /**
     * Creates a new capabilities object on every call, once per drive row.
     */
    private String getStoragePDCapabilities() {
        CompCapabilities<StoragePDCapabilitiesEnum> compCap = new CompCapabilities<>();
        return compCap.getCapabilities();
    }
}
