/*
 * Reports CPU power consumption on this platform from the sensor attached to the chassis CPU power
 * limit control. Only the current reading comes from the sensor. A missing resource is logged as a
 * warning and gives an empty result, as does a control with no sensor. Other resource request
 * failures become BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerConsumption;
import com.velvera.ssm.bmc.powermgt.common.PowerConsumptionReading;
import com.velvera.ssm.bmc.powermgt.cpu.GetCpuPowerConsumptionCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.chassis.controls.ControlResource;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.powermgt.AbstractH14RedfishCommand;
import com.velvera.ssm.redfish.powermgt.PowerConsumptionReadingConverter;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishH14GetCpuPowerConsumption extends AbstractH14RedfishCommand implements GetCpuPowerConsumptionCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishH14GetCpuPowerConsumption.class);

    @Override
    public Optional<PowerConsumption> execute() throws BMCCommandRequestException {
        final ChassisResourceController chassisResourceController =
            resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);

        try {
            ControlResource controlResource = chassisResourceController.getCpuPowerLimitResource();
            ControlResource.PowerLimitSensor sensor = controlResource.getSensor();
            if (sensor != null) {
                // A null sensor reading becomes NO_READING rather than an empty result, so the
                // caller still gets a PowerConsumption.
                PowerConsumptionReading currentReading = PowerConsumptionReadingConverter.generate(sensor.getReading());
                // Only the current reading is available; max, min and average are reported as not supported
                PowerConsumptionReading maxReading =
                    new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.NOT_SUPPORT);
                PowerConsumptionReading minReading =
                    new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.NOT_SUPPORT);
                PowerConsumptionReading avgReading =
                    new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.NOT_SUPPORT);

                // Argument order is average, current, maximum, minimum, so the sensor value lands
                // in the current slot.
                PowerConsumption powerConsumption = new PowerConsumption(avgReading, currentReading, maxReading,
                    minReading);

                return Optional.of(powerConsumption);
            }
        } catch (ResourceNotFoundException e) {
            // The IP fills the [{}] placeholder, and because the exception is the last argument
            // the logger records its stack trace.
            LOGGER.warn(CpuConst.FAILED_TO_GET_CPU_POWER_LIMITS, bmcConfig.getIp(), e);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }

        // Reached after a logged missing resource and also when the control has no sensor.
        return Optional.empty();
    }
}
