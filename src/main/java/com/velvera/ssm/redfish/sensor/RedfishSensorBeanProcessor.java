/*
 * Converts Redfish sensor resources into SensorBean records, with one public entry point per
 * sensor category that returns an empty list when the query type is not that category. Voltage,
 * temperature and fan resources share one builder: it copies the name, sensor number, reading,
 * unit and limits through SensorBeanSetter, derives severity and exit-code state, and then lets
 * RedfishSensorHelper set the scanning and monitoring flags from the Redfish Status. Intrusion and
 * power-supply beans come entirely from the helper. After fan beans are built, any fan whose
 * Status is Absent with Critical health takes its threshold flags from the first enabled
 * temperature sensor.
 */
package com.velvera.ssm.redfish.sensor;

import com.intel.podm.client.resources.redfish.SensorResource;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.SensorUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.plugin.SeverityExitCodeConverter;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public final class RedfishSensorBeanProcessor {

    /**
     * Message for the IllegalStateException thrown when a resource carries no Status; the next
     * constant covers a missing sensor number.
     */
    public static final String STATUS_IS_REQUIRED = "Status is required.";
    public static final String SENSOR_NUMBER_IS_REQUIRED = "Sensor number is required.";

    /**
     * Only static methods exist, so no instance is ever created.
     */
    private RedfishSensorBeanProcessor() {

    }

    /**
     * Yields zero or one bean, taken from the chassis physical security data; a
     * ResourceRequestException from that fetch propagates to the caller.
     */
    public static List<SensorBean> processIntrusionItem(SensorTypeEnum queryType, RedfishSensorHelper sensorHelper) throws ResourceRequestException {
        if (!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.CHASSIS)) {
            return Collections.emptyList();
        }
        return sensorHelper.processIntrusionSensor();
    }

    /**
     * Any BMCCommandRequestException from detecting power supplies propagates unchanged.
     */
    public static List<SensorBean> processPwsItem(SensorTypeEnum queryType, RedfishSensorHelper sensorHelper) throws BMCCommandRequestException {
        if (!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.POWER)) {
            return Collections.emptyList();
        }
        return sensorHelper.processPwsSensor();
    }

    public static List<SensorBean> processVolItems(List<SensorResource> voltageSensors, SensorTypeEnum queryType, RedfishSensorHelper sensorHelper) {
        if (!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.VOLTAGE)) {
            return Collections.emptyList();
        }
        // One bean per resource, in input order; a resource missing its sensor number or Status
        // throws IllegalStateException and aborts the whole list.
        return voltageSensors.stream().map(s -> cookVolSensor(s, sensorHelper)).toList();
    }

    public static List<SensorBean> processTempItems(List<SensorResource> temperatureSensors, SensorTypeEnum queryType, RedfishSensorHelper sensorHelper) {
        if (!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.TEMPERATURE)) {
            return Collections.emptyList();
        }
        // Each temperature bean also gets the equal critical/non-recoverable limit check.
        return temperatureSensors.stream().map(s -> cookTempSensor(s, sensorHelper)).toList();
    }

    public static List<SensorBean> processFanItems(List<SensorResource> fanResource, List<SensorResource> tempResource, SensorTypeEnum queryType, RedfishSensorHelper sensorHelper) {
        if (!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.FAN)) {
            return Collections.emptyList();
        }
        // Beans must exist before refinement, because refinement finds absent fans by bean name
        // and changes those beans in place; the list itself is unmodifiable, but its elements are
        // not.
        List<SensorBean> fanSensor = fanResource.stream().map(s -> cookFanSensor(s, sensorHelper)).toList();
        refineFanSensorsThreshold(fanSensor, fanResource, tempResource, sensorHelper);
        return fanSensor;
    }

    private static SensorBean cookVolSensor(SensorResource resource, RedfishSensorHelper helper) {
        return setupSensorBean(resource, SensorTypeEnum.VOLTAGE.getValue(), "Volts", helper);
    }

    private static SensorBean cookTempSensor(SensorResource resource, RedfishSensorHelper helper) {
        // Runs after setup so that the limits being compared are already in the bean.
        SensorBean sensor = setupSensorBean(resource, SensorTypeEnum.TEMPERATURE.getValue(), "degree C", helper);
        helper.handleTemperatureCriticalEqualError(sensor);
        return sensor;
    }

    private static SensorBean cookFanSensor(SensorResource resource, RedfishSensorHelper helper) {
        return setupSensorBean(resource, SensorTypeEnum.FAN.getValue(), "RPM", helper);
    }

    /**
     * Order matters: severity is computed only after the reading and limits are set, the exit-code
     * state follows from severity, and the Status-driven flags come last.
     */
    private static SensorBean setupSensorBean(SensorResource resource, int sensorType, String sensorUnit, RedfishSensorHelper helper) {
        SensorBeanSetter setter = new SensorBeanSetter(new SensorBean());

        setter.setName(resource.getName())
                .setSensorType(sensorType)
                .setIndex(resource.getSensorNumber().orElseThrow(() -> new IllegalStateException(SENSOR_NUMBER_IS_REQUIRED)))
                .setDoubleValueWithDefaultReading(resource.getReading())
                .setUnit(sensorUnit)
                .setLimit(resource);
        SensorBean sensor = setter.getSensorBean();
        SeverityEnum severity = SensorUtil.getSensorSeverity(sensor);
        sensor.setSeverity(severity);
        sensor.setState(SeverityExitCodeConverter.convert(severity).getValue());
        // A missing Status throws only after severity and state have already been written to the
        // bean.
        helper.setupState(sensor, resource.getStatus().orElseThrow(() -> new IllegalStateException(STATUS_IS_REQUIRED)));

        return sensor;
    }

    /**
     * Absent fans are left unchanged when no temperature sensor is enabled.
     */
    private static void refineFanSensorsThreshold(List<SensorBean> fanSensors,
                                                  List<SensorResource> fanResource,
                                                  List<SensorResource> tempResource,
                                                  RedfishSensorHelper sensorHelper) {
        // Names go into a set, so if several fan beans share a name, all of them are treated as
        // absent once any resource with that name is absent.
        Set<String> absentFansName = fanResource.stream()
                                                .filter(RedfishSensorBeanProcessor::isFanAbsent)
                                                .map(SensorResource::getName)
                                                .collect(Collectors.toSet());

        List<SensorBean> absentFanSensors = sensorHelper.collectAllAbsentFanSensors(fanSensors, absentFansName);

        // Builds a fresh temperature bean rather than reusing one from the temperature list;
        // because it goes through cookTempSensor, the equal-limit rule has already been applied to
        // it.
        Optional<SensorBean> optTemperatureSensor = getAnAvailableTemperatureSensor(tempResource, sensorHelper);
        if (optTemperatureSensor.isPresent()) {
            // One temperature bean serves as the source for every absent fan and is only read.
            absentFanSensors.stream().forEach(absentFanSensor -> sensorHelper.alignFanSensorThreshold(optTemperatureSensor.get(), absentFanSensor));
        }
    }

    /**
     * Both conditions are needed: an Absent fan whose health is not Critical keeps its own
     * thresholds.
     */
    private static boolean isFanAbsent(SensorResource fanItem) {
        Status status = fanItem.getStatus().orElseThrow(() -> new IllegalStateException(STATUS_IS_REQUIRED));
        State state = status.getState();
        Health health = status.getHealth();
        return state == State.ABSENT && health == Health.CRITICAL;
    }

    private static Optional<SensorBean> getAnAvailableTemperatureSensor(List<SensorResource> tempResource, RedfishSensorHelper sensorHelper) {
        // Picks the first Enabled resource in list order; a resource without Status ahead of it
        // throws IllegalStateException.
        Optional<SensorResource> optTempItem = tempResource.stream()
                                                           .filter(tempItem -> tempItem.getStatus().orElseThrow(() -> new IllegalStateException(STATUS_IS_REQUIRED)).getState() == State.ENABLED)
                                                           .findFirst();
        if (optTempItem.isPresent()) {
            return Optional.of(cookTempSensor(optTempItem.get(), sensorHelper));
        }
        return Optional.empty();
    }
}
