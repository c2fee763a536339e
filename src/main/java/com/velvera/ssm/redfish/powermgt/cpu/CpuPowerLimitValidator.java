/*
 * Checks a requested CPU power limit against the allowable range that the chassis CPU power limit
 * resource reports. A limit outside that range raises PowerLimitValidationFailedException with the
 * range in its message. The bounds are read through the ChassisResourceController given at
 * construction, and a ResourceRequestException from that read propagates to the caller.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.bmc.exception.PowerLimitValidationFailedException;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.chassis.controls.ControlResource;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.Objects;

public class CpuPowerLimitValidator {
    private static final String EXCEPTION_MSG_TEMPLATE = "The value of Threshold must be between %d and %d.";
    private final ChassisResourceController chassisResourceController;

    public CpuPowerLimitValidator(ChassisResourceController chassisResourceController) {
        this.chassisResourceController = chassisResourceController;
    }

    public void check(Integer curLimit) throws PowerLimitValidationFailedException, ResourceRequestException {
        Integer maxLimit = getMaxLimit();
        Integer minLimit = getMinLimit();

        // When the resource reports no maximum or no minimum, nothing is checked and any value
        // passes.
        if (maxLimit == null || minLimit == null) {
            return;
        }

        // Zero is rejected even when the reported minimum is 0 or less; with bounds 0 to 500, both
        // 0 and 600 fail.
        if (curLimit > maxLimit || curLimit < minLimit || curLimit == 0) {
            // The message never shows a minimum below 1, matching the zero rule: a minimum of 0
            // and maximum of 500 give "between 1 and 500".
            int minValueForMsg = (minLimit > 0) ? minLimit : 1;
            String msg = String.format(EXCEPTION_MSG_TEMPLATE, minValueForMsg, maxLimit);
            throw new PowerLimitValidationFailedException(msg);
        }
    }

    /**
     * Each bound fetches the resource on its own, so one check makes two resource requests.
     */
    private Integer getMaxLimit() throws ResourceRequestException {
        ControlResource controlResource = chassisResourceController.getCpuPowerLimitResource();
        return Objects.requireNonNull(controlResource).getAllowableMax();
    }

    private Integer getMinLimit() throws ResourceRequestException {
        ControlResource controlResource = chassisResourceController.getCpuPowerLimitResource();
        return Objects.requireNonNull(controlResource).getAllowableMin();
    }
}
