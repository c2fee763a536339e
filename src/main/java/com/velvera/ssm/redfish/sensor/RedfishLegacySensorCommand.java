/*
 * Builds the sensor list for a BMC from Redfish chassis thermal and power data. Each voltage,
 * temperature and fan item becomes a SensorBean with limits, assertion flags, severity and state.
 * getSensors is the entry point: it creates one RedfishSensorHelper per call and collects
 * intrusion, voltage, temperature, fan, power supply and switch sensors in that order, skipping
 * any group the query type excludes. Fans whose state is ABSENT and health CRITICAL have their
 * thresholds aligned to the first enabled temperature sensor. Resource request failures reach
 * callers as BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.sensor;

import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.ManageResource;
import com.intel.podm.client.resources.redfish.TemperatureItem;
import com.intel.podm.client.resources.redfish.ThermalFanItem;
import com.intel.podm.client.resources.redfish.VoltageItem;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.State;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.sensor.SensorCommand;
import com.velvera.ssm.bmc.sensor.SensorUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.plugin.SeverityExitCodeConverter;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(10000)
public class RedfishLegacySensorCommand extends AbstractRedfishCommand implements SensorCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishLegacySensorCommand.class);

    /**
     * Zero marks a limit as unsupported, because isThresholdSupport treats any value equal to 0.0
     * as absent. A real threshold of exactly 0 therefore cannot be told apart from a missing one.
     */
    private static final Number NOT_SUPPORT_LIMIT_NUMBER       = 0;
    /**
     * Every sensor kind passes this zero for its non-critical limits, so the UNC and LNC assertion
     * flags come out false and both limits are stored as -1.
     */
    private static final Number UPPER_THRESHOLD_NON_CRITICAL   = NOT_SUPPORT_LIMIT_NUMBER;
    private static final Number LOWER_THRESHOLD_NON_CRITICAL   = NOT_SUPPORT_LIMIT_NUMBER;

    /**
     * Static, so it is shared by all instances. setCommandProvider replaces it for every instance,
     * and each getSensors call hands the current value to its new helper.
     */
    private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The base-class checks run first, and when they fail no Redfish request is made.
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        boolean canExecute = false;
        ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        try {
            ManageResource manageResource = controller.getManageResource();
            // A ChassisResource qualifies only when both its Power and Thermal links are non-null.
            // Any other kind of managed resource is accepted without a check.
            if (manageResource instanceof ChassisResource chassisResource) {
                canExecute = (chassisResource.getPower() != null && chassisResource.getThermal() != null);
            } else {
                canExecute = true;
            }
        } catch (ResourceRequestException e) {
            // A failed request is recorded rather than thrown, and canExecute stays false.
            errorCollector.add(this.getClass(), e);
        }

        if (canExecute && LOGGER.isDebugEnabled()) {
            LOGGER.debug("Get {} sensor with method of supporting Thermal and Power.", bmcConfig.getIp());
        }

        return canExecute;
    }

    /**
     * Fetches every sensor type and returns any sensor whose index equals sensorNum, or null if
     * none does. Fan indices are name hash codes, so a fan matches only by that hash.
     */
    public SensorBean getSensor(int sensorNum) throws BMCCommandRequestException {
        List<SensorBean> sensors = getSensors(SensorTypeEnum.ALL);
        Optional<SensorBean> sensorOpt = sensors.stream().filter(sensor -> sensor.getIndex() == sensorNum).findAny();
        return sensorOpt.orElse(null);
    }

    /**
     * Returns a limit as reported, with null and 0 both becoming -1. For example, 95 gives 95.0
     * and 0 gives -1.0.
     */
    private static double getDoubleValueWithDefault(Number number) {
        return isThresholdSupport(number) ? number.doubleValue() : -1d;
    }

    /**
     * Readings differ from limits: only null maps to -1, so a reading of 0 stays 0.0.
     */
    private static double getDoubleValueWithDefaultReading(Number number) {
        return null == number ? -1d : number.doubleValue();
    }

    /**
     * Each assertion-enabled flag is set from whether its limit is supported, then the limits are
     * stored with -1 where unsupported. The critical values go into both the HiC/LowC fields and
     * the plain Hi/Low fields.
     */
    private static void setupLimit(SensorBean sensor, Number hiLimit, Number hiCLimit, Number hiNCLimit,
                                   Number lowNRLimit, Number lowCLimit, Number lowNCLimit) {
        sensor.setUNRAssertionEnabled(isThresholdSupport(hiLimit));
        sensor.setUCAssertionEnabled(isThresholdSupport(hiCLimit));
        sensor.setUNCAssertionEnabled(isThresholdSupport(hiNCLimit));
        sensor.setLNRAssertionEnabled(isThresholdSupport(lowNRLimit));
        sensor.setLCAssertionEnabled(isThresholdSupport(lowCLimit));
        sensor.setLNCAssertionEnabled(isThresholdSupport(lowNCLimit));

        sensor.setHiNRLimit(getDoubleValueWithDefault(hiLimit));
        sensor.setHiLimit(getDoubleValueWithDefault(hiCLimit));
        sensor.setHiCLimit(getDoubleValueWithDefault(hiCLimit));
        sensor.setHiNCLimit(getDoubleValueWithDefault(hiNCLimit));
        sensor.setLowNRLimit(getDoubleValueWithDefault(lowNRLimit));
        sensor.setLowCLimit(getDoubleValueWithDefault(lowCLimit));
        sensor.setLowLimit(getDoubleValueWithDefault(lowCLimit));
        sensor.setLowNCLimit(getDoubleValueWithDefault(lowNCLimit));
    }

    private static boolean isThresholdSupport(Number limit) {
        if (limit == null) {
            return false;
        }

        // Double.compare treats -0.0 as different from 0.0, so -0.0 counts as supported while 0
        // and 0.0 do not.
        return Double.compare(limit.doubleValue(), 0.0) != 0;
    }

    private SensorBean cookVolSensor(VoltageItem volItem, RedfishSensorHelper helper) {
        SensorBean sensor = new SensorBean();
        sensor.setName(volItem.getName());
        sensor.setSensorType(SensorTypeEnum.VOLTAGE.getValue());
        sensor.setIndex(volItem.getSensorNumber().intValue());
        sensor.setReading(getDoubleValueWithDefaultReading(volItem.getReadingVolts()));
        sensor.setUnit("Volts");

        // Fatal thresholds map to the non-recoverable limits and critical thresholds to the
        // critical limits.
        setupLimit(sensor,
                volItem.getUpperThresholdFatal(),
                volItem.getUpperThresholdCritical(),
                UPPER_THRESHOLD_NON_CRITICAL,
                volItem.getLowerThresholdFatal(),
                volItem.getLowerThresholdCritical(),
                LOWER_THRESHOLD_NON_CRITICAL);

        // Severity is derived from the reading and limits set just above, so setupLimit must run
        // first. The state is then derived from that severity.
        SeverityEnum severity = SensorUtil.getSensorSeverity(sensor);
        sensor.setSeverity(severity);
        sensor.setState(SeverityExitCodeConverter.convert(severity).getValue());

        // This runs after the severity-based state has been set, so whatever the helper writes
        // from the Redfish status wins.
        helper.setupState(sensor, volItem.getStatus());

        return sensor;
    }

    private SensorBean cookFanSensor(ThermalFanItem fanItem, RedfishSensorHelper helper) {
        SensorBean sensor = new SensorBean();
        sensor.setName(fanItem.getName());
        sensor.setSensorType(SensorTypeEnum.FAN.getValue());
        // This item type is given no sensor number here, so the index is the name's hash code.
        // Fans with equal names share an index, and the value may be negative.
        sensor.setIndex(fanItem.getName().hashCode());
        sensor.setReading(getDoubleValueWithDefaultReading(fanItem.getReading()));
        sensor.setUnit("RPM");

        setupLimit(sensor,
                fanItem.getUpperThresholdFatal(),
                fanItem.getUpperThresholdCritical(),
                UPPER_THRESHOLD_NON_CRITICAL,
                fanItem.getLowerThresholdFatal(),
                fanItem.getLowerThresholdCritical(),
                LOWER_THRESHOLD_NON_CRITICAL);

        SeverityEnum severity = SensorUtil.getSensorSeverity(sensor);
        sensor.setSeverity(severity);
        sensor.setState(SeverityExitCodeConverter.convert(severity).getValue());

        helper.setupState(sensor, fanItem.getStatus());

        return sensor;
    }

    private SensorBean cookTempSensor(TemperatureItem tempItem, RedfishSensorHelper helper) {
        SensorBean sensor = new SensorBean();
        sensor.setName(tempItem.getName());
        sensor.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
        sensor.setIndex(tempItem.getSensorNumber());
        sensor.setReading(getDoubleValueWithDefaultReading(tempItem.getReadingCelsius()));
        sensor.setUnit("degree C");

        setupLimit(sensor,
                tempItem.getUpperThresholdFatal(),
                tempItem.getUpperThresholdCritical(),
                UPPER_THRESHOLD_NON_CRITICAL,
                tempItem.getLowerThresholdFatal(),
                tempItem.getLowerThresholdCritical(),
                LOWER_THRESHOLD_NON_CRITICAL);

        SeverityEnum severity = SensorUtil.getSensorSeverity(sensor);
        sensor.setSeverity(severity);
        sensor.setState(SeverityExitCodeConverter.convert(severity).getValue());

        helper.setupState(sensor, tempItem.getStatus());

        // Temperature sensors get one more helper pass, after the status has been applied.
        helper.handleTemperatureCriticalEqualError(sensor);

        return sensor;
    }

    private List<SensorBean> processVolItems(ChassisResourceController controller, SensorTypeEnum queryType,
                                             RedfishSensorHelper sensorHelper) throws ResourceRequestException {
        // When the query excludes voltages, an empty list is returned without any Redfish request.
        if (!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.VOLTAGE)) {
            return Collections.emptyList();
        }

        List<VoltageItem> voltItems = controller.getVoltages();
        return voltItems.stream()
                .map(s -> cookVolSensor(s, sensorHelper))
                .collect(Collectors.toList());
    }

    private List<SensorBean> processTempItems(ChassisResourceController controller, SensorTypeEnum queryType,
                                             RedfishSensorHelper sensorHelper) throws ResourceRequestException {
        if (!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.TEMPERATURE)) {
            return Collections.emptyList();
        }

        List<TemperatureItem> tempItems = controller.getTemperatures();
        return tempItems.stream()
                .map(s -> cookTempSensor(s, sensorHelper))
                .collect(Collectors.toList());
    }

    private List<SensorBean> processFanItems(ChassisResourceController controller, SensorTypeEnum queryType,
                                             RedfishSensorHelper sensorHelper) throws ResourceRequestException {
        if (!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.FAN)) {
            return Collections.emptyList();
        }

        List<ThermalFanItem> fanItems = controller.getFans();
        List<SensorBean> fanSensors = fanItems.stream()
                .map(s -> cookFanSensor(s, sensorHelper))
                .collect(Collectors.toList());

        // Refinement runs after all fan sensors are built and works on the same SensorBean objects
        // held in fanSensors.
        refineSensorsThreshold(fanSensors, fanItems, controller, sensorHelper);

        return fanSensors;
    }

    private void refineSensorsThreshold(List<SensorBean> fanSensors, List<ThermalFanItem> fanItems,
                                        ChassisResourceController controller, RedfishSensorHelper sensorHelper)
                                        throws ResourceRequestException {
        // The names go into a set, so duplicate fan names collapse into one entry.
        Set<String> absentFansName = fanItems.stream()
                .filter(this::isFanAbsent)
                .map(ThermalFanItem::getName)
                .collect(Collectors.toSet());
        List<SensorBean> absentFanSensors = sensorHelper.collectAllAbsentFanSensors(fanSensors, absentFansName);
        // Temperatures are fetched again here, independently of processTempItems, so this works
        // even when the query excludes temperatures.
        Optional<SensorBean> optTemperatureSensor = getAnAvailableTemperatureSensor(controller, sensorHelper);
        // When no enabled temperature item exists, absent fans keep the thresholds they were built
        // with.
        if (optTemperatureSensor.isPresent()) {
            absentFanSensors.stream()
                    .forEach(absentFanSensor -> sensorHelper.alignFanSensorThreshold(optTemperatureSensor.get(), absentFanSensor));
        }
    }

    private Optional<SensorBean> getAnAvailableTemperatureSensor(ChassisResourceController controller,
                                                                 RedfishSensorHelper sensorHelper)
                                                                 throws ResourceRequestException {
        // Takes the first item whose state is ENABLED, in the order the controller returns them,
        // and builds a full sensor from it through cookTempSensor.
        List<TemperatureItem> tempItems = controller.getTemperatures();
        Optional<TemperatureItem> optTempItem =  tempItems.stream()
                .filter(tempItem -> (tempItem.getStatus().getState() == State.ENABLED))
                .findFirst();
        if (optTempItem.isPresent()) {
            return Optional.of(cookTempSensor(optTempItem.get(), sensorHelper));
        }

        return Optional.empty();
    }

    private boolean isFanAbsent(ThermalFanItem fanItem) {
        final State state = fanItem.getStatus().getState();
        final Health health = fanItem.getStatus().getHealth();
        return (state == State.ABSENT) && (health == Health.CRITICAL);
    }

    public List<SensorBean> getSensors(SensorTypeEnum queryType) throws BMCCommandRequestException {
        try {
            List<SensorBean> sensors = new ArrayList<>();
            ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
            // A new helper is created on each call and receives the static command provider as it
            // is at that moment.
            RedfishSensorHelper sensorHelper = new RedfishSensorHelper(resourceCtrlProvider, bmcConfig, cmdProvider);

            // The order of these calls sets the order of groups in the returned list.
            sensors.addAll(processIntrusionItem(queryType, sensorHelper));
            sensors.addAll(processVolItems(controller, queryType, sensorHelper));
            sensors.addAll(processTempItems(controller, queryType, sensorHelper));
            sensors.addAll(processFanItems(controller, queryType, sensorHelper));
            sensors.addAll(processPwsItem(queryType, sensorHelper));
            sensors.addAll(processSwitchItem(queryType, sensorHelper));

            return sensors;
        } catch (ResourceRequestException e) {
            // Only ResourceRequestException is mapped here. BMCCommandRequestException from
            // processPwsItem passes through unchanged.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private List<SensorBean> processIntrusionItem(SensorTypeEnum queryType, RedfishSensorHelper sensorHelper)
          throws ResourceRequestException {
        if(!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.CHASSIS)) {
            return Collections.emptyList();
        }
        return sensorHelper.processIntrusionSensor();
    }

    private List<SensorBean> processPwsItem(SensorTypeEnum queryType, RedfishSensorHelper sensorHelper)
            throws BMCCommandRequestException {
        if (!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.POWER)) {
            return Collections.emptyList();
        }

        return sensorHelper.processPwsSensor();
    }

    private  List<SensorBean> processSwitchItem(SensorTypeEnum queryType, RedfishSensorHelper sensorHelper)
            throws ResourceRequestException {
        // Switch sensors need both a SWHSTATUS query match and a CMM host. Because of
        // short-circuit evaluation, the CMM lookup runs only when the type matches.
        if (SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.SWHSTATUS) && SsmIPMIProvider.get().provide(bmcConfig).isCMM()) {
            return sensorHelper.processSwitchSensors();
        }
        return Collections.emptyList();
    }

    public static void setCommandProvider(BMCCommandProvider cmdProvider) {
        RedfishLegacySensorCommand.cmdProvider = cmdProvider;
    }
}
