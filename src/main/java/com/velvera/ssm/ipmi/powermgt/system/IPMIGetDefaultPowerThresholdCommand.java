/*
 * Reports a fixed system power threshold without contacting the BMC: execute builds a Threshold
 * from two constant bounds.
 */
package com.velvera.ssm.ipmi.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.Threshold;
import com.velvera.ssm.bmc.powermgt.system.GetSystemPowerThresholdCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

@Order(3)
public class IPMIGetDefaultPowerThresholdCommand extends AbstractIPMICommand implements GetSystemPowerThresholdCommand {

    /**
     * The upper bound 32767 equals Short.MAX_VALUE, and the lower bound is 1.
     */
    private static final int DEFAULT_ALLOWABLE_MAX = 32767;
    private static final int DEFAULT_ALLOWABLE_MIN = 1;

    /**
     * {@inheritDoc}
     */
    @Override
    public Threshold execute() throws BMCCommandRequestException {
        // The maximum is passed first and the minimum second, and each call returns a new
        // Threshold holding the same two values.
        return new Threshold(DEFAULT_ALLOWABLE_MAX, DEFAULT_ALLOWABLE_MIN);
    }
}
