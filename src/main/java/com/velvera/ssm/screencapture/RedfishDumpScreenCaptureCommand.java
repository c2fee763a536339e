/*
 * Captures a BMC screenshot through a Redfish dump service and saves it to a file. canExecute
 * decides whether the command applies: the protocol must be REDFISH or RMCPPLUS, or pass
 * checkCommandSupport under AUTO, and the service root must expose a dump service whose
 * screen-capture capabilities include COLLECT. execute asks the dump service to create a
 * screen-capture dump, then downloads it to the given path. Each of those two steps makes up to
 * three attempts, one second apart, and turns failures into BMCCommandRequestException. All
 * methods share bmcConfig and resourceCtrlProvider, which are not declared in this class.
 */
package com.velvera.ssm.screencapture;

import com.intel.podm.client.resources.redfish.ServiceRootResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.oem.RedfishScreenCaptureAware;
import com.velvera.ssm.bmc.oem.ScreenCaptureCommand;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.RootResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.oem.dumpservice.DumpCapability;
import com.velvera.ssm.redfish.oem.dumpservice.DumpServiceResourceController;
import com.velvera.ssm.redfish.oem.dumpservice.DumpTypeEnum;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishDumpScreenCaptureCommand extends AbstractRedfishCommand implements ScreenCaptureCommand, RedfishScreenCaptureAware {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishDumpScreenCaptureCommand.class);
    /**
     * Pause between attempts. When every attempt fails without an exception, a step sleeps three
     * times, about 3 s, before throwing.
     */
    private static final int RETRY_INTERVAL_MS = 1000;
    private static final int MAX_RETRIES = 3;

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The protocol is checked first, so no Redfish request is sent for a protocol that cannot
        // be used.
        if (!isProtocolSupported(errorCollector)) {
            return false;
        }
        try {
            RootResourceController rootResourceController = resourceCtrlProvider.provide(RootResourceController.class, bmcConfig);
            ServiceRootResource rootResouce = rootResourceController.getServiceRootResource();
            // A missing dump service returns false without adding to the collector. Only request
            // failures are recorded there.
            if (rootResouce.getDumpService() == null) {
                return false;
            }
            DumpServiceResourceController resourceController = resourceCtrlProvider.provide(DumpServiceResourceController.class, bmcConfig);
            // Only capabilities for SCREEN_CAPTURE are asked for, and the command needs COLLECT
            // among them.
            Set<DumpCapability> dumpCapability = resourceController.getCapabilities(List.of(DumpTypeEnum.SCREEN_CAPTURE));
            return dumpCapability.contains(DumpCapability.COLLECT);
        } catch (ResourceRequestException e) {
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }

    /**
     * execute does not call canExecute. Creation must succeed before the download starts, because
     * the download reads the dump that the create step produced.
     */
    public void execute(String outputFile) throws BMCCommandRequestException {
        DumpServiceResourceController resourceController = resourceCtrlProvider.provide(DumpServiceResourceController.class, bmcConfig);
        createScreenshot(resourceController, bmcConfig);
        downloadScreenshot(outputFile, resourceController, bmcConfig);
    }

    private boolean isProtocolSupported(ErrorCollector errorCollector) {
        boolean supported;
        switch (bmcConfig.getProtocol()) {
            // RMCPPLUS is accepted without any request, just like REDFISH. AUTO defers to
            // checkCommandSupport, which is given the collector. Every other protocol yields
            // false.
            case REDFISH, RMCPPLUS:
                supported = true;
                break;
            case AUTO:
                supported = checkCommandSupport(errorCollector);
                break;
            default:
                supported = false;
                break;
        }
        return supported;
    }

    private void downloadScreenshot(String outputFile,
                                    DumpServiceResourceController resourceController, BmcInterfaceConfig bmcConfig) throws BMCCommandRequestException {
        Path path = Paths.get(outputFile);
        // A failure before the last attempt is swallowed and retried. An exception on attempt 3 is
        // thrown without a final pause, and an empty result on every attempt also ends in an exception.
        for (int i = 1; i <= MAX_RETRIES; i++) {
            try {
                Optional<Path> result = resourceController.downloadDumpFile(DumpTypeEnum.SCREEN_CAPTURE, path);
                if (result.isPresent()) {
                    return;
                }
            } catch (ResourceRequestException e) {
                if (i == MAX_RETRIES) {
                    throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
                }
            } catch (IOException e) {
                if (i == MAX_RETRIES) {
                    throw BMCCommandRequestException.as(bmcConfig, e);
                }
            }
            // The sleep runs before the log line, so the logged number is the attempt that just
            // failed. For example, after the first failure it logs "attempt 1".
            ThreadUtil.sleep(RETRY_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            LOGGER.warn("[{}] Retrying download screenshot (attempt {})", bmcConfig.getIp(), i);
        }
        // Reached only when the third attempt returns an empty Optional without throwing, whether
        // or not earlier attempts threw.
        throw BMCCommandRequestException.as(bmcConfig, new IOException("Screen capture download returned no file"));
    }

    private void createScreenshot(DumpServiceResourceController resourceController, BmcInterfaceConfig bmcConfig) throws BMCCommandRequestException {
        for (int i = 1; i <= MAX_RETRIES; i++) {
            try {
                RedfishResponse<ActionResponse> result = resourceController.createDumpFile(DumpTypeEnum.SCREEN_CAPTURE);
                // A null response, or any status other than 200 OK such as 202, counts as
                // unaccepted and is retried. Only ResourceRequestException is caught here.
                if (result != null && result.getStatus() == Response.Status.OK) {
                    return;
                }
            } catch (ResourceRequestException e) {
                if (i == MAX_RETRIES) {
                    throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
                }
            }
            ThreadUtil.sleep(RETRY_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            LOGGER.warn("[{}] Retrying create screenshot (attempt {})", bmcConfig.getIp(), i);
        }
        // Thrown after the third unaccepted response. An IOException is wrapped so both steps
        // report failure through the same exception type.
        throw BMCCommandRequestException.as(bmcConfig, new IOException("Screen capture creation was not accepted"));
    }
}
