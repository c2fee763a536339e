/*
 * Reports that smart power is unsupported by returning a capability with both flags false, without
 * sending any request to the BMC.
 */
package com.velvera.ssm.ipmi.command.nm;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.smartpower.DetectSmartPowerCommand;
import com.velvera.ssm.bmc.smartpower.SmartPowerCapability;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

@Order(3)
public class IPMIDetectSmartPowerCommand extends AbstractIPMICommand implements DetectSmartPowerCommand  {
    @Override
    public SmartPowerCapability detectSmartPowerSupport() throws BMCCommandRequestException {
        return new SmartPowerCapability(false, false);
    }
}
