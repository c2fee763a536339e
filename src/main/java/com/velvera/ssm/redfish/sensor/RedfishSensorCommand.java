/*
 * Sensor command for a BMC whose chassis exposes ThermalSubsystem but lacks Power or Thermal.
 * canExecute runs the base checks first and then inspects the chassis resource, recording any
 * fetch error and answering false. getSensors fetches all chassis sensors once, splits them by
 * reading type, and appends the category results in a fixed order: intrusion, voltage,
 * temperature, fan, power supply. getSensor reuses that full list. ResourceRequestException is
 * translated into BMCCommandRequestException for callers.
 */
package com.velvera.ssm.redfish.sensor;

import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.ManageResource;
import com.intel.podm.client.resources.redfish.SensorResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.sensor.SensorCommand;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishSensorCommand extends AbstractRedfishCommand implements SensorCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishSensorCommand.class);

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // When the base check fails, the chassis is never queried.
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        boolean canExecute = false;
        ChassisResourceController controller = this.resourceCtrlProvider.provide(ChassisResourceController.class, this.bmcConfig);
        try {
            ManageResource manageResource = controller.getManageResource();
            // A manage resource that is not a ChassisResource leaves canExecute false.
            if (manageResource instanceof ChassisResource chassisResource) {
                // Applies when Power or Thermal is missing but ThermalSubsystem is available
                canExecute = (chassisResource.getPower() == null || chassisResource.getThermal() == null)
                        && chassisResource.getThermalSubsystem() != null;
            }
        } catch (ResourceRequestException e) {
            // A failed chassis fetch is recorded for the caller and the command reports it cannot
            // execute.
            errorCollector.add(this.getClass(), e);
        }

        if (canExecute && LOGGER.isDebugEnabled()) {
            LOGGER.debug("Get {} sensor with method of supporting ThermalSubsystem.", this.bmcConfig.getIp());
        }

        return canExecute;
    }

    /*
     * Interface SensorCommand
     */
    @Override
    public SensorBean getSensor(int sensorNum) throws BMCCommandRequestException {
        // Rebuilds every sensor on each call, with nothing cached.
        List<SensorBean> sensors = getSensors(SensorTypeEnum.ALL);
        Optional<SensorBean> sensorOpt = sensors.stream().filter(sensor -> sensor.getIndex() == sensorNum).findAny();

        // Returns null when no bean has that index; if several beans share an index, findAny may
        // return any of them.
        return sensorOpt.orElse(null);
    }

    @Override
    public List<SensorBean> getSensors(SensorTypeEnum queryType) throws BMCCommandRequestException {
        ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        List<SensorBean> sensors = new ArrayList<>();
        // A new helper is made per call, bound to the current provider and BMC config.
        RedfishSensorHelper sensorHelper = new RedfishSensorHelper(resourceCtrlProvider, bmcConfig, BMCCommandProvider.get());

        try {
            // Fetched once and shared by the three filters; sensors with no assigned reading type,
            // or a type other than the three tested, are dropped.
            List<SensorResource> sensorsFromBMC = controller.getSensors();

            List<SensorResource> voltageSensors = sensorsFromBMC.stream()
                                                                .filter(RedfishSensorHelper::isVoltageSensor)
                                                                .toList();
            List<SensorResource> temperatureSensors = sensorsFromBMC.stream()
                                                                    .filter(RedfishSensorHelper::isTemperatureSensor)
                                                                    .toList();
            List<SensorResource> fanSensors = sensorsFromBMC.stream()
                                                            .filter(RedfishSensorHelper::isFanSensor)
                                                            .toList();

            sensors.addAll(RedfishSensorBeanProcessor.processIntrusionItem(queryType, sensorHelper));
            sensors.addAll(RedfishSensorBeanProcessor.processVolItems(voltageSensors, queryType, sensorHelper));
            sensors.addAll(RedfishSensorBeanProcessor.processTempItems(temperatureSensors, queryType, sensorHelper));
            // The temperature resources are passed along too, so fan thresholds can be aligned
            // from an enabled temperature sensor.
            sensors.addAll(RedfishSensorBeanProcessor.processFanItems(fanSensors, temperatureSensors, queryType, sensorHelper));
            // Power-supply failures arrive as BMCCommandRequestException and skip the mapper
            // below, which catches only ResourceRequestException.
            sensors.addAll(RedfishSensorBeanProcessor.processPwsItem(queryType, sensorHelper));

            return sensors;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
