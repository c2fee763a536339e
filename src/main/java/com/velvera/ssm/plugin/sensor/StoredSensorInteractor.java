/*
 * Serializes a sensor list to JSON and hands the text to an ICheckResultStore; SensorChecker calls
 * it with the sensors it checked.
 */
package com.velvera.ssm.plugin.sensor;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.resultstore.ICheckResultStore;

import java.util.List;

/**
 * Keeps the sensors of the latest check in the check's result store as {"entries": [...]}.
 */
public class StoredSensorInteractor {
    private final ICheckResultStore resultStore;

    public StoredSensorInteractor(ICheckResultStore resultStore) {
        this.resultStore = resultStore;
    }

    public void store(List<SensorBean> sensors) {
        ArrayNode entries = JacksonUtil.createArrayNode();
        // Each SensorBean becomes one JSON node through JacksonUtil.valueToTree, in list order; an
        // empty list stores {"entries":[]}.
        sensors.forEach(s -> entries.add(JacksonUtil.valueToTree(s)));
        ObjectNode result = JacksonUtil.createObjectNode();
        result.set("entries", entries);
        resultStore.put(result.toString());
    }
}
