/*
 * Base for Intel Node Manager Redfish commands, each bound to one power domain at construction.
 * After the inherited check, canExecute creates a DetectPowerManagementSupportCommand. It accepts
 * only if that command is Intel-platform-aware and the node manager reports write support for the
 * chosen domain. Failures are recorded in the error collector and give false.
 */
package com.velvera.ssm.redfish.powermgt;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.nm.DetectPowerManagementSupportCommand;
import com.velvera.ssm.bmc.nm.IntelPlatformAware;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common fields for intel node manager commands.
 */
public class AbstractNmRedfishCommand extends AbstractRedfishCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractNmRedfishCommand.class);

    /**
     * A per-instance field, unlike the static provider in the H14 base.
     */
    protected BMCCommandProvider commandProvider = BMCCommandProvider.get();

    private DomainEnum domain;

    public AbstractNmRedfishCommand(DomainEnum domain) {
        this.domain = domain;

    }

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (super.canExecute(errorCollector)) {
            return detectAndCheckPowerManagement(errorCollector);
        }
        return false;
    }

    private boolean checkCapabilities(DetectPowerManagementSupportCommand command) throws BMCCommandRequestException {
        // A command that is not Intel-platform-aware gives false without querying node manager
        // support.
        if (!(command instanceof IntelPlatformAware)) {
            return false;
        }

        boolean check = false;
        // Each domain maps to one write capability, for example CPU_SUBSYSTEM to cpuPowerWrite.
        // Any domain not listed falls to default and gives false.
        switch (domain) {
        case AC_TOTAL_PLATFORM_POWER:
            check = command.detectNodeManagerSupport().systemPowerWrite();
            break;
        case CPU_SUBSYSTEM:
            check = command.detectNodeManagerSupport().cpuPowerWrite();
            break;
        case MEMORY_SUBSYSTEM:
            check = command.detectNodeManagerSupport().memoryPowerWrite();
            break;
        default:
            break;
        }

        return check;
    }

    private boolean detectAndCheckPowerManagement(ErrorCollector errorCollector) {
        try {
            DetectPowerManagementSupportCommand command =
                    commandProvider.createCommand(bmcConfig, DetectPowerManagementSupportCommand.class);
            return checkCapabilities(command);
        } catch (BMCCommandRequestException e) {
            errorCollector.add(getClass(), e);
        } catch (UnhandledException e) {
            LOGGER.debug("BMC doesn't support NM");
            errorCollector.add(getClass(), e);
        }
        return false;
    }

}
