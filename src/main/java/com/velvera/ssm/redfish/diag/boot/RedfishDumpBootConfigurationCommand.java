/*
 * Saves two raw Redfish responses, the boot options and the computer system resource, as JSON
 * files in a caller-given working directory for diagnostics. dump gets a SystemResourceController
 * from the inherited resourceCtrlProvider and bmcConfig, reads both contents, then writes both
 * files. Failures are logged, not thrown, so the caller goes on after a failed dump.
 */
package com.velvera.ssm.redfish.diag.boot;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.diag.boot.DumpBootConfigurationCommand;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Redfish API implementation of DumpBootConfigurationCommand.
 */
@Order(1)
public class RedfishDumpBootConfigurationCommand
        extends AbstractRedfishCommand
        implements DumpBootConfigurationCommand {

    /**
     * Resolved against workDir, so repeated dumps into the same directory use the same two file
     * names.
     */
    private static final String BOOT_ORDER_DUMP_LOG = "boot_options_dump.json";
    private static final String SYSTEM_INFO_DUMP = "system_info_dump.json";

    private static final String FAILED_TO_SAVE = "Failed to save boot order dump.";

    private static final Logger LOGGER =
            LoggerFactory.getLogger(RedfishDumpBootConfigurationCommand.class);

    /**
     * Saves the raw boot options and computer system resources read by Redfish API.
     *
     * @param workDir A working directory
     */
    @Override
    public void dump(Path workDir) {
        // The controller is bound to this command's bmcConfig, so both reads below go to the same
        // BMC.
        SystemResourceController systemResourceController =
                resourceCtrlProvider.provide(SystemResourceController.class, bmcConfig);

        // Both reads finish before any write, so a request failure leaves no file written. An
        // IOException on the second write can leave only the boot options file.
        try {
            String systemResourceRaw = systemResourceController.getComputerSystemResourceRawContent();
            String bootOptionsRaw = systemResourceController.getBootOptionsRawContent();

            FileUtil.write(workDir.resolve(BOOT_ORDER_DUMP_LOG).toFile(), bootOptionsRaw);
            FileUtil.write(workDir.resolve(SYSTEM_INFO_DUMP).toFile(), systemResourceRaw);

        } catch (ResourceRequestException e) {
            // The request exception is mapped with bmcConfig into the BMC-level exception before
            // logging, and is then swallowed.
            LOGGER.error(FAILED_TO_SAVE, BmcCmdRequestExceptionMapper.map(bmcConfig, e));
        } catch (IOException e) {
            LOGGER.error(FAILED_TO_SAVE, e);
        }
    }
}
