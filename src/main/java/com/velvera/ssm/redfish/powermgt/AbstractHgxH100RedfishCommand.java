package com.velvera.ssm.redfish.powermgt;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.exception.PowerLimitValidationFailedException;
import com.velvera.ssm.gpu.common.platformchecker.impl.hgxh100.HgxH100GpuChecker;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.powermgt.gpu.HgxH100RedfishGpuConsts;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract redfish command class for HGX H100.
 */
public class AbstractHgxH100RedfishCommand extends AbstractRedfishCommand {


    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractHgxH100RedfishCommand.class);

    /**
     * The && short-circuits, so the H100 probe, which queries the BMC, runs only when the base
     * checks already pass.
     */
    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        return super.canExecute(errorCollector)
                && supportH100(errorCollector);
    }

    /**
     * Indicate if the BMC supports H100
     *
     * @param errorCollector the error collector to add any error message when support is not H100.
     * @return true if support H100.
     */
    private boolean supportH100(ErrorCollector errorCollector) {
        HgxH100GpuChecker hgxH100GpuChecker =
                new HgxH100GpuChecker(resourceCtrlProvider, bmcConfig);
        try {
            // A probe failure is added to errorCollector instead of being thrown, so canExecute
            // just returns false and the caller keeps the reason.
            return hgxH100GpuChecker.check().isHGXH100();
        } catch (BMCCommandRequestException e) {
            LOGGER.debug("BMC doesn't support HGX_H100");
            errorCollector.add(getClass(), e);
        }
        return false;
    }

    /**
     * Validate if the power limit is within the range.
     *
     * @param powerLimitWatts      the power limit for validation.
     * @param requestLimit         the limit for setting
     * @param targetId             the GPU target id
     * @param validateFailedMessage the error message for exception
     * @throws FieldNotFoundException the field is not found when parsing the limit
     * @throws PowerLimitValidationFailedException the limit is out of range
     */
    protected void validatePowerLimit(EnvironmentMetricsResource.PowerLimitWatts powerLimitWatts,
                                    Integer requestLimit,
                                    Integer targetId,
                                    String validateFailedMessage) throws FieldNotFoundException,
            PowerLimitValidationFailedException {
        // Both bounds must be reported by the BMC. If either is unassigned, FieldNotFoundException
        // names AllowableMin or AllowableMax; the check is never skipped.
        Integer allowableMin = getAllowValue(powerLimitWatts.getAllowableMin(),
                HgxH100RedfishGpuConsts.ALLOWABLE_MIN);
        Integer allowableMax = getAllowValue(powerLimitWatts.getAllowableMax(),
                HgxH100RedfishGpuConsts.ALLOWABLE_MAX);
        // Both bounds are inclusive. With min 200 and max 700, a request of 700 passes and 701
        // fails. requestLimit is unboxed here, so it must not be null.
        if (requestLimit > allowableMax || requestLimit < allowableMin) {
            // The arguments follow the six placeholders of the message templates: GPU id, host IP,
            // field name, requested value, min, max.
            String message = String.format(validateFailedMessage,
                    targetId, bmcConfig.getIp(), HgxH100RedfishGpuConsts.SET_POINT, requestLimit, allowableMin, allowableMax);
            throw new PowerLimitValidationFailedException(message);
        }
    }

    protected static Integer getAllowValue(Ref<Integer> attribute, String attributeName) throws FieldNotFoundException {
        return getAssignedValue(attribute, attributeName);
    }


    /**
     * An unassigned Ref is reported by attributeName, so callers get the name of the missing
     * field.
     */
    protected static <T> T getAssignedValue(Ref<T> ref, String attributeName) throws FieldNotFoundException {
        if (!ref.isAssigned()) {
            throw new FieldNotFoundException(attributeName);
        }
        return ref.get();
    }
}
