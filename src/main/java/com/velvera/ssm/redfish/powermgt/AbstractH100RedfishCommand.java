/*
 * Adds an HGX H100 requirement to the Redfish execution check. A new platform checker is built
 * from the inherited resourceCtrlProvider and bmcConfig on each check. A request failure is logged
 * at debug level, recorded in the collector and treated as unsupported.
 */
package com.velvera.ssm.redfish.powermgt;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.gpu.common.platformchecker.impl.hgxh100.HgxH100GpuChecker;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractH100RedfishCommand extends AbstractRedfishCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractH100RedfishCommand.class);

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // && short-circuits, so the H100 probe against the BMC runs only after the base check has
        // passed.
        return super.canExecute(errorCollector) && supportH100(errorCollector);
    }

    private boolean supportH100(ErrorCollector errorCollector) {
        HgxH100GpuChecker hgxH100GpuChecker = new HgxH100GpuChecker(resourceCtrlProvider, bmcConfig);
        try {
            return hgxH100GpuChecker.check().isHGXH100();
        } catch (BMCCommandRequestException e) {
            LOGGER.debug("BMC doesn't support H100x");
            errorCollector.add(this.getClass(), e);
        }

        return false;
    }
}
