/*
 * Writes a list of sensor readings to a per-host JSON file. The constructor resolves the path once
 * from the configured base path, the host id and the protocol. Each store call turns the sensors
 * into an object holding an entries array and hands that text to a file-based result store.
 */
package com.velvera.ssm.plugin.sdr;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.IPMIFeatures;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.resultstore.FileCheckResultStore;
import com.velvera.ssm.resultstore.ICheckResultStore;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class SdrFileStore implements SDRStore {
    private final Path sdrFilePath;

    public SdrFileStore(int hostOid, BmcProtocol bmcProtocol) {
        sdrFilePath = getSDRFilePath(hostOid, bmcProtocol);
    }

    @Override
    public void store(List<SensorBean> sensorBeans) {
        ObjectNode sensorData = convertToJsonObj(sensorBeans);
        ICheckResultStore resultStore = new FileCheckResultStore(sdrFilePath);
        resultStore.put(sensorData.toString());
    }

    private Path getSDRFilePath(int aHostOid, BmcProtocol bmcProtocol) {
        String basePathStr = Features.value(IPMIFeatures.SEL_BASE_PATH);
        // Redfish hosts and all other hosts share one host directory but get different file names;
        // for example, host 42 over Redfish resolves to
        // base/42/check_redfish_sensor_health_summary.json.
        if (BmcProtocol.isRedfishProtocol(bmcProtocol)) {
            return Paths.get(basePathStr, String.valueOf(aHostOid),
                    "check_redfish_sensor_health_summary.json");
        } else {
            return Paths.get(basePathStr, String.valueOf(aHostOid),
                    "check_ipmi_sensor_health_summary.json");
        }
    }

    private ObjectNode convertToJsonObj(List<SensorBean> sensors) {
        ArrayNode entries = JacksonUtil.createArrayNode();
        // Each SensorBean is converted by Jackson, so its JSON fields follow the bean's
        // serialization, and an empty list yields {"entries":[]}.
        sensors.forEach(s -> entries.add(JacksonUtil.valueToTree(s)));
        ObjectNode entry = JacksonUtil.createObjectNode();
        entry.set("entries", JacksonUtil.valueToTree(entries));
        return entry;
    }
}
