/*
 * Reads a BMC's system event log through an SsmIPMI instance and turns it into a plugin state with
 * a summary text and one JSON entry per reported record. check() first validates the exclude and
 * exclude-severity option strings. checkSel then refreshes the SDR store and fetches the log. It
 * drops the maintenance-window records, keeps per sensor-event key only the latest state when that
 * state is a problem, filters by severity, marks records found in the acked store, and rewrites
 * that store. ssmIPMI must be injected or set with setSsmIpmi before check(); the acked and SDR
 * stores are optional and skipped when null.
 */
package com.velvera.ssm.plugin;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Preconditions;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionConverter;
import com.velvera.ssm.bmc.sel.CheckSelUtil;
import com.velvera.ssm.bmc.sel.SeverityEnum;
import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.bmc.sel.ack.AckedSELStore;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.sdr.SDRStore;
import com.velvera.ssm.plugin.sel.CheckSELUtil;
import com.velvera.ssm.plugin.sel.MaintenanceWindowResult;
import com.velvera.ssm.plugin.sel.SelRecordFilter;

import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SelChecker {
    private static final Logger LOGGER = LoggerFactory.getLogger(SelChecker.class);
    /**
     * addEventTyepForPSEvent prepends POWER_SUPPLY_EVENT_TYPE to every exclude key that starts
     * with this prefix.
     */
    private static final String PREFIX_OF_POWER_SUPPLY_EVENT = "08:";
    private static final String POWER_SUPPLY_EVENT_TYPE = "@6f:";
    /**
     * Used as the whole output when the log is empty or no record survives filtering.
     */
    static final String OK_MESSAGE = "SEL is OK.";
    /**
     * Used as the summary prefix by getSummaryMessage when the worst severity found does not rank
     * above INFO.
     */
    static final String OK_WITH_ACKED_SEL_MESSAGE = "SEL is OK;";
    private BmcInterfaceConfig config;
    private String excludes;
    private String excludeSeverity = "";
    /**
     * Passed unchanged to CheckSELUtil.detectMaintenaceWindow, and changed only through
     * setCaseOpenDelayTime.
     */
    private int caseopenDelayTime = 3600;
    /**
     * Fills in sensor names on the fetched records before any filtering reads them.
     */
    private CMMSensorInfoAssembler cmmSensorInfoAssembler = CMMSensorInfoAssembler.getInstance();
    /**
     * Injection is optional, so this may stay null until setSsmIpmi is called; checkSel fails its
     * precondition when it is null.
     */
    @Inject @com.google.inject.Inject(optional = true)
    private SsmIPMI ssmIPMI;
    /**
     * Optional; when null, no record is marked acked and nothing is stored.
     */
    @Inject @com.google.inject.Inject(optional = true)
    private AckedSELStore ackedSELStore;
    /**
     * Only set through setSDRStore; when null, checkSdr still queries the sensors but stores
     * nothing.
     */
    private SDRStore sdrStore;

    /**
     * No excludes and an empty exclude-severity string, so check() goes straight to checkSel with
     * an empty exclude list.
     */
    public SelChecker(BmcInterfaceConfig aConfig) {
        this(aConfig, null, "");
    }

    public SelChecker(BmcInterfaceConfig aConfig, String aExcludes) {
        this(aConfig, aExcludes, "");
    }

    public SelChecker(BmcInterfaceConfig aConfig, String aExcludes, String aExcludeSeverity) {
        config = aConfig;
        excludes = aExcludes;
        excludeSeverity = aExcludeSeverity;
    }

    public void setCaseOpenDelayTime(int caseopenDelayTime) {
        this.caseopenDelayTime = caseopenDelayTime;
    }

    public String getExcludes() {
        return excludes;
    }

    public void setExcludes(String aExcludes) {
        // Trims, unlike the constructor. A null argument throws NullPointerException here.
        excludes = aExcludes.trim();
    }

    public String getExcludeSeverity() {
        return excludeSeverity;
    }

    public void setExcludeSeverity(String aExcludeSeverity) {
        excludeSeverity = aExcludeSeverity;
    }

    /**
     * Wraps a failure message as a single CRITICAL entry, so both error paths of checkSel still
     * return an entries array.
     */
    private static ArrayNode getIgnoredExceptionEntry(String msg) {
        ArrayNode jArr = JacksonUtil.createArrayNode();
        ObjectNode entries = JacksonUtil.createObjectNode();
        entries.put("type", Contats.ENTRY_TYPE_IGNORE_EXCEPTION);
        entries.put("severity", Contats.SEVERITY_IGNORE_EXCEPTION);
        entries.put("value", msg);

        jArr.add(entries);

        return jArr;
    }

    /**
     * Every item must match the whole pattern, since String.matches anchors it. Items are not
     * trimmed, so "01, 02" fails on " 02". Accepted forms are a word, a dash and optional digits,
     * or a two-hex-digit byte, optionally led by "@", followed by up to four ":byte" or ":*"
     * parts. For example "01", "02:00" and "0c:*" pass, while "1" fails because it has one hex
     * digit.
     */
    private IPluginState checkExcludes(List<String> excludesList) {

        // An empty list has nothing to validate and counts as OK.
        if (excludesList.isEmpty()) {
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        }

        final String exclude_pattern = "(\\w+-\\d+)|(\\w+-)|@{0,1}[\\da-fA-F]{2}?((:[\\da-fA-F]{2}?)|(:[*])){0,4}";

        for (String exclude : excludesList) {
            if (!exclude.matches(exclude_pattern)) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options.  "
                                               + "The exclude format should be like 01,02:00,0c.");
            }
        }

        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    public IPluginState check() {
        // Matches an unreplaced placeholder such as "$ARG1$", which is treated as if no option had
        // been given.
        final String arg_pattern = "\\$ARG\\d+\\$";
        // Accepts case-insensitive severity names separated by commas with optional spaces, such
        // as "info, WARNING".
        final String exclude_severity_pattern = "( *((?i)CRITICAL|(?i)INFO|(?i)ERROR|(?i)WARNING) *,? *)*";

        // Validation runs only for a real excludes value. Null or a placeholder runs the check
        // with no excludes and leaves excludeSeverity untouched, where getExcludeSeveritySet copes
        // with null.
        if (excludes != null && !excludes.matches(arg_pattern)) {
            // check UI character: '$ARGn$'

            if (excludeSeverity == null || excludeSeverity.matches(arg_pattern)) {
                // Normalising to "" lets the length check below run without a null test and means
                // no severity is excluded.
                excludeSeverity = "";
            }

            // An empty string would split into [""], which fails the pattern, so it becomes an
            // empty list instead. Keys are lower-cased so hex letters match the lower-case keys
            // compared in filterProblemMap.
            List<String> excludesList = excludes.isEmpty()
                ? Collections.emptyList()
                : Arrays.asList(excludes.toLowerCase(Locale.ENGLISH).split(","));

            IPluginState result = checkExcludes(excludesList);

            if (result.getExitCode() != ExitCodeEnum.OK) {
                return result;
            }

            // The empty string also matches the pattern, so the length test only skips validation
            // when nothing was given.
            if (excludeSeverity.length() > 0 && !excludeSeverity.matches(exclude_severity_pattern)) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options.  The exclude severity"
                    + " format should be like INFO,WARNING,CRITICAL,ERROR.");
            }
            // Runs after validation, because the added prefix is valid but would change what the
            // user typed, for example turning "08:00" into "@6f:08:00".
            excludesList = addEventTyepForPSEvent(excludesList);
            return checkSel(config, excludesList);
        } else {
            return checkSel(config, Collections.emptyList());
        }
    }
    
    /**
     * Keys that already start with "@" are left unchanged because they do not start with "08:".
     * The order of the list is kept.
     */
    private List<String> addEventTyepForPSEvent(List<String> lsExculdes) {
        return lsExculdes.stream().<String>map(key -> {
            if (key.startsWith(PREFIX_OF_POWER_SUPPLY_EVENT)) {
                return POWER_SUPPLY_EVENT_TYPE + key;
            } else {
                return key;
            }
            
        }).collect(Collectors.toList());
    }

    /**
     * A null result gives the plain OK message; otherwise the maintenance-window text from
     * SelMessageUtil is appended to it.
     */
    private IPluginState getCheckOKResult(MaintenanceWindowResult maintenanceWindowResult) {
        if (maintenanceWindowResult == null) {
            return JsonResult.createJsonPluginState(OK_MESSAGE, ExitCodeEnum.OK);
        }
        String message = StringUtil.apendStrings(OK_MESSAGE,
                                                 SelMessageUtil.getMaintenanceInfo(maintenanceWindowResult));
        return JsonResult.createJsonPluginState(message, ExitCodeEnum.OK);
    }

    private IPluginState getCheckOKResult() {
        return getCheckOKResult(null);
    }

    /**
     * Compares the raw timestamp bytes, so a stored ack whose record ID now belongs to an event
     * with another timestamp is not applied.
     */
    private boolean isSameTimestamp(SELRecordBean sel1, SELRecordBean sel2) {
        return Arrays.equals(sel1.getTimeStamp(), sel2.getTimeStamp());
    }

    /**
     * Marks records found in the acked list by setting their ack flag in place. A record counts as
     * acked only when both its record ID and its timestamp match.
     */
    private void mergeProbematicSelsWithAckedSels(List<SELRecordBean> problematicSels, List<SELRecordBean> ackedSels) {
        if (ackedSels.isEmpty()) {
            return;
        }
        // find intersection by using map to avoid to compare all problematicSels and ackedSels.
        Map<Integer, SELRecordBean> selRecordIdMap =
                problematicSels.stream().collect(Collectors.toMap(SELRecord::getRecordID, bean -> bean));
        ackedSels.forEach(ackedSel -> {
            LOGGER.debug("{}Acked Sel: {}", LoggerUtil.getLogPrefix(config), ackedSel);

            SELRecordBean foundSel = selRecordIdMap.get(ackedSel.getRecordID());
            if (foundSel != null && isSameTimestamp(ackedSel, foundSel)) {
                foundSel.setAck(AckedEnum.ACKED);
            }
        });

    }

    private List<SELRecordBean> getAckedSels() {
        if (ackedSELStore == null) {
            return Collections.emptyList();
        }
        return ackedSELStore.getAckedSels();
    }

    private void updateAckedSels(List<SELRecordBean> ackedSels) {
        if (ackedSELStore == null) {
            return;
        }
        ackedSELStore.updateAckedSels(ackedSels);
    }

    private IPluginState checkSel(BmcInterfaceConfig aConfig, List<String> aExclude) {
        // This runs outside the try block, so a missing ssmIPMI throws NullPointerException to the
        // caller instead of returning a CRITICAL state.
        Preconditions.checkNotNull(ssmIPMI, "ssmipmi can't be null");
        try {
            // check and update sdr if needed
            checkSdr();
            List<SELRecordBean> logs = ssmIPMI.getSELEntries();
            cmmSensorInfoAssembler.setupCMMSensorName(logs);
            LOGGER.trace("SEL Entries : {}", logs);

            // Clearing the acked store on every OK path means acks apply only while their record
            // stays among the reported problems.
            if (logs.isEmpty()) {
                updateAckedSels(Collections.emptyList());
                return getCheckOKResult();
            }
            MaintenanceWindowResult maintenanceWindowResult = null;

            maintenanceWindowResult = CheckSELUtil.detectMaintenaceWindow(logs, caseopenDelayTime);
            // From here on, only the records left by maintenance-window detection are examined;
            // the result itself is kept for the summary text.
            logs = maintenanceWindowResult.getSels();

            // Filter excluded sensors and duplicate sensors.
            // If the last event of beginning is triggered. The sensor is problematic.
            List<SELRecordBean> problematicSelRecords = filterProblemMap(aExclude, logs);
            if (problematicSelRecords.isEmpty()) {
                updateAckedSels(Collections.emptyList());
                return getCheckOKResult(maintenanceWindowResult);
            }

            // filter ignored severity
            List<SELRecordBean> filteredProblematicSelRecords = filterSeverity(problematicSelRecords);
            if (filteredProblematicSelRecords.isEmpty()) {
                updateAckedSels(Collections.emptyList());
                return getCheckOKResult(maintenanceWindowResult);
            }

            List<SELRecordBean> ackedSels = getAckedSels();
            // Must run before createCriticalResult, which reads each record's ack flag to build
            // its line and its worst severity.
            mergeProbematicSelsWithAckedSels(filteredProblematicSelRecords, ackedSels);

            IPluginState criticalResult = createCriticalResult(filteredProblematicSelRecords, maintenanceWindowResult);

            // Stores exactly the records being reported, so acks for records that are no longer
            // reported are dropped.
            updateAckedSels(filteredProblematicSelRecords);
            ArrayNode entryArr = createCriticalOutputJsonArray(filteredProblematicSelRecords);
            return JsonResult
                .createJsonPluginState(criticalResult.getOutputData(), null, entryArr, criticalResult.getExitCode());
        } catch (BMCCommandRequestException e) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(e, config);
            return JsonResult
                .createJsonPluginState(msg, null, getIgnoredExceptionEntry(msg), ExitCodeEnum.CRITICAL);
        } catch (Throwable e) {
            LOGGER.error("{}Check sel failed", LoggerUtil.getLogPrefix(aConfig), e);
            String msg = e.getMessage() == null ?
                "Failed to execute the command." :
                StringUtil.apendStrings("Failed to execute the command.", " ", e.getMessage());
            return JsonResult
                .createJsonPluginState(msg, null, getIgnoredExceptionEntry(msg), ExitCodeEnum.CRITICAL);
        }
    }

    /**
     * The sensors are fetched even when no store is set, so a BMC failure still aborts the check.
     */
    private void checkSdr() throws BMCCommandRequestException {
        List<SensorBean> sensorBeans = ssmIPMI.getSensors();
        if (sdrStore != null) {
            sdrStore.store(sensorBeans);
        }

    }

    // Builds a nested map from the colon-separated exclude keys; event ids are stored upper-cased at the top level.
    private Map<String, Object> buildSkipMappingTable(List<String> aSkipList) {
        // Sorting places a shorter key before longer ones that start with it, for example "02"
        // before "02:00". When "02:00" is processed, "02" is already a leaf, so the loop breaks
        // and the broader exclude wins.
        List<String> list = aSkipList.stream().distinct().sorted().toList();
        Map<String, Object> map = new HashMap<>();

        for (String skipStr : list) {
            // Event-id keys are not split on ':'; they go upper-cased into the top level as
            // leaves.
            if (isEventId(skipStr)) {
                map.put(skipStr.toUpperCase(Locale.ENGLISH), "");
            } else {
                // Each ':' token is one tree level. For example "0c:6f" on an empty map gives
                // {"0c": {"6f": ""}}, where "" marks the end of a key.
                String[] skipStrToken = skipStr.split(":");
                Map<String, Object> tempMap = map;

                for (int i = 0; i < skipStrToken.length; i++) {
                    if (tempMap.containsKey(skipStrToken[i])) {
                        Object o = tempMap.get(skipStrToken[i]);
                        if (o instanceof Map) {
                            tempMap = (Map)tempMap.get(skipStrToken[i]);
                        } else {
                            // An existing leaf means a shorter key already covers this path, so
                            // nothing deeper is added.
                            break;
                        }
                    } else {
                        boolean isLast = i == skipStrToken.length - 1;
                        if (isLast) {
                            tempMap.put(skipStrToken[i], "");
                        } else {
                            // The assignment inside put makes the new map both the child stored
                            // under this token and the map the next token is added to.
                            tempMap.put(skipStrToken[i], (tempMap = new HashMap<>()));
                        }
                    }
                }
            }
        }
        return map;
    }

    private static boolean isEventId(final String key) {
        return CheckSelUtil.EVENT_ID_PATTERN.matcher(key).matches();
    }

    /**
     * Walks the log from its end backward, so the first record seen for a key is its last entry. A
     * key counts as a problem only if its last kept record is problematic. For example, [problem,
     * recovery] for one key yields nothing, while [recovery, problem] yields the problem record.
     * The result follows the order in which keys were first seen in this backward walk.
     */
    private List<SELRecordBean> filterProblemMap(List<String> aExclude, List<SELRecordBean> logs) {
        Map<String,Object> excludeSelMappingTable = buildSkipMappingTable(aExclude);
        Map<String,SELRecordBean> problemMap = new LinkedHashMap<>();
        Map<String,SELRecordBean> recoverMap = new LinkedHashMap<>();

        for (int i = logs.size() - 1; i >= 0 ; --i) {
            SELRecordBean selRecord = logs.get(i);
            // Check this sel if need exclude.
            if (!SelRecordFilter.isExcludeSel(excludeSelMappingTable, selRecord)) {
                String key = selRecord.getSensorEventKey();
                // Keys of the form "ed:88:xx:yy:zz" in lower-case hex are cut to "ed:88:xx", so
                // records that differ only in the last two fields share one key. For example
                // "ed:88:01:02:03" becomes "ed:88:01"; other shapes keep their full key.
                if (key.startsWith("ed:88")) {
                    Matcher matcher = Pattern.compile("(ed:88:[0-9a-f]{2}):[0-9a-f]{2}:[0-9a-f]{2}").matcher(key);
                    if (matcher.matches()) {
                        key = matcher.group(1);
                    }
                }
                LOGGER.debug("sel key={}, message={}", key, selRecord.getMessage());

                // A recovery blocks every earlier problem with the same key. A problem is taken
                // only if no later recovery and no later problem for that key was seen.
                if (!selRecord.isProblematic()) {
                    recoverMap.put(key, selRecord);
                } else if (!recoverMap.containsKey(key) && !problemMap.containsKey(key)) {
                    problemMap.put(key, selRecord);
                }
            }

        }
        return problemMap.values().stream().collect(Collectors.toList());
    }

    /**
     * Names are trimmed and parsed, and those SeverityEnum.parse returns null for are dropped, so
     * an empty option gives an empty set.
     */
    private Set<SeverityEnum> getExcludeSeveritySet() {
        if(excludeSeverity == null) {
            return new HashSet<>();
        }
        return Stream.of(excludeSeverity.split(","))
                .map(String::trim)
                .map(SeverityEnum::parse)
                .filter(s -> s != null)
                .collect(Collectors.toSet());
    }

    // Filter Drive with empty slot information
    private boolean isIgnoredDriveSEL(SELRecordBean selRecord) {
        // Filter drive events only
        boolean driveEvent = (selRecord.getSensorType() & 0xff) == 13;
        if (!driveEvent) {
            return false;
        }

        // Filter slot specific event
        boolean slotSpecificEvent = (selRecord.getEventData1() & 0xf0) == 0xa0;
        if (slotSpecificEvent) {
            LOGGER.debug("slotSpecificEvent: {}", selRecord);
            return false;
        }

        // No slot information is included
        boolean noSlotInfo = (selRecord.getEventData2() == -1 &&
                             selRecord.getEventData3() == -1);
        if (noSlotInfo) {
            LOGGER.debug("noSlotInfo: {}", selRecord);
            return true;
        }

        // Drive Status in Message
        String message = selRecord.getMessage();
        boolean hddStatusItem = null != message && message.contains("HDD Status");
        if (hddStatusItem) {
            return true;
        }

        LOGGER.debug("notHddStatusItem: {}", selRecord);

        return false;
    }

    /**
     * Drive records from isIgnoredDriveSEL are dropped at any severity. Otherwise every severity
     * ranked below WARNING, UNKNOWN included, is ignored, so only WARNING and above can be
     * reported; UNKNOWN differs only in being logged as a warning.
     */
    private boolean isIgnoredSEL(SELRecordBean selRecord, SeverityEnum severity) {
        // Filter Drive with empty slot information
        boolean ignoredDriveEvent = isIgnoredDriveSEL(selRecord);
        if (ignoredDriveEvent) {
            return true;
        }

        if (severity.getValue() >= SeverityEnum.WARNING.getValue()) {
            return false;
        }


        String eventType = selRecord.getMessage();
        String sensorType = selRecord.getSensorStr();

        if (severity == SeverityEnum.UNKNOWN) {
            LOGGER.warn("Unknown SEL: {}, {}, {}", sensorType, eventType, createSelSensorKey(selRecord));
            return true;
        }

        LOGGER.debug("Ignore {} SEL: {}, {}, {}", severity, sensorType, eventType, createSelSensorKey(selRecord));
        return true;
    }

    /**
     * Drops records whose severity cannot be parsed, records rejected by isIgnoredSEL, and those
     * whose severity is in the exclude set, keeping the input order.
     */
    private List<SELRecordBean> filterSeverity(List<SELRecordBean> problematicSelRecords) {
        Set<SeverityEnum> excludes = getExcludeSeveritySet();
        List<SELRecordBean> resultList = new ArrayList<>();

        for (SELRecordBean selRecordBean : problematicSelRecords) {
            SeverityEnum severity = SeverityEnum.parse(selRecordBean.getSeverity());
            if (severity == null) {
                continue;
            }

            if (isIgnoredSEL(selRecordBean, severity)) {
                continue;
            }

            if (excludes.contains(severity)) {
                continue;
            }

            resultList.add(selRecordBean);
        }

        return resultList;
    }

    /**
     * Above INFO, the prefix adds the NTP-setting text SelMessageUtil derives from the records.
     * The maintenance-window text and a newline follow, so the record lines begin on the next
     * line.
     */
    private String getSummaryMessage(SeverityEnum worstSeverity, MaintenanceWindowResult maintenanceWindowResult,
                                     List<SELRecordBean> selRecordBeans) {
        String summaryPrefix = null;
        if (worstSeverity.getValue() > SeverityEnum.INFO.getValue()) {
            summaryPrefix = "SEL needs attention; "
                    + SelMessageUtil.getCriticalMessageNTPSettingFromSelRecord(selRecordBeans);
        } else {
            summaryPrefix = OK_WITH_ACKED_SEL_MESSAGE;
        }
        return StringUtil.apendStrings(summaryPrefix,
                                       SelMessageUtil.getMaintenanceInfo(maintenanceWindowResult),
                                       Contats.NEW_LINE);
    }

    /**
     * For example INFO gives OK, WARNING gives WARNING, and anything ranked above WARNING gives
     * CRITICAL.
     */
    private ExitCodeEnum convertExitCode(SeverityEnum severity) {
        if (severity.getValue() <= SeverityEnum.INFO.getValue()) {
            return ExitCodeEnum.OK;
        } else if (severity == SeverityEnum.WARNING) {
            return ExitCodeEnum.WARNING;
        } else {
            return ExitCodeEnum.CRITICAL;
        }
    }

    /**
     * Produces one line per record as "timestamp, severity, sensor, message", with ", Ack-ed"
     * added to acked records. Acked records are listed but never raise worstSeverity, which starts
     * at ALL, so the exit code reflects only unacked records.
     */
    private IPluginState createCriticalResult(List<SELRecordBean> selRecords,
                                              MaintenanceWindowResult maintenanceWindowResult) {
        StringBuilder sb = new StringBuilder();
        SeverityEnum worstSeverity = SeverityEnum.ALL;

        for (SELRecordBean selRecord : selRecords) {
            SeverityEnum severity = SeverityEnum.parse(selRecord.getSeverity());
            boolean isAcked = selRecord.getAck().equals(AckedEnum.ACKED);

            String eventType = selRecord.getMessage();
            String sensorType = selRecord.getSensorStr();
            String timestampStr = CheckSelUtil.getDisplayTimestampFromSELRecordBean(selRecord);
            // Timestamps DateUtil reports as unsynchronized are shown as "(Have not synchronized)"
            // in place of the raw value.
            String displayTimestamp = DateUtil.checkDateIsUnsynchronized(timestampStr) ? 
                    "(Have not synchronized)" : timestampStr;
            sb.append(displayTimestamp).append(", ");
            sb.append(selRecord.getSeverity()).append(", ");
            sb.append(sensorType).append(", ");
            sb.append(eventType);
            if (isAcked) {
                sb.append(", Ack-ed");
            }
            sb.append(Contats.NEW_LINE);

            boolean shouldCompareWorstSeverity = !isAcked && severity != null && severity.getValue() > worstSeverity.getValue();
            if (shouldCompareWorstSeverity) {
                worstSeverity = severity;
            }
        }
        String summaryMessage = getSummaryMessage(worstSeverity, maintenanceWindowResult, selRecords);

        // Inserted at the front after the loop, because the summary depends on the worst severity,
        // which is known only once all records are read.
        sb.insert(0, summaryMessage);


        ExitCodeEnum severity = convertExitCode(worstSeverity);
        return new PluginStateImpl(severity, sb.toString());
    }

    /**
     * Adds one entry per record in the list's order, so the entries line up with the lines of the
     * text output.
     */
    private ArrayNode createCriticalOutputJsonArray(List<SELRecordBean> problemList) {
        ArrayNode entryArr = JacksonUtil.createArrayNode();
        for (SELRecordBean selRecord : problemList) {
            entryArr.add(createJsonEntry(selRecord));
        }

        return entryArr;
    }

    /**
     * Used only in log messages: upper-case hex of the sensor type and the three event data bytes,
     * joined by '_'.
     */
    private String createSelSensorKey(SELRecord selRecordBean) {
        StringBuffer sb = new StringBuffer();
        sb.append(ByteUtil
                    .getHexStrWithNo0x(selRecordBean.getSensorType()).toUpperCase(Locale.ENGLISH));
        sb.append('_')
            .append(ByteUtil.getHexStrWithNo0x(selRecordBean.getEventData1()).toUpperCase(Locale.ENGLISH))
            .append('_')
            .append(ByteUtil.getHexStrWithNo0x(selRecordBean.getEventData2()).toUpperCase(Locale.ENGLISH))
            .append('_')
            .append(ByteUtil.getHexStrWithNo0x(selRecordBean.getEventData3()).toUpperCase(Locale.ENGLISH));

        return sb.toString();
    }

    private ObjectNode createJsonEntry(SELRecordBean record) {
        ObjectNode entry = JacksonUtil.createObjectNode();
        // The type is the record's runtime class name, and the value is the whole bean serialized
        // by Jackson.
        entry.put("type", record.getClass().getName());
        entry.put("severity", record.getSeverity());
        entry.set("value", JacksonUtil.valueToTree(record));
        return entry;
    }

    public void setAckedSELStore(AckedSELStore ackedSELStore) {
        this.ackedSELStore = ackedSELStore;
    }

    public void setSDRStore(SDRStore sdrStore) {
        this.sdrStore = sdrStore;
    }
    
    /**
     * Needed before check() when injection did not supply the IPMI access, since checkSel requires
     * it.
     */
    public void setSsmIpmi(SsmIPMI ssmIPMI) {
        this.ssmIPMI = ssmIPMI;
    }
}
