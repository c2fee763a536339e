/*
 * Helper that RedfishSensorBeanProcessor uses for each BMC config; it resolves a chassis
 * controller once at construction, and the intrusion lookup later uses that controller. It builds
 * the intrusion bean from chassis physical security and the power-supply beans through a
 * PWSCommand from the command provider. It maps Redfish Status onto scanning and monitoring flags
 * and adjusts temperature and fan threshold flags. Its static reading-type classifiers split the
 * raw sensor resources into voltage, temperature and fan groups.
 */
package com.velvera.ssm.redfish.sensor;

import com.intel.podm.client.resources.redfish.SensorResource;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.ReadingType;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.actions.IntrusionType;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.PWSCommand;
import com.velvera.ssm.bmc.sensor.PowerSupply;
import com.velvera.ssm.bmc.sensor.SensorUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.plugin.SeverityExitCodeConverter;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.chassis.PhysicalSecurity;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishSensorHelper {

    private static Logger logger = LoggerFactory.getLogger(RedfishSensorHelper.class);

    private RedfishResourceControllerProvider provider;
    private BmcInterfaceConfig bmcConfig;
    private BMCCommandProvider cmdProvider;
    private ChassisResourceController chassisController;

    public RedfishSensorHelper(RedfishResourceControllerProvider provider, BmcInterfaceConfig bmcConfig, BMCCommandProvider cmdProvider) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
        this.cmdProvider = cmdProvider;
        // Resolved once here and reused by every later intrusion lookup on this helper.
        this.chassisController = provider.provide(ChassisResourceController.class, bmcConfig);
    }

    /**
     * Returns a mutable list holding zero or one bean.
     */
    public List<SensorBean> processIntrusionSensor() throws ResourceRequestException {
        List<SensorBean> sensors = new ArrayList<>();

        Optional<SensorBean> intrusionSensor = fetchIntrusionSensor();
        if (intrusionSensor.isPresent()) {
            sensors.add(intrusionSensor.get());
        }

        return sensors;
    }

    public List<SensorBean> processPwsSensor() throws BMCCommandRequestException {
        List<SensorBean> sensors = new ArrayList<>();

        // A fresh command is created for each call.
        PWSCommand psCommand = cmdProvider.createCommand(bmcConfig, PWSCommand.class);
        List<PowerSupply> powerSupplies = null;
        try {
            powerSupplies = psCommand.detectPowerSupply();
        } catch (BMCCommandRequestException e) {
            logger.warn("Failed to detect power supply.", e);
            // Logged here and then rethrown, so the caller still sees the same exception.
            throw e;
        }
        List<SensorBean> allPWsSensors = new ArrayList<>();
        for (PowerSupply powerSupply : powerSupplies) {
            allPWsSensors.addAll(powerSupply.getSensors());
        }

        // Only beans of the POWER sensor type are kept; other sensors reported by the power
        // supplies are discarded.
        List<SensorBean> psStatusSensors = allPWsSensors.stream()
                                                        .filter(bean -> bean.getSensorType() == SensorTypeEnum.POWER.getValue())
                                                        .collect(Collectors.toList());
        sensors.addAll(psStatusSensors);
        return sensors;
    }

    public List<SensorBean> processSwitchSensors() throws ResourceRequestException {
        // Builds a new fetcher per call from this helper's provider and config.
        RedfishCmmSwitchSensorFetcher helper = new RedfishCmmSwitchSensorFetcher(provider, bmcConfig);
        return helper.getCmmSwitchSensors();
    }

    /**
     * Precondition: the bean must be a temperature sensor, or IllegalArgumentException is thrown.
     * Example: upper critical 95.0 and upper non-recoverable 95.0 compare equal, so
     * non-recoverable assertion and mask are both turned off; 95.0 against 100.0 leaves them
     * alone. Double.compare also treats two NaN limits as equal.
     */
    public void handleTemperatureCriticalEqualError(SensorBean tempSensor) {
        if (tempSensor.getSensorType() != SensorTypeEnum.TEMPERATURE.getValue()) {
            throw new IllegalArgumentException("Only temperature sensor is allowed!");
        }

        double hiCriticalLimit = tempSensor.getHiCLimit();
        double hiErrorLimit = tempSensor.getHiNRLimit();

        // Equal critical and non-recoverable limits: disable the non-recoverable threshold
        if (( Double.compare(hiCriticalLimit, hiErrorLimit) == 0))            
        {
            tempSensor.setUNRAssertionEnabled(false);
            tempSensor.setUNRMaskEnabled(false);
        }
    }

    /**
     * Sets only the scanning and monitoring flags; the severity and exit-code state set earlier
     * are untouched.
     */
    public void setupState(SensorBean sensor, Status status) {
        State state = status.getState();
        Health health = status.getHealth();
        switch (state) {
        case ABSENT:
            sensor.setScanningDisabled(false);
            // Absent sensors are monitored only when a health value is reported
            sensor.setMonitored(health != null);
            logger.warn("{} is abesnt, health is {}", sensor.getName(), health);
            break;
        case ENABLED:
            sensor.setScanningDisabled(false);
            sensor.setMonitored(true);
            break;
        case DISABLED:
            sensor.setScanningDisabled(true);
            sensor.setMonitored(false);
            break;
        // Any other state stops monitoring but leaves the scanning flag as it was.
        default:
            logger.warn("{}Can't find state {} of sensor {}", LoggerUtil.getLogPrefix(bmcConfig), state, sensor.getName());
            sensor.setMonitored(false);
            break;
        }
    }

    /**
     * Copies only enable flags, never limit values; the fan's lower critical and upper critical
     * flags both take the temperature's upper critical flag, and its lower and upper
     * non-recoverable flags both take the upper non-recoverable flag.
     */
    public void alignFanSensorThreshold(SensorBean thresholdTemperature, SensorBean thresholdFan) {
        thresholdFan.setLCAssertionEnabled(thresholdTemperature.isUCAssertionEnabled());
        thresholdFan.setLNRAssertionEnabled(thresholdTemperature.isUNRAssertionEnabled());
        thresholdFan.setUCAssertionEnabled(thresholdTemperature.isUCAssertionEnabled());
        thresholdFan.setUNRAssertionEnabled(thresholdTemperature.isUNRAssertionEnabled());
        thresholdFan.setLNRMaskEnabled(thresholdTemperature.isUNRMaskEnabled());
        thresholdFan.setLCMaskEnabled(thresholdTemperature.isUCMaskEnabled());
        thresholdFan.setUNRMaskEnabled(thresholdTemperature.isUNRMaskEnabled());
        thresholdFan.setUCMaskEnabled(thresholdTemperature.isUCMaskEnabled());
    }

    /**
     * Matches on exact name and keeps input order; the returned list is built fresh, but it holds
     * the same bean objects, so later changes reach the caller's beans.
     */
    public List<SensorBean> collectAllAbsentFanSensors(List<SensorBean> fanSensors, Set<String> absentFansName) {
        return fanSensors.stream()
                         .filter(fanSensor -> {
                             String sensorName = fanSensor.getName();
                             return absentFansName.contains(sensorName);
                         })
                         .collect(Collectors.toList());
    }

    /**
     * Empty when the chassis has no physical security data or no intrusion sensor number.
     */
    private Optional<SensorBean> fetchIntrusionSensor() throws ResourceRequestException {
        Optional<PhysicalSecurity> physicalSecurityOpt = chassisController.getPhysicalSecurity();
        if (!physicalSecurityOpt.isPresent()) {
            return Optional.empty();
        }
        PhysicalSecurity physicalSecurity = physicalSecurityOpt.get();

        if (physicalSecurity.getIntrusionSensorNumber() == null) {
            return Optional.empty();
        }

        SensorBean sensor = new SensorBean();
        sensor.setName(RedfishSensorConstants.CHASSIS_INTRUSION_NAME);
        sensor.setSensorType(SensorTypeEnum.CHASSIS.getValue());
        sensor.setIndex(physicalSecurity.getIntrusionSensorNumber());
        // NORMAL gives 0.0; any other intrusion value, including null, gives 2.0.
        sensor.setReading((physicalSecurity.getIntrusionSensor() == IntrusionType.NORMAL) ? 0.0 : 2.0);
        // Always monitored; severity is derived below from this reading.
        sensor.setMonitored(true);
        sensor.setUnit("unspecified");

        SeverityEnum severity = SensorUtil.getSensorSeverity(sensor);
        sensor.setSeverity(severity);
        sensor.setState(SeverityExitCodeConverter.convert(severity).getValue());

        return Optional.of(sensor);
    }

    /**
     * Each classifier requires an assigned reading type, so a resource with none matches no
     * category.
     */
    public static boolean isTemperatureSensor(SensorResource sensor) {
        return hasReadingType(sensor) && sensor.getReadingType().get() == ReadingType.TEMPERATURE;
    }

    public static boolean isFanSensor(SensorResource sensor) {
        return hasReadingType(sensor) && sensor.getReadingType().get() == ReadingType.ROTATIONAL;
    }

    public static boolean isVoltageSensor(SensorResource sensor) {
        return hasReadingType(sensor) && sensor.getReadingType().get() == ReadingType.VOLTAGE;
    }

    private static boolean hasReadingType(SensorResource sensor) {
        // Guards the unconditional get() calls in the three classifiers above.
        return sensor.getReadingType().isAssigned();
    }
}
