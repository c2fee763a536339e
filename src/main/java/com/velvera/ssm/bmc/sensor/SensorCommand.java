package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;

import java.util.List;

/**
 * Reads the sensors of the BMC.
 */
public interface SensorCommand extends BMCCommand {
    /**
     * @return The sensor with the given number.
     */
    SensorBean getSensor(int sensorNum) throws BMCCommandRequestException;

    /**
     * @return The sensors of the given type; ALL gives every sensor.
     */
    List<SensorBean> getSensors(SensorTypeEnum queryType) throws BMCCommandRequestException;
}
