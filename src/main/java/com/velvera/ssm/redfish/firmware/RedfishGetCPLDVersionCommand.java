/*
 * Supplies the CPLD version query through the Redfish command base with order 1; getCPLDVersion
 * returns an empty string without contacting the BMC.
 */
package com.velvera.ssm.redfish.firmware;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.GetCPLDVersionCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

@Order(1)
public class RedfishGetCPLDVersionCommand extends AbstractRedfishCommand implements GetCPLDVersionCommand {
    @Override
    public String getCPLDVersion() throws BMCCommandRequestException {
        return "";
    }
}
