/*
 * Works out whether the BMC's Redfish manager offers SmartPower and which modes it accepts, and
 * returns the answer as a SmartPowerCapability. detectSmartPowerSupport gets a
 * ManagerResourceController for the inherited bmcConfig, fetches the SmartPower resource and
 * passes its allowable-option Ref to the Ref-based createCapability. That method either returns a
 * default, rejects the list through isValidOptions, or hands the list to the list-based
 * createCapability. A missing or unexpected resource means "not supported" rather than an error,
 * while other request failures are mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.smartpower;

import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.smartpower.DetectSmartPowerCommand;
import com.velvera.ssm.bmc.smartpower.SmartPowerCapability;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceUnexpectedException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

import java.util.HashSet;
import java.util.List;

@Order(1)
public class RedfishDetectSmartPowerCommand extends AbstractRedfishCommand
        implements DetectSmartPowerCommand {

    /**
     * Each inner list is one accepted family of options, and a reported list passes only if all
     * its entries fit inside a single family. For example, [ON, SMART_POWER_MODE_OFF] fails, while
     * [SMART_POWER_MODE_ON, HPC_N_POWER_ON] passes.
     */
    private static final List<List<SmartPowerOptionEnum>> ALLOWABLE_CONDITIONS = List.of(
            List.of(SmartPowerOptionEnum.ON, SmartPowerOptionEnum.OFF),
            List.of(
                    SmartPowerOptionEnum.SMART_POWER_MODE_ON,
                    SmartPowerOptionEnum.SMART_POWER_MODE_OFF),
            List.of(
                    SmartPowerOptionEnum.SMART_POWER_MODE_ON,
                    SmartPowerOptionEnum.HPC_N_POWER_ON));

    @Override
    public SmartPowerCapability detectSmartPowerSupport() throws BMCCommandRequestException {
        ManagerResourceController controller = resourceCtrlProvider.provide(
                ManagerResourceController.class,
                bmcConfig);
        try {
            SmartPowerResource resource = controller.getSmartPowerResource();
            Ref<List<SmartPowerOptionEnum>> allowableOp = resource.getAllowableOptions();
            return createCapability(allowableOp);
        } catch (ResourceNotFoundException | ResourceUnexpectedException ex){
            // An absent or unreadable resource is treated as the feature not being present, so the
            // result is (false, false) instead of a thrown error.
            return notSupportCapabilities();
        } catch (ResourceRequestException e) {
            // Any other request failure is a real communication error and is converted for the BMC
            // layer.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private static SmartPowerCapability createCapability(
            Ref<List<SmartPowerOptionEnum>> allowableOpts) {
        // When no allowable values are reported,
        // a default value (SmartPower (on  or off), HPC disable) is returned.
        if (!allowableOpts.isAssigned()) {
            return new SmartPowerCapability(true, false);
        }
        List<SmartPowerOptionEnum> smartPowerOptions = allowableOpts.get();
        // A resource that exists but lists options outside every family, or a null entry, is still
        // reported as unsupported.
        if (!isValidOptions(smartPowerOptions)) {
            return notSupportCapabilities();
        }
        return createCapability(smartPowerOptions);
    }

    private static boolean isValidOptions(List<SmartPowerOptionEnum> options) {
        // A null entry rejects the whole list before the family check runs.
        if (options.contains(null)) {
            return false;
        }
        // An empty list passes, because containsAll of an empty list is true, so [] yields (true,
        // false).
        return ALLOWABLE_CONDITIONS.stream()
                .anyMatch(allowableCondition ->
                        new HashSet<>(allowableCondition).containsAll(options));
    }

    private static SmartPowerCapability notSupportCapabilities(){
        return new SmartPowerCapability(false, false);
    }

    private static SmartPowerCapability createCapability(List<SmartPowerOptionEnum> options) {
        // HPC support is reported only when HPC_N_POWER_ON is listed, so [SMART_POWER_MODE_ON,
        // HPC_N_POWER_ON] gives (true, true).
        boolean isSupportHpcNPowerMode = options.contains(SmartPowerOptionEnum.HPC_N_POWER_ON);
        return new SmartPowerCapability(true, isSupportHpcNPowerMode);
    }
}
