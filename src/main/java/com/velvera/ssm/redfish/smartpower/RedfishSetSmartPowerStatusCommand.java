/*
 * Sets the BMC's SmartPower mode over Redfish, translating a SmartPowerStatusEnum into whichever
 * option spelling the resource advertises. canExecute repeats the get command's probe: the
 * inherited checks, then one fetch of the resource, with failures recorded in the ErrorCollector.
 * setSmartPowerStatus reads the allowable values, picks the option through
 * covertToSmartPowerOptionEnum and writes it with setSmartPowerOption. A request failure in either
 * step is mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.smartpower;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.smartpower.SetSmartPowerStatusCommand;
import com.velvera.ssm.bmc.smartpower.SmartPowerStatusEnum;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

import java.util.List;

@Order(1)
public class RedfishSetSmartPowerStatusCommand extends AbstractRedfishCommand
        implements SetSmartPowerStatusCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        boolean canExecuteRedfishCmd = super.canExecute(errorCollector);
        if (!canExecuteRedfishCmd) {
            return false;
        }
        ManagerResourceController resourceController = resourceCtrlProvider.provide(
                ManagerResourceController.class,
                bmcConfig);
        try {
            resourceController.getSmartPowerResource();
            return true;
        } catch (ResourceRequestException e) {
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }

    @Override
    public void setSmartPowerStatus(SmartPowerStatusEnum status)
            throws BMCCommandRequestException {
        ManagerResourceController resourceController = resourceCtrlProvider.provide(
                ManagerResourceController.class,
                bmcConfig);
        try {
            // The conversion fetches the resource itself, so it must stay inside the try for its
            // request failures to be mapped.
            SmartPowerOptionEnum optionEnum = covertToSmartPowerOptionEnum(resourceController, status);
            resourceController.setSmartPowerOption(optionEnum);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private static SmartPowerOptionEnum covertToSmartPowerOptionEnum(
            ManagerResourceController resourceController,
            SmartPowerStatusEnum smartPowerStatus)
            throws ResourceRequestException {
        List<SmartPowerOptionEnum> allowableOptions = getAllowableOptions(resourceController);

        // If None of the features are supported,
        // then assign the ON/OFF option as a default value.
        SmartPowerOptionEnum onOption = getOptionOrDefault(
                allowableOptions,
                SmartPowerOptionEnum.SMART_POWER_MODE_ON,
                SmartPowerOptionEnum.ON);

        // Off follows the same rule as on. [ON, OFF] gives ON/OFF, and [SMART_POWER_MODE_ON,
        // SMART_POWER_MODE_OFF] gives the mode spellings. [SMART_POWER_MODE_ON, HPC_N_POWER_ON]
        // gives SMART_POWER_MODE_ON and OFF, even though OFF is not listed.
        SmartPowerOptionEnum offOption = getOptionOrDefault(
                allowableOptions,
                SmartPowerOptionEnum.SMART_POWER_MODE_OFF,
                SmartPowerOptionEnum.OFF);

        SmartPowerOptionEnum spoe;
        switch (smartPowerStatus) {
            case SMART_POWER_MODE_ON:
                spoe = onOption;
                break;
            case SMART_POWER_MODE_OFF:
                spoe = offOption;
                break;
            case HPC_N_POWER_MODE_ON:
                // HPC is sent as-is, without checking it against the allowable list.
                spoe = SmartPowerOptionEnum.HPC_N_POWER_ON;
                break;
            default:
                // This branch is reached only by a status constant with no case, and a null status
                // throws NullPointerException at the switch.
                throw new IncompatibleClassChangeError();
        }
        return spoe;
    }

    private static List<SmartPowerOptionEnum> getAllowableOptions(
            ManagerResourceController resourceController) throws ResourceRequestException {
        SmartPowerResource smartPower = resourceController.getSmartPowerResource();
        // When the resource lists no allowable values, [ON, OFF] is used, so both directions
        // resolve to the plain ON/OFF spellings.
        return smartPower.getAllowableOptions()
                .orElse(List.of(SmartPowerOptionEnum.ON, SmartPowerOptionEnum.OFF));
    }

    private static SmartPowerOptionEnum getOptionOrDefault(
            List<SmartPowerOptionEnum> allowableOptions,
            SmartPowerOptionEnum preferredOption,
            SmartPowerOptionEnum defaultOption) {
        // The lookup relies on enum equality, so the preferred option is chosen only when exactly
        // that constant is listed.
        return allowableOptions.contains(preferredOption) ? preferredOption : defaultOption;
    }
}
