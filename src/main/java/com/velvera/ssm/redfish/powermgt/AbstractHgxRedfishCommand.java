/*
 * Base for NVIDIA HGX Redfish commands. canExecute needs the inherited check and then an
 * HgxGpuChecker result for which isNvidiaHgx holds. A checker failure is logged at debug level and
 * recorded. Subclasses get power-limit validation and a required-field helper that match the GB200
 * base.
 */
package com.velvera.ssm.redfish.powermgt;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.exception.PowerLimitValidationFailedException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.impl.nvidia.HgxGpuChecker;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractHgxRedfishCommand extends AbstractRedfishCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractHgxRedfishCommand.class);

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        return super.canExecute(errorCollector) && isSupportHgx(errorCollector);
    }

    private boolean isSupportHgx(ErrorCollector errorCollector) {
        try {
            GpuPlatformEnum platform = getGpuPlatform();
            return platform.isNvidiaHgx();
        } catch (BMCCommandRequestException e) {
            // Every checker failure reaches this message; the exception itself goes to the
            // collector.
            LOGGER.debug("BMC doesn't support HGX_H100");
            errorCollector.add(getClass(), e);
        }
        return false;
    }

    protected GpuPlatformEnum getGpuPlatform() throws BMCCommandRequestException {
        // A new checker is built on every call, so each call probes the platform again.
        HgxGpuChecker hgxGpuChecker = new HgxGpuChecker(resourceCtrlProvider, bmcConfig);
        return hgxGpuChecker.check();
    }

    protected void validatePowerLimit(EnvironmentMetricsResource.PowerLimitWatts powerLimitWatts, Integer requestLimit, Integer targetId, String validateFailedMessage) throws FieldNotFoundException, PowerLimitValidationFailedException {
        Integer allowableMin = getAllowValue(powerLimitWatts.getAllowableMin(), "AllowableMin");
        Integer allowableMax = getAllowValue(powerLimitWatts.getAllowableMax(), "AllowableMax");

        // Bounds are inclusive: with min 100 and max 700, both 100 and 700 pass and 50 fails. The
        // format string gets target id, BMC IP, "SetPoint", the requested value, min and max, in
        // that order.
        if (requestLimit > allowableMax || requestLimit < allowableMin) {
            String message = String.format(validateFailedMessage, targetId, bmcConfig.getIp(), "SetPoint", requestLimit, allowableMin, allowableMax);
            throw new PowerLimitValidationFailedException(message);
        }
    }

    protected static Integer getAllowValue(Ref<Integer> attribute, String attributeName) throws FieldNotFoundException {
        return getAssignedValue(attribute, attributeName);
    }

    /**
     * An unassigned Ref raises FieldNotFoundException carrying the attribute name.
     */
    protected static <T> T getAssignedValue(Ref<T> ref, String attributeName) throws FieldNotFoundException {
        if (!ref.isAssigned()) {
            throw new FieldNotFoundException(attributeName);
        }
        return ref.get();
    }
}
