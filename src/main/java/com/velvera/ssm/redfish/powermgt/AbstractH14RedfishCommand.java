/*
 * Base for H14 Redfish power commands. After the inherited check, canExecute creates a
 * DetectPowerManagementSupportCommand from the shared provider. It accepts only when that command
 * is AMD-platform-aware and reports CPU power write support. isSmartPowerOn lets subclasses read
 * the manager's smart power option.
 */
package com.velvera.ssm.redfish.powermgt;

import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.nm.DetectPowerManagementSupportCommand;
import com.velvera.ssm.bmc.powermgt.platform.AmdPlatformAware;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.smartpower.SmartPowerOptionEnum;
import com.velvera.ssm.redfish.smartpower.SmartPowerResource;

public class AbstractH14RedfishCommand extends AbstractRedfishCommand {

    /**
     * Static, so one provider is shared by every instance and subclass.
     */
    protected static BMCCommandProvider commandProvider = BMCCommandProvider.get();

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (super.canExecute(errorCollector)) {
            return checkSupport(errorCollector);
        }
        return false;
    }

    private boolean checkSupport(ErrorCollector errorCollector) {
        try {
            DetectPowerManagementSupportCommand command = commandProvider.createCommand(bmcConfig,
                    DetectPowerManagementSupportCommand.class);
            return checkSupport(command);
        } catch (BMCCommandRequestException | UnhandledException e) {
            errorCollector.add(getClass(), e);
            return false;
        }
    }

    private static boolean checkSupport(DetectPowerManagementSupportCommand command) throws BMCCommandRequestException {
        // A command that is not AMD-platform-aware gives false without querying node manager
        // support.
        if (!(command instanceof AmdPlatformAware)) {
            return false;
        }
        return command.detectNodeManagerSupport().cpuPowerWrite();
    }

    protected static boolean isSmartPowerOn(ManagerResourceController controller) throws ResourceRequestException {
        SmartPowerResource smartPowerResource = controller.getSmartPowerResource();
        Ref<SmartPowerOptionEnum> refOption = smartPowerResource.getOption();
        // An unassigned option counts as off; only ON and SMART_POWER_MODE_ON count as on.
        return refOption.isAssigned() && (refOption.get() == SmartPowerOptionEnum.ON || refOption.get() == SmartPowerOptionEnum.SMART_POWER_MODE_ON);

    }

}
