/*
 * Collects RAID controller details by running the storcli command-line tool and turning its text
 * and JSON output into one string row per controller. getRecords builds a quoted command prefix
 * and runs the "show all" query. When that query returns output, it also runs the BBU and BIOS
 * JSON queries, then passes the adapter text to execute. execute splits the text per controller,
 * drops controllers whose virtual-drive query has no usable Description, and builds a 19-column
 * row for each remaining one. Instance fields cache command output between calls; mCmdPrefix is
 * set only in getRecords, and the lazy CacheVault query relies on it.
 */
package com.velvera.ssm.sysinfo.element.storageadapter.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.sysinfo.StorageAdapterTypeEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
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
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIStorageAdapterInfoStorCli extends AbstractStorageAdapterInfo implements IStorageAdapterInfo, ICommandParser {

    private static final String FAILED_TO_GET_STORAGE_ADAPTER_INFORMATION = "Failed to get storage adapter information.";
    private static final StorageAdapterTypeEnum TYPE = StorageAdapterTypeEnum.HA_RAID;

    private static Logger logger  = LoggerFactory.getLogger(LSIStorageAdapterInfoStorCli.class);

    public static final  String ADAPTER_KEYWORD        = "Controller = ";

    public static final  char   STORCLI_SPLITCHAR      = '=';

    public static final  String STORCLI_FILE_PATH      = LSIUtil.getStorCliPath();

    public static final  String STORCLI_UNSUPPORTED_COMMAND_MSG = "Un-supported command";

    /**
     * Each controller's block in the combined output starts with a "CLI Version = ..." banner
     * line, so splitting on this pattern yields one chunk per controller.
     */
    private static final String   SPLIT_MULTIPLE_ADAPTER_PATTERN = "CLI Version = \\d{3}\\.\\d{4}\\.\\d{4}\\.\\d{4} \\w+ \\d{2}, \\d{4}";
    private static final String FAILED_TO_GET_VD_INFO_BY_CONTROLLER_ID = "Failed to get VD info by adapter ID [{}]";
    /**
     * Captures the Description value made of word characters, spaces and hyphens;
     * isAdapterSupported compares it with STORCLI_UNSUPPORTED_COMMAND_MSG.
     */
    private static final String SUPPORTED_DESCRIPTION_PATTERN = "Description = ((\\w| |\\-)+)";

    /**
     * Rows from the last getRecords or execute; the getAdapterNumbers overloads reuse them instead
     * of rerunning the tool.
     */
    protected String[][] mData = null;
    
    private String mCmdPrefix     = null;
    /**
     * Output injected through setBBUStatusContent; execute prefers it over mRealBbuContent.
     */
    private String mAllBbuContent = null;
    private String mRealBbuContent = null;
    /**
     * Filled once by getCVContent or injected by setCVContent.
     */
    private String mAllCVContent = null;
    private String mRealBbmContent = null;

    @Override
    public String[][] getRecords() {
        logger.debug("Get adapter records. filePath = {}", STORCLI_FILE_PATH);
        String[][] result = new String[0][];

        String adaptersContent = null;
        String adapterCmd = null;
        String bbuCmd     = null;
        String bbmCmd = null;

        try {
            if (PlatformUtil.isLinux()) {
                // On Linux the command starts with a bare quote; elsewhere it is wrapped in "cmd
                // /c" first.
                mCmdPrefix = StringUtil.apendStrings("\"");
            } else {
                mCmdPrefix = StringUtil.apendStrings("cmd /c ", "\"");
            }

            // The tool path is quoted so a path with spaces stays one argument, giving a prefix
            // like "<path>" followed by a space, to which each subcommand is appended.
            mCmdPrefix = StringUtil.apendStrings(mCmdPrefix, STORCLI_FILE_PATH, "\" ");
            adapterCmd = StringUtil.apendStrings(mCmdPrefix, "/call show all");
            bbuCmd     = StringUtil.apendStrings(mCmdPrefix, "/call/bbu show J");
            bbmCmd = StringUtil.apendStrings(mCmdPrefix, "/call show bios J");

            adaptersContent = CommandShell.smartExecute(adapterCmd.toString());
            // The BBU and BIOS queries run only when the adapter query produced non-blank output;
            // otherwise execute gets blank content and getControllerInfo yields no controllers.
            if (null == adaptersContent || "".equals(adaptersContent.trim())) {
                // Nothing to do
            } else {
                mRealBbuContent = CommandShell.forceExecute(bbuCmd.toString());
                mRealBbmContent = CommandShell.forceExecute(bbmCmd.toString());
            }

            // If an exception is thrown before this line, result stays the empty array and mData
            // is left unchanged.
            result = execute(adaptersContent);
            mData  = result;
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_STORAGE_ADAPTER_INFORMATION, e);
        } finally {
            // Temporary files are cleared whether or not any command failed.
            LSIUtil.clearTempFiles();
        }
        logger.debug("Leave LSIStorageAdapterInfoStorCli getRecords");
        return result;

    }

    @Override
    public String[][] execute(String aContent) {
        List<String[]>              result = new LinkedList<>();
        String[]                    values = null;
        
        try {
            // Get controller information by controller ID
            Map<Integer, String> controllers = getControllerInfo(aContent);
            // Filter out the controller which not support this command
            controllers = controllers.entrySet()
                .stream()
                .filter(e -> {
                    // Each controller costs one extra storcli run here; controllers without a
                    // usable Description produce no row.
                    Integer id = e.getKey();
                    return isAdapterSupported(id);
                })
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            
            // Injected BBU output takes precedence over the output fetched in getRecords.
            String bbuContent = (null == mAllBbuContent) ? mRealBbuContent : mAllBbuContent;

            for (Map.Entry<Integer, String> entry : controllers.entrySet()) {
                String controllerContent = entry.getValue();
                String keyword = ADAPTER_KEYWORD + String.valueOf(entry.getKey());

                // Skips a section whose text does not contain "Controller = <id>" for the id it
                // was stored under.
                if (-1 == controllerContent.indexOf(keyword)) {
                    continue;
                }

                String isBbuPresent = getBBUStateFromAdapter(controllerContent);
                String bbuOrCVStatus = parseBBUOrCVStatus(entry.getKey(), bbuContent, isBbuPresent);
                String biosBootMode = parseBBModeStatus(entry.getKey(), mRealBbmContent);

                // Only the exact value "Yes" maps to "Enable"; anything else, including a missing
                // value, gives "Disable".
                String jbodMode = SysInfoUtil.getValue(controllerContent, "Enable JBOD", STORCLI_SPLITCHAR).equals("Yes") ? "Enable" : "Disable";

                // Column order: id, model, serial, firmware package, firmware version, BIOS
                // version, BBU presence, BBU/CV status, the two labels at getDisplayFields
                // positions 8 and 9, sub-vendor, sub-device, boot mode, JBOD, four fixed filler
                // values and the adapter type id.
                values = new String[] {
                        String.valueOf(entry.getKey()),
                        fVal(SysInfoUtil.getValue(controllerContent, "Model", STORCLI_SPLITCHAR)),
                        fVal(SysInfoUtil.getValue(controllerContent, "Serial Number", STORCLI_SPLITCHAR)),
                        fVal(SysInfoUtil.getValue(controllerContent, "Firmware Package Build", STORCLI_SPLITCHAR)),
                        fVal(SysInfoUtil.getValue(controllerContent, "Firmware Version", STORCLI_SPLITCHAR)),
                        fVal(SysInfoUtil.getValue(controllerContent, "Bios Version", STORCLI_SPLITCHAR)),
                        fVal(isBbuPresent),
                        fVal(bbuOrCVStatus),
                        fVal(SysInfoUtil.getValue(controllerContent, getDisplayFields()[8], STORCLI_SPLITCHAR)),
                        fVal(SysInfoUtil.getValue(controllerContent, getDisplayFields()[9], STORCLI_SPLITCHAR)),
                        fVal(SysInfoUtil.getValue(controllerContent, "SubVendor Id", STORCLI_SPLITCHAR)),
                        fVal(SysInfoUtil.getValue(controllerContent, "SubDevice Id", STORCLI_SPLITCHAR)),
                        fVal(biosBootMode),
                        fVal(jbodMode),
                        "",
                        "0",
                        "",
                        "",
                        String.valueOf(TYPE.getTypeId())
                };

                combineResult(result, values);
            }

        } catch (Exception e) {
            // An exception ends the loop, but rows already combined are still returned below.
            logger.error(FAILED_TO_GET_STORAGE_ADAPTER_INFORMATION, e);
        }

        return returnResult(result);

    }

    /**
     * Get controller information from storCLI output string
     * 
     * @param aContent storCLI output string content
     * @return Key is the controller ID, value is the information string
     */
    private Map<Integer, String> getControllerInfo(String aContent) {
        Map<Integer, String> controllersInfo = new HashMap<>();

        if (Strings.isNullOrEmpty(aContent)) {
            return controllersInfo;
        }

        // The text before the first banner has no controller line, so it adds nothing to the map.
        String[] infos = aContent.split(SPLIT_MULTIPLE_ADAPTER_PATTERN);
        for (String info : infos) { 
            String line = "";
            StringTokenizer st = new StringTokenizer(info, "\n");

            while (st.hasMoreTokens()) {
                line = st.nextToken();

                if (-1 == line.indexOf(ADAPTER_KEYWORD)) {
                    continue;
                }

                Integer idx = null;
                try { 
                    // For a line "Controller = 0" this parses 0 and maps it to the whole chunk.
                    String aNum = line.substring(line.indexOf(ADAPTER_KEYWORD) + ADAPTER_KEYWORD.length()).trim();
                    idx = Integer.parseInt(aNum);
                    controllersInfo.put(idx, info);
                } catch (NumberFormatException e) { 
                    logger.error(FAILED_TO_GET_STORAGE_ADAPTER_INFORMATION, e);
                    // A non-numeric id is logged and the scan goes on to later lines in the same
                    // chunk.
                    continue;
                }

                // Stops at the first parsed id, so each chunk maps to one id; a later chunk with
                // the same id overwrites the earlier one.
                break;
            }
        }
        
        return controllersInfo;
    }
    
    /**
     * The text from "HwCfg :" up to just before "Policies :" is searched, so the same label
     * elsewhere is not matched; if either header is missing, substring throws and execute's catch
     * ends processing.
     */
    private String getBBUStateFromAdapter(String aControllerContent) { 
        // Get BBU state from hwcfg section
        String hwCfg = aControllerContent.substring(aControllerContent.indexOf("HwCfg :"), aControllerContent.indexOf("Policies :") - 1);
        return SysInfoUtil.getValue(hwCfg, getDisplayFields()[6], STORCLI_SPLITCHAR);
    }

    private String parseBBUOrCVStatus(int aAdapterId, String aAllBbuContent, String aIsBbuPresent) {
        // "absent" in any letter case skips both the BBU and the CacheVault queries.
        if (aIsBbuPresent.equalsIgnoreCase("absent")) {
            return "";
        }

        String status = "";
        String content = LSIUtil.getContentByAdapterId(aAdapterId, aAllBbuContent);
        Map<String, String> contentMap = LSIUtil.getContentMap(content);

        // Keys are dot-joined JSON paths from LSIUtil.getContentMap; when the BBU query reports
        // Failure, the controller is assumed to use a CacheVault.
        if (contentMap != null && !contentMap.get("Command Status.Status").equals("Failure")) {
            // BBU query succeeded, use status from the BBU
            status = contentMap.get("Response Data.BBU_Info.State").replace("(Needs Attention)", "").trim();
        } else {
            // Otherwise use status from the CacheVault
            status = getCVStatus(aAdapterId);
        }

        // Only the exact abbreviation "Dgd" is expanded; other states pass through unchanged.
        return status.equals("Dgd") ? "Degraded" : status;
    }

    /**
     * Walks the JSON path Response Data > Controller Properties and returns the Value of the entry
     * whose Ctrl_Prop is "BIOS Boot Mode", or "" otherwise.
     */
    private String parseBBModeStatus(int aAdapterId, String aAllBbmContent) {
        String content = LSIUtil.getContentByAdapterId(aAdapterId, aAllBbmContent);
        
        // Blank or non-JSON content for this adapter gives "" rather than an error.
        if (Strings.isNullOrEmpty(content)) {
            return "";
        }
        
        if (!JacksonUtil.isJson(content)) {
            return "";
        }

        ObjectNode contentObj = JacksonUtil.parseObject(content);
        // Controller Properties
        JsonNode responseDataElem = contentObj.get("Response Data");
        if (responseDataElem == null || !responseDataElem.isObject()) {
            return "";
        }

        JsonNode ctrlPropsElem = responseDataElem.get("Controller Properties");
        if (ctrlPropsElem == null || !ctrlPropsElem.isArray()) {
            return "";
        }

        for (JsonNode elm : ctrlPropsElem) {
            // A malformed entry ends the search with "" instead of being skipped.
            if (!elm.isObject()) {
                return "";
            }
            JsonNode jProp = elm.get("Ctrl_Prop");
            JsonNode jValue = elm.get("Value");
            if (jProp  == null || jValue == null) {
                return "";
            }

            if (jProp.asText().contentEquals("BIOS Boot Mode")) {
                return jValue.asText();
            }
        }

        return "";
    }

    /**
     * Mirrors the BBU branch but reads the CacheVault state; returns "" when no map is parsed or
     * the command reports Failure.
     */
    private String getCVStatus(int aAdapterId) {
        String content = LSIUtil.getContentByAdapterId(aAdapterId, getCVContent());
        Map<String, String> contentMap = LSIUtil.getContentMap(content);

        if (contentMap != null && !contentMap.get("Command Status.Status").equals("Failure")) {
            return contentMap.get("Response Data.Cachevault_Info.State");
        }

        return "";
    }

    /**
     * Runs the CacheVault query at most once per instance and caches the result; an exception
     * returns "" without caching, so the next call retries.
     */
    private String getCVContent() {
        try {
            if (mAllCVContent == null) {
                mAllCVContent = CommandShell.smartExecuteIgnoreExitCode(StringUtil.apendStrings(mCmdPrefix, "/call/cv show J"));
            }
        } catch (Exception e) { 
            return "";
        } finally {
            // Temporary files are cleared on every call, even when the cached value is returned.
            LSIUtil.clearTempFiles();            
        }
        
        return mAllCVContent;
    }

    @Override
    public String getCommand() {
        // Unlike getRecords, this has no "cmd /c" wrapper; the trailing quote-space plus the
        // leading space give two spaces before "/call".
        return StringUtil.apendStrings("\"", STORCLI_FILE_PATH, "\" ", " /call show all");
    }

    @Override
    public String getDescription() {
        return "StorageAdapter parser on Windows/Linux platform";
    }


    /**
     * Parses aContent only when no rows are cached; later calls ignore their argument and reuse
     * mData.
     */
    public List<Integer> getAdapterNumbers(String aContent) {
        if (null == mData) {
            mData = execute(aContent);
        }
        
        return getAdapterNumbers(mData);
    }

    /**
     * Runs the full storcli query on first use and reuses the cached rows afterwards.
     */
    @Override
    public List<Integer> getAdapterNumbers() {
        if (null == mData) {
            mData = getRecords();
        }
        
        return getAdapterNumbers(mData);
    }
	
    /**
     * Rows of mData whose column 1 does not parse as an integer are left out of the list.
     */
    private List<Integer> getAdapterNumbers(String[][] aRecord){ 
        List<Integer> numbers = new ArrayList<>();
        Integer number = null;
        
        for (int i = 0; i < mData.length; i++) { 
            try { 
                number = Integer.parseInt(mData[i][1]);
                numbers.add(number);
            } catch (NumberFormatException e) { 
                continue;
            }
        }
        
        return numbers;
    }
	
    /**
     * Injected output must be set before execute runs to take effect.
     */
    public void setBBUStatusContent(String aStrContent) {
        mAllBbuContent = aStrContent;
    }

    public void setCVContent(String aStrContent) {
        mAllCVContent = aStrContent;
    }

    /**
     * getRecords overwrites this value again whenever the adapter query returns output.
     */
    public void setBBMStatusContent(String aStrContent) {
        mRealBbmContent = aStrContent;
    }
    
    /**
     * Runs storcli with "-adpCount"; any exception leaves the count at 0, so the method reports
     * false.
     */
    protected static boolean hasRAID() {
        logger.debug("filePath = {}", STORCLI_FILE_PATH);
        StringBuilder sb = new StringBuilder();
        int count = 0;

        try {
            if (PlatformUtil.isLinux()) {
                sb.append("\"");
            } else {
                sb.append("cmd /c ");
                sb.append("\"");
            }

            sb.append(STORCLI_FILE_PATH);
            sb.append("\"");
            sb.append(" -adpCount");
            String strAllAdapters = CommandShell.forceExecute(sb.toString());
            count = getAdapterCount(strAllAdapters);

        } catch (Exception e) {
        }

        return (count != 0);
    }

    private static int getAdapterCount(String aContent) {
        // Accepts both "Controller Count: 2" and "Controller Count = 2"; group 2 holds the digits,
        // so either gives 2.
        Pattern p = Pattern.compile("Controller Count(:| =) (\\d+)");
        Matcher m = p.matcher(aContent);
        String value = "";

        if (m.find()) {
            value = m.group(2);
        }

        // With no match, value stays "" and the failed parse leaves the count at 0.
        int count = 0;
        try {
            count = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }

        logger.info("Storage Controller Count = {}", count);
        return count;
    }

    /**
     * For adapter 0 this builds "<path>" /c0/vall show all; a failure is logged and "" is
     * returned.
     */
    private static String getDetailVDInfoByAdapterId(int adapterId) {
        try { 
            StringBuilder sb = new StringBuilder();
            if (PlatformUtil.isLinux()) { 
                sb.append("\"");
            } else { 
                sb.append("cmd /c ");
                sb.append("\"");
            }

            sb.append(STORCLI_FILE_PATH);
            sb.append("\"");
            sb.append(" /c");
            sb.append(adapterId);
            sb.append("/vall show all");

            return CommandShell.forceExecute(sb.toString());
        } catch (Exception e) { 
            logger.warn(FAILED_TO_GET_VD_INFO_BY_CONTROLLER_ID, adapterId, e);
            return "";
        }
    }

    private static boolean isAdapterSupported(int adapterId) {
        String detailStr = getDetailVDInfoByAdapterId(adapterId);
        Pattern p = Pattern.compile(SUPPORTED_DESCRIPTION_PATTERN);
        Matcher m = p.matcher(detailStr);
        String value = "";

        if (m.find()) {
            value = m.group(1);
        }

        // Empty output or a missing Description leaves value empty, so the adapter counts as
        // unsupported; the tool's "Un-supported command" message is rejected too.
        return !STORCLI_UNSUPPORTED_COMMAND_MSG.equals(value) && !value.isEmpty();
    }
}
