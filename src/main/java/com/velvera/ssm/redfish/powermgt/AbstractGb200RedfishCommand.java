/*
 * Base for Redfish commands on GB200 GPU platforms. canExecute requires the inherited check and
 * then a GB200 result from a newly built Gb200GpuChecker; a checker failure is recorded in the
 * error collector. Subclasses get helpers that read required Ref fields and that check a requested
 * power limit against the AllowableMin and AllowableMax a resource reports.
 */
package com.velvera.ssm.redfish.powermgt;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.exception.PowerLimitValidationFailedException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.GpuPlatformPrefix;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.gpu.common.platformchecker.impl.gb200.Gb200GpuChecker;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;

/**
 * Common fields for NVIDIA Gb200 commands.
 */
public class AbstractGb200RedfishCommand extends AbstractRedfishCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The short-circuit means the platform probe runs only after the inherited check passes.
        return super.canExecute(errorCollector) && checkSupport(errorCollector);
    }

    private boolean checkSupport(ErrorCollector errorCollector) {
        try {
            GpuPlatformEnum gpuPlatformEnum = getGpuPlatform();
            return gpuPlatformEnum.isGB200();
        } catch (BMCCommandRequestException e) {
            // A probe failure is recorded and treated as unsupported, so canExecute returns false
            // instead of throwing.
            errorCollector.add(getClass(), e);
        }
        return false;
    }

    protected GpuPlatformPrefix getGpuPlatformPrefix() {
        return GpuPlatformPrefix.GB200;
    }

    protected GpuPlatformEnum getGpuPlatform() throws BMCCommandRequestException {
        // A new checker is built on every call, so each call probes the platform again.
        GpuPlatformChecker checker = new Gb200GpuChecker(resourceCtrlProvider, bmcConfig);
        return checker.check();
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

    protected void validatePowerLimit(EnvironmentMetricsResource.PowerLimitWatts powerLimitWatts, Integer requestLimit, Integer targetId, String validateFailedMessage) throws FieldNotFoundException, PowerLimitValidationFailedException {
        Integer allowableMin = getAllowValue(powerLimitWatts.getAllowableMin(), "AllowableMin");
        Integer allowableMax = getAllowValue(powerLimitWatts.getAllowableMax(), "AllowableMax");

        // Bounds are inclusive: with min 100 and max 700, both 100 and 700 pass and 701 fails. The
        // format string receives target id, BMC IP, "SetPoint", the requested value, min and max,
        // in that order.
        if (requestLimit > allowableMax || requestLimit < allowableMin) {
            String message = String.format(validateFailedMessage, targetId, bmcConfig.getIp(), "SetPoint", requestLimit, allowableMin, allowableMax);
            throw new PowerLimitValidationFailedException(message);
        }
    }

    protected static Integer getAllowValue(Ref<Integer> attribute, String attributeName) throws FieldNotFoundException {
        return getAssignedValue(attribute, attributeName);
    }
}
