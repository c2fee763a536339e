/*
 * Reads system power consumption from node manager statistics exposed over Redfish. canExecute
 * gates the command: the base check from AbstractRedfishCommand must pass, and then
 * PowerManagementSupportChecker must report node manager support on this BMC. execute fetches the
 * NM resource through an NMResourceController and converts its first statistics entry with
 * PowerConsumptionReadingConverter.
 */
package com.velvera.ssm.redfish.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.powermgt.PowerConsumption;
import com.velvera.ssm.bmc.powermgt.system.GetSystemPowerConsumptionCommand;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.nm.NMResourceController;
import com.velvera.ssm.redfish.nm.NMStatisticsObject;
import com.velvera.ssm.redfish.nm.PowerManagementSupportChecker;
import com.velvera.ssm.redfish.powermgt.PowerConsumptionReadingConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link RedfishNmGetSystemPowerConsumptionCommand} class retrieves the system power consumption
 * via Intel(R) Node Manager interface by Redfish REST API.
 *
 */
@Order(1)
public class RedfishNmGetSystemPowerConsumptionCommand
        extends AbstractRedfishCommand
        implements GetSystemPowerConsumptionCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishNmGetSystemPowerConsumptionCommand.class);
    private static final String USING_DEFAULT_NODE_MANAGER =
            "{}Get Node Manager resource encounters unexpected error, using default Node Manager command.";
    protected BMCCommandProvider commandProvider = BMCCommandProvider.get();

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        boolean canExecute = super.canExecute(errorCollector);
        // A failed base check is returned at once, so the support probe never runs against a BMC
        // the base class has already rejected.
        if (!canExecute) {
            return canExecute;
        }

        PowerManagementSupportChecker checker = new PowerManagementSupportChecker(resourceCtrlProvider);
        // If the support probe fails, the failure is logged as a warning and reported as false
        // rather than thrown, so callers only see that this command cannot run.
        try {
            return checker.isIntelNmSupported(bmcConfig);
        } catch (BMCCommandRequestException e) {
            LOGGER.warn(USING_DEFAULT_NODE_MANAGER,
                        LoggerUtil.getLogPrefix(bmcConfig), e);
            return false;
        }
    }

    @Override
    public PowerConsumption execute() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);

        try {
            // Only the first statistics entry is read, and any later entries are ignored.
            NMStatisticsObject nmStatisticsObject = controller.getNMResource().getStatistics().get(0);
            return PowerConsumptionReadingConverter.convert(nmStatisticsObject);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
