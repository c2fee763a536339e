/*
 * Sensor command for a CMM whose Redfish manage resource exposes a ThermalSubsystem. canExecute
 * accepts the BMC only when that resource is a CmmResource with an assigned thermal subsystem.
 * getSensors fetches every sensor resource once and splits it into voltage, temperature, fan and
 * fan-status groups. It then joins the processed beans for intrusion, voltage, temperature, fan,
 * power supply, fan status and switch in that fixed order, and each processor skips its group when
 * the requested type does not call for it. getSensor reuses getSensors with ALL and picks a bean
 * by index.
 */
package com.velvera.ssm.redfish.sensor;

import com.intel.podm.client.resources.redfish.CmmResource;
import com.intel.podm.client.resources.redfish.ManageResource;
import com.intel.podm.client.resources.redfish.SensorResource;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.sensor.SensorCommand;
import com.velvera.ssm.bmc.sensor.SensorSource;
import com.velvera.ssm.ipmi.PowerSensorEnum;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishCmmDmtfSensorCommand extends AbstractRedfishCommand implements SensorCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishCmmDmtfSensorCommand.class);

    /**
     * Anchored to the whole name: group 1 is one capital letter and group 2 the digits. For
     * example, "FANA3Status" gives "A" and "3".
     */
    private static final Pattern FAN_STATUS_PATTERN = Pattern.compile("^FAN([A-Z])(\\d+)Status$");

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // When the base check fails, the method returns false before contacting the BMC.
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        boolean canExecute = false;
        ChassisResourceController controller = resourceCtrlProvider
                .provide(ChassisResourceController.class, bmcConfig);
        try {
            ManageResource manageResource = controller.getManageResource();
            // Only a CmmResource qualifies, and any other manage resource leaves canExecute false.
            if (manageResource instanceof CmmResource cmmResource) {
                canExecute = cmmResource.getThermalSubsystem()
                        .isAssigned();
            }
        } catch (ResourceRequestException e) {
            // A request failure is recorded in the collector, and the method returns false instead
            // of throwing.
            errorCollector.add(this.getClass(), e);
        }
        if (canExecute && LOGGER.isDebugEnabled()) {
            LOGGER.debug("Get {} CMM sensor with method of supporting ThermalSubsystem.",
                bmcConfig.getIp());
        }
        return canExecute;
    }

    /**
     * Rebuilds the full sensor list on every call and scans it. It returns null when no bean has
     * the index, and findAny picks any one bean if several share it.
     */
    @Override
    public SensorBean getSensor(int sensorNum) throws BMCCommandRequestException {
        List<SensorBean> sensors = getSensors(SensorTypeEnum.ALL);
        Optional<SensorBean> sensorOpt = sensors.stream().filter(sensor -> sensor.getIndex() == sensorNum).findAny();
        return sensorOpt.orElse(null);
    }

    /**
     * This method is implemented to get all redfish sensor resource in CMM.
     *
     * @param sensorType - a type for stopping fetch when query type is specific
     * @return the list of sensor beans
     */
    @Override
    public List<SensorBean> getSensors(SensorTypeEnum sensorType) throws BMCCommandRequestException {
        ChassisResourceController controller = resourceCtrlProvider
                .provide(ChassisResourceController.class, bmcConfig);
        List<SensorBean> sensors = new ArrayList<>();
        RedfishSensorHelper sensorHelper = new RedfishSensorHelper(resourceCtrlProvider, bmcConfig,
                BMCCommandProvider.get());
        try {
            // The BMC is queried once, and all four groups are filtered from this same list.
            List<SensorResource> sensorsFromBMC = controller.getSensors();
            List<SensorResource> voltageSensors = sensorsFromBMC.stream()
                    .filter(RedfishSensorHelper::isVoltageSensor).toList();

            List<SensorResource> temperatureSensors = sensorsFromBMC.stream()
                    .filter(RedfishSensorHelper::isTemperatureSensor).toList();
            List<SensorResource> fanSensors = sensorsFromBMC.stream()
                    .filter(RedfishSensorHelper::isFanSensor).toList();
            List<SensorResource> fanStatus = sensorsFromBMC.stream()
                    .filter(RedfishCmmDmtfSensorCommand::isFanStatus)
                    .toList();

            sensors.addAll(RedfishSensorBeanProcessor.processIntrusionItem(sensorType, sensorHelper));
            sensors.addAll(RedfishSensorBeanProcessor.processVolItems(voltageSensors, sensorType, sensorHelper));
            sensors.addAll(
                RedfishSensorBeanProcessor.processTempItems(temperatureSensors, sensorType, sensorHelper));
            sensors.addAll(
                RedfishSensorBeanProcessor.processFanItems(fanSensors, temperatureSensors, sensorType, sensorHelper));
            sensors.addAll(RedfishSensorBeanProcessor.processPwsItem(sensorType, sensorHelper));
            sensors.addAll(processFanStatusItems(fanStatus, sensorType));
            sensors.addAll(processSwitchItems(sensorType, sensorHelper));

            return sensors;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private static boolean isFanStatus(SensorResource sensor) {
        String name = sensor.getName();
        return FAN_STATUS_PATTERN.matcher(name).matches();
    }

    private static List<SensorBean> processSwitchItems(SensorTypeEnum queryType, RedfishSensorHelper sensorHelper)
            throws ResourceRequestException {
        // Switch sensors are fetched from the BMC only when the query expects SWHSTATUS. A
        // ResourceRequestException from that fetch reaches the catch in getSensors.
        if (!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.SWHSTATUS)) {
            return Collections.emptyList();
        }

        return sensorHelper.processSwitchSensors();
    }

    private static List<SensorBean> processFanStatusItems(List<SensorResource> fanStatus, SensorTypeEnum queryType) {
        // Fan-status beans are typed as POWER, so they are built only for queries that expect
        // POWER.
        if (!SensorTypeEnum.isExpectedType(queryType, SensorTypeEnum.POWER)) {
            return Collections.emptyList();
        }

        return fanStatus.stream().map(RedfishCmmDmtfSensorCommand::cookFanStatusSensor).toList();

    }

    private static SensorBean cookFanStatusSensor(SensorResource resource) {
        // A resource with no status throws IllegalStateException. The catch in getSensors handles
        // only ResourceRequestException, so this escapes the method.
        Status status = resource.getStatus().orElseThrow(() -> new IllegalStateException("Status is required."));
        // OK health gives state 0, and any other health value gives 2.
        int state = status.getHealth() == Health.OK ? 0 : 2;

        String name = resource.getName();
        SensorBean sb = createStatusSensor(name, state, SensorSource.BBP.getValue());

        // Only the digits set the index; the letter is ignored. For example, "FANA3Status" and
        // "FANB3Status" both pass 3 to genPSIndex.
        int index = getFanStatusIndex(resource.getName());
        sb.setIndex(PowerSensorEnum.Status.genPSIndex(index));

        return sb;
    }

    /**
     * The state is used both as the reading and as the status-sensor state, and the bean has no
     * unit.
     */
    private static SensorBean createStatusSensor(String name, int state, int source) {
        SensorBeanSetter setter = new SensorBeanSetter(new SensorBean());
        setter.setName(name)
            .setMonitored(true)
            .setSource(source)
            .setReading(state)
            .setStatusSensorState(state)
            .setSensorType(SensorTypeEnum.POWER.getValue())
            .setAsNoUnit();

        return setter.getSensorBean();
    }

    /**
     * Callers only pass names that already matched the pattern, so the throw applies only to other
     * input. A digit run too long for an int makes parseInt throw NumberFormatException.
     */
    private static int getFanStatusIndex(String name) {
        Matcher matcher = FAN_STATUS_PATTERN.matcher(name);
        if (matcher.matches()) {
            String numberStr = matcher.group(2);
            return Integer.parseInt(numberStr);

        }
        // won't reach this
        throw new IllegalStateException("Invalid fan status name.");
    }
}
