/*
 * Reports leak detection support for a BMC by asking the chassis controller for its sensors
 * filtered through the leak detection predicate, so a single matching sensor is enough to return
 * true.
 */
package com.velvera.ssm.redfish.chassis.leakdectect;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.leakdectect.IsLeakDetectionSupportedCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishIsLeakDetectionSupportedCommand extends AbstractRedfishCommand
        implements IsLeakDetectionSupportedCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishIsLeakDetectionSupportedCommand.class);

    @Override
    public boolean isSupported() throws BMCCommandRequestException {
        // The controller is requested for this command's BMC configuration on every call and
        // outside the try, so anything thrown while providing it is not handled by the catches
        // below.
        ChassisResourceController chassisResourceController =
                resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        try {
            return !chassisResourceController.getSensors(LeakDetectSensorPredicate.getInstance()).isEmpty();
        } catch (ResourceNotFoundException e) {
            // A missing sensors resource is logged and answered as unsupported rather than
            // failing; any other request error is converted into a BMCCommandRequestException for
            // this BMC.
            LOGGER.warn("Get host {} sensors failed.", bmcConfig.getIp(), e);
            return false;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
