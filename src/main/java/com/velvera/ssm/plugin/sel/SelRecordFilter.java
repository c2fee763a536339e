/*
 * Decides whether a SEL record is excluded, given a map whose keys are looked up. Records matching
 * fixed categories of sensor type, event type and event data 1 are excluded outright: memory PPR,
 * memory temperature over threshold, leak detection and GPU. Otherwise, a SELRecordBean with an
 * event ID matching CheckSelUtil.EVENT_ID_PATTERN is checked against the map keys. Any other
 * record is excluded when SeveritySearcher returns a non-null result. The private predicates below
 * feed only isExcludeSel.
 */
package com.velvera.ssm.plugin.sel;

import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.bmc.sel.CheckSelUtil;
import com.velvera.ssm.bmc.sel.SeveritySearcher;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.Map;
import java.util.Set;

/**
 * Filter for SEL records.
 */
public final class SelRecordFilter {
    private final static byte MEMORY_SENSOR_TYPE = 0x0c;
    private final static byte MEMORY_BIOS_OEM_SENSOR_TYPE = (byte) 0xCC;
    private final static byte PPR_SUCCESS_ED1 = 0x3F;
    private final static byte PPR_FAIL_ED1 = 0x35;
    private final static byte OEM_EVENT_TYPE = 0x71;
    // Memory Temp over threshold
    private final static byte MEM_TEMP_OVER_THRESHOLD_ED1 = (byte) 0xA0;
    private final static byte LEAK_DETECTION_SENSOR_TYPE = (byte)0xEB;
    private final static byte GPU_SEL_SENSOR_TYPE = (byte)0xce;

    private SelRecordFilter(){}

    /**
     * Check if this SEL can be filtered.
     *
     * @param map      map of SEL keys to look up
     * @param selRecord SEL record
     * @return true if this SEL can be filtered otherwise false.
     */
    public static boolean isExcludeSel(Map<String, Object> map, SELRecord selRecord){
    	// The fixed categories are tested first, so they are excluded whatever the map holds, even
    	// when it is empty.
    	if(isMemoryPFAWarningEvents(selRecord) ||
                isLeakDetectionEvents(selRecord) ||
                isGPUEvents(selRecord))
            return true;

       // For a record with a matching event ID, the key lookup decides alone and SeveritySearcher
       // is not consulted.
       if (isEventId(selRecord)) {
           return isMatchingEventId(map, selRecord);
       }

        return (SeveritySearcher.searchObject(map, selRecord, false) != null);
    }

    private static boolean isEventId(SELRecord selRecord) {
        // Only the SELRecordBean subtype carries an event ID, so plain SELRecord objects never
        // take the event ID path.
        if (selRecord instanceof SELRecordBean selRecordBean) {
            String eventId = selRecordBean.getEventID();
            if (!StringUtil.isEmpty(eventId))
            {
                return CheckSelUtil.EVENT_ID_PATTERN.matcher(selRecordBean.getEventID()).matches();
            }
        }
        return false;
    }

    private static boolean isGPUEvents(SELRecord selRecord) {
        return selRecord.getSensorType() == GPU_SEL_SENSOR_TYPE;
    }

    private static boolean isMatchingEventId(Map<String, Object> map, SELRecord selRecord) {
        // The cast holds because isExcludeSel calls this only after isEventId has confirmed a
        // SELRecordBean.
        SELRecordBean selRecordBean = (SELRecordBean) selRecord;
        String eventId = selRecordBean.getEventID();
        if (map.containsKey(eventId)) {
            return true;
        }

        Set<String> keys = map.keySet();
        for(String key : keys) {
            // Keys ending in '-' act as prefixes: key "X-" matches event ID "X-7". Other keys
            // match only through the exact containsKey check above.
            if(key.endsWith("-")) {
                if(eventId.startsWith(key)) {
                    return true;
                }
            }
        }
        return false;

    }

    private static boolean isMemoryPFAWarningEvents(SELRecord selRecord) {
        return isPPREvent(selRecord) || isMemoryTemperatureOverThresholdEvent(selRecord);
    }

    private static boolean isLeakDetectionEvents(SELRecord selRecord) {
        return selRecord.getSensorType() == LEAK_DETECTION_SENSOR_TYPE;
    }

    private static boolean isMemoryTemperatureOverThresholdEvent(SELRecord selRecord) {
        return selRecord.getEventType() == OEM_EVENT_TYPE &&
                selRecord.getSensorType() == MEMORY_SENSOR_TYPE &&
                selRecord.getEventData1() == MEM_TEMP_OVER_THRESHOLD_ED1;
    }

    private static boolean isPPREvent(SELRecord selRecord) {
        // Both PPR outcomes, the success and the failure event data 1 value, count as excluded.
        return selRecord.getSensorType() == MEMORY_BIOS_OEM_SENSOR_TYPE &&
                (selRecord.getEventData1() == PPR_SUCCESS_ED1 || selRecord.getEventData1() == PPR_FAIL_ED1 );
    }
}
