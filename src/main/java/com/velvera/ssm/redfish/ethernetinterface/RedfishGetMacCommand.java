/*
 * Reads the BMC's MAC address through BmcInfoResourceController and returns it in upper case.
 * Redfish request failures are mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.ethernetinterface;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.ethernetinterface.GetMacCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.bmc.BmcInfoResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.Locale;

@Order(1)
public class RedfishGetMacCommand extends AbstractRedfishCommand implements GetMacCommand {

    @Override
    public String getMac() throws BMCCommandRequestException {
        BmcInfoResourceController controller = resourceCtrlProvider
                .provide(BmcInfoResourceController.class, bmcConfig);
        try {
            // Locale.ENGLISH keeps the upper-casing independent of the default locale, so "aa:bb"
            // always becomes "AA:BB".
            return controller.getMac().toUpperCase(Locale.ENGLISH);
        } catch (ResourceRequestException e) {
            // The mapping attaches bmcConfig, so the thrown exception identifies which BMC failed.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
