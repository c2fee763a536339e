package com.velvera.ssm.redfish.sensor;

import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.chassis.SensorStateChangedRequest;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;

/**
 * Controller for managing sensor resources.
 */
public class SensorResourceController extends AbstractResourceController<SensorResourceController> {

    /**
     * Changes the enabled state of the sensor specified by the sensor id.
     *
     * @param senserId the ID of the sensor to change the state for
     * @param isEnable {@code true}: enable the sensor, {@code false}: disable the sensor
     * @throws ResourceRequestException if an error occurs during resource request
     */
    public void changeSensorState(String senserId, boolean isEnable) throws ResourceRequestException {
        SensorStateChangedRequest sensorEnabledRequest = new SensorStateChangedRequest();
        sensorEnabledRequest.setEnabled(isEnable);
        // The sensor id is appended as is under chassis 1. URI.create throws
        // IllegalArgumentException if the id holds characters not legal in a URI, such as a space.
        getWebClient().doPatch(URI.create("/redfish/v1/Chassis/1/Sensors/" + senserId), sensorEnabledRequest);
    }
}
