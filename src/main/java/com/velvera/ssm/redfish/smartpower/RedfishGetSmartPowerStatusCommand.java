/*
 * Reads the current SmartPower mode from the BMC's Redfish SmartPower resource and maps it to the
 * BMC-level SmartPowerStatusEnum. canExecute adds a probe to the inherited checks: it fetches the
 * resource once and records any request failure in the ErrorCollector instead of throwing.
 * getSmartPowerStatus fetches the resource again, reads its Option value and converts it, and maps
 * request failures to BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.smartpower;

import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.smartpower.GetSmartPowerStatusCommand;
import com.velvera.ssm.bmc.smartpower.SmartPowerStatusEnum;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

@Order(1)
public class RedfishGetSmartPowerStatusCommand extends AbstractRedfishCommand
        implements GetSmartPowerStatusCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The inherited checks run first, and if they fail no request is sent to the BMC.
        boolean canExecuteRedfishCmd = super.canExecute(errorCollector);
        if (!canExecuteRedfishCmd) {
            return false;
        }

        ManagerResourceController resourceController = resourceCtrlProvider.provide(
                ManagerResourceController.class,
                bmcConfig);
        try {
            // The fetched resource is discarded, because only whether the fetch succeeds matters
            // here.
            resourceController.getSmartPowerResource();
            return true;
        } catch (ResourceRequestException e) {
            // The failure is recorded against this command class, so canExecute can report false
            // rather than throw.
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }

    @Override
    public SmartPowerStatusEnum getSmartPowerStatus() throws BMCCommandRequestException {
        ManagerResourceController resourceController = resourceCtrlProvider.provide(
                ManagerResourceController.class,
                bmcConfig);
        try {
            SmartPowerResource resource = resourceController.getSmartPowerResource();
            Ref<SmartPowerOptionEnum> optionRef = resource.getOption();
            return covertToSmartPowerStatusEnum(optionRef.get());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private static SmartPowerStatusEnum covertToSmartPowerStatusEnum(
            SmartPowerOptionEnum smartPowerOption) {
        SmartPowerStatusEnum spse;
        // The plain and the SmartPower-mode spellings collapse to one status, so ON and
        // SMART_POWER_MODE_ON both yield SMART_POWER_MODE_ON.
        switch (smartPowerOption) {
            case ON:
            case SMART_POWER_MODE_ON:
                spse = SmartPowerStatusEnum.SMART_POWER_MODE_ON;
                break;
            case OFF:
            case SMART_POWER_MODE_OFF:
                spse = SmartPowerStatusEnum.SMART_POWER_MODE_OFF;
                break;
            case HPC_N_POWER_ON:
                spse = SmartPowerStatusEnum.HPC_N_POWER_MODE_ON;
                break;
            default:
                // No current constant reaches this branch. It fires only if a constant is added to
                // SmartPowerOptionEnum without a matching case, and a null option throws
                // NullPointerException at the switch instead.
                throw new IncompatibleClassChangeError();
        }
        return spse;
    }
}
