/*
 * Stateless singleton that renames CMM-related SEL records in place, using the type text that
 * GlobalDefine derives from the sensor type and event data 1.
 */
package com.velvera.ssm.plugin;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;

/**
 * SEL records of a CMM show only "CMM" as their sensor type (CheckSelUtil.getSensorType); this
 * gives them the full CMM sensor type name as their sensor name.
 */
public class CMMSensorInfoAssembler {
    private static final CMMSensorInfoAssembler INSTANCE = new CMMSensorInfoAssembler();

    public static CMMSensorInfoAssembler getInstance() {
        return INSTANCE;
    }

    public void setupCMMSensorName(List<SELRecordBean> sels) {
        for (SELRecordBean sel : sels) {
            // The mask passes only the low eight bits, so 0xC0 arrives as 192, not -64.
            String sensorType = GlobalDefine.getSensorType(sel.getSensorType() & 0xFF, sel.getEventData1());
            // A record whose type text does not end in "CMM" keeps its name.
            if (sensorType.endsWith("CMM")) {
                sel.setSensorName(sensorType);
            }
        }
    }
}
