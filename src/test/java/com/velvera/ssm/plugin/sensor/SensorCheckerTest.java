/*
 * Tests SensorChecker's all-in-one rule with sensor beans supplied by a SsmIPMI whose getSensors
 * is overridden, so no BMC is contacted. Each sensor's severity comes from SensorUtil and its own
 * thresholds, ignored indexes and unmonitored sensors are dropped, and the worst remaining sensor
 * sets the exit code. The summary is JSON with an output text and one entry per sensor checked.
 */
package com.velvera.ssm.plugin.sensor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.sensor.SensorUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The all-in-one check's rules: each sensor against its own thresholds, the worst one decides.
 */
class SensorCheckerTest {

    /**
     * A temperature sensor with thresholds UNC 85, UC 90, UNR 100, severity as SsmIPMI sets it.
     */
    private static SensorBean temperature(int index, double reading, boolean monitored) {
        SensorBean sensor = new SensorBean();
        sensor.setIndex(index);
        sensor.setName("T" + index);
        sensor.setSensorType(1);
        sensor.setUnit("degree C");
        sensor.setReading(reading);
        sensor.setMonitored(monitored);
        sensor.setHiNCLimit(85);
        sensor.setHiCLimit(90);
        sensor.setHiNRLimit(100);
        sensor.setUNCAssertionEnabled(true);
        sensor.setUCAssertionEnabled(true);
        sensor.setUNRAssertionEnabled(true);
        // Severity is computed from the thresholds set above, so it always matches the given
        // reading.
        sensor.setSeverity(SensorUtil.getSensorSeverity(sensor));
        return sensor;
    }

    private static IPluginState check(List<String> ignored, SensorBean... sensors) {
        // Only getSensors is overridden, so the checker reads exactly the beans passed in.
        SsmIPMI ipmi = new SsmIPMI(BmcInterfaceConfig.custom().withIp("127.0.0.1").build()) {
            @Override
            public List<SensorBean> getSensors() {
                return Arrays.asList(sensors);
            }
        };
        SensorCheckRequest request = new SensorCheckRequest();
        request.setIgnoredSensorIndexes(ignored);
        return SensorChecker.createSensorChecker(ipmi).check(request);
    }

    @Test
    void withinLimitsIsOk() {
        // 85 equals the upper non-critical limit and is still OK; a warning needs a reading above
        // it.
        IPluginState state = check(List.of(), temperature(1, 45, true), temperature(2, 85, true));
        assertEquals(ExitCodeEnum.OK, state.getExitCode());
        assertEquals(SensorChecker.OK_MESSAGE, JacksonUtil.parse(state.getSummary()).get("output").asText());
    }

    @Test
    void worstSensorDecides() {
        // 86 exceeds UNC 85, giving WARNING. 90.5 exceeds UC 90, giving ERROR severity, and ERROR
        // maps to a CRITICAL exit code.
        IPluginState warning = check(List.of(), temperature(1, 45, true), temperature(2, 86, true));
        assertEquals(ExitCodeEnum.WARNING, warning.getExitCode());
        IPluginState critical = check(List.of(), temperature(1, 86, true), temperature(2, 90.5, true));
        assertEquals(ExitCodeEnum.CRITICAL, critical.getExitCode());
        JsonNode result = JacksonUtil.parse(critical.getSummary());
        // Each non-OK sensor is listed on its own line after the heading, in index order, with its
        // reading, unit and severity.
        assertEquals("Sensors need attention;\nT1 = 86 degree C, WARNING\nT2 = 90.5 degree C, ERROR",
                result.get("output").asText());
        assertEquals(2, result.get("entries").size());
    }

    @Test
    void ignoredAndUnmonitoredSensorsAreLeftOut() {
        // Indexes are ignored as strings ("2"), and sensor 3 is unmonitored. Only sensor 1 is
        // checked, so the two readings of 95 do not count.
        IPluginState state = check(List.of("2"), temperature(1, 45, true), temperature(2, 95, true),
                temperature(3, 95, false));
        assertEquals(ExitCodeEnum.OK, state.getExitCode());
        assertEquals(1, JacksonUtil.parse(state.getSummary()).get("entries").size());
    }

    @Test
    void noMonitoredSensorIsNotReady() {
        // With no monitored sensor left, the check reports WARNING rather than OK.
        IPluginState state = check(List.of(), temperature(1, 45, false));
        assertEquals(ExitCodeEnum.WARNING, state.getExitCode());
    }
}
