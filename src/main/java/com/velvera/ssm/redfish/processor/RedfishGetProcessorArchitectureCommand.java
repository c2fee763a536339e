/*
 * Reports the system's processor architecture as text, judged from the first processor the
 * ProcessorResourceController returns. It returns "ARM" when that processor reports ARM. It
 * returns "x86" when there are no processors, when the first one reports another or no
 * architecture, or when a ResourceRequestException is caught and logged with the BMC's IP and id.
 */
package com.velvera.ssm.redfish.processor;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.processor.GetProcessorArchitectureCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used for getting the system's processor architecture by finding the first processor and using its architecture
 * property via Redfish REST API.
 *
 */
@Order(1)
public class RedfishGetProcessorArchitectureCommand
        extends AbstractRedfishCommand
        implements GetProcessorArchitectureCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishGetProcessorArchitectureCommand.class);
    private static final String FAILED_TO_GET_PLATFORM_MSG =
            "Failed to get redfish processor info: hostIp={}, hostId={}";

    @Override
    public String execute() {

        ProcessorResourceController controller = resourceCtrlProvider
                .provide(ProcessorResourceController.class, bmcConfig);

        try {
            List<Processor> processors = controller.getProcessors();
            if (processors.isEmpty()) {
                return ProcessorArchitecture.X86.getName();
            }

            // The first processor decides alone, and later processors are never checked, even if
            // they report a different architecture.
            ProcessorArchitecture architecture = processors.get(0).getProcessorArchitecture();
            if (architecture == ProcessorArchitecture.ARM) {
                return ProcessorArchitecture.ARM.getName();
            }

        } catch (ResourceRequestException e) {
            LOGGER.error(FAILED_TO_GET_PLATFORM_MSG, bmcConfig.getIp(), bmcConfig.getId(), e);
        }

        // Reached both for a first processor that is not ARM and after a logged request failure.
        return ProcessorArchitecture.X86.getName();
    }
}
