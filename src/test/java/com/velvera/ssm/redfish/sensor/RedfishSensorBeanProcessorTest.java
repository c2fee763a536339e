/*
 * Feeds Sensor resources parsed from inline JSON through the voltage, temperature and fan paths of
 * RedfishSensorBeanProcessor, and checks the limits, assertion flags and severity of each
 * resulting SensorBean. sensor() builds a resource the way the client does: it fills the type
 * registry, prepends the @odata.type that selects SensorResource, and reads the text with the
 * client's ObjectMapper. All tests share HELPER, whose config gives only a loopback IP and the
 * Redfish protocol, with no port or credentials.
 */
package com.velvera.ssm.redfish.sensor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intel.podm.client.resources.redfish.SensorResource;
import com.intel.podm.client.typeidresolver.ResourceProvider;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.client.RedfishObjectMapperFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The state rules for members of a chassis' Sensors collection, read as the client reads them.
 */
class RedfishSensorBeanProcessorTest {
    private static final RedfishSensorHelper HELPER = new RedfishSensorHelper(RedfishResourceControllerProvider.get(),
            BmcInterfaceConfig.custom().withIp("127.0.0.1").withProtocol(BmcProtocol.REDFISH).build(), BMCCommandProvider.get());

    private static SensorResource sensor(String json) throws Exception {
        // Runs before every parse so the type registry the mapper relies on is filled whichever
        // test runs first.
        ResourceProvider.init();
        return RedfishObjectMapperFactory.createObjectMapper().readValue(
                "{\"@odata.type\":\"#Sensor.v1_2_0.Sensor\"," + json.replace('\'', '"') + "}", SensorResource.class);
    }

    @Test
    void aZeroThresholdIsUnsupportedAndAReadingPastAThresholdIsAnError() throws Exception {
        // Reading 13.0 lies above UpperCritical 12.9, and UpperFatal is given as 0.
        SensorResource volts = sensor("'Name':'12V','SensorNumber':48,'Reading':13.0,'Status':{'State':'Enabled','Health':'OK'},"
                + "'Thresholds':{'UpperCritical':{'Reading':12.9},'UpperFatal':{'Reading':0},'LowerCritical':{'Reading':11.1}}");

        SensorBean bean = RedfishSensorBeanProcessor.processVolItems(List.of(volts), SensorTypeEnum.VOLTAGE, HELPER).get(0);

        // A threshold of 0 counts as unsupported: the non-recoverable assertion is off and its
        // limit reads -1.
        assertFalse(bean.isUNRAssertionEnabled());
        assertEquals(-1, bean.getHiNRLimit());
        assertTrue(bean.isUCAssertionEnabled());
        assertEquals(12.9, bean.getHiCLimit());
        // 13.0 > 12.9 raises the severity to ERROR even though the reported health is OK.
        assertEquals(SeverityEnum.ERROR, bean.getSeverity());
        // Asking for FAN filters out the voltage sensor, leaving an empty list.
        assertTrue(RedfishSensorBeanProcessor.processVolItems(List.of(volts), SensorTypeEnum.FAN, HELPER).isEmpty());
    }

    @Test
    void equalCriticalAndFatalTemperatureLimitsKeepOnlyTheCriticalOne() throws Exception {
        SensorResource temp = sensor("'Name':'CPU1 Temp','SensorNumber':1,'Reading':50,'Status':{'State':'Enabled','Health':'OK'},"
                + "'Thresholds':{'UpperCritical':{'Reading':90},'UpperFatal':{'Reading':90}}");

        // ALL accepts the temperature sensor, so one bean comes back.
        SensorBean bean = RedfishSensorBeanProcessor.processTempItems(List.of(temp), SensorTypeEnum.ALL, HELPER).get(0);

        assertTrue(bean.isUCAssertionEnabled());
        // When UpperFatal equals UpperCritical (90 and 90), only the critical assertion stays on;
        // reading 50 is below 90, so the severity stays INFO.
        assertFalse(bean.isUNRAssertionEnabled());
        assertEquals(SeverityEnum.INFO, bean.getSeverity());
    }

    @Test
    void anAbsentFailedFanTakesTheTemperatureFlagsAndADisabledFanIsNotScanned() throws Exception {
        SensorResource temp = sensor("'Name':'CPU1 Temp','SensorNumber':1,'Reading':50,'Status':{'State':'Enabled','Health':'OK'},"
                + "'Thresholds':{'UpperCritical':{'Reading':90},'UpperFatal':{'Reading':95}}");
        SensorResource absent = sensor("'Name':'FAN3','SensorNumber':43,'Status':{'State':'Absent','Health':'Critical'}");
        SensorResource disabled = sensor("'Name':'FAN4','SensorNumber':44,'Reading':0,'Status':{'State':'Disabled'}");

        // The temperature resources are passed alongside the fans; the absent fan with Critical
        // health stays monitored, turns both lower assertions on and, having no Reading, reports
        // -1.
        List<SensorBean> fans = RedfishSensorBeanProcessor.processFanItems(List.of(absent, disabled), List.of(temp),
                SensorTypeEnum.FAN, HELPER);

        assertTrue(fans.get(0).isMonitored());
        assertTrue(fans.get(0).isLCAssertionEnabled());
        assertTrue(fans.get(0).isLNRAssertionEnabled());
        assertEquals(-1.0, fans.get(0).getReading());
        // A Disabled state turns scanning off and leaves the fan unmonitored with no lower
        // critical assertion, even though it carries a reading of 0.
        assertTrue(fans.get(1).isScanningDisabled());
        assertFalse(fans.get(1).isMonitored());
        assertFalse(fans.get(1).isLCAssertionEnabled());
    }
}
