/*
 * Helpers for NTP commands sent to a BMC over Redfish. Two probes decide which NTP interface the
 * BMC exposes, and a waiter turns the HTTP status of an NTP update into success, a wait on an
 * asynchronous task, or failure. The probes exclude each other: the network-protocol route is
 * reported only when the legacy OEM NTP URI is absent. Both probes record request failures in the
 * given ErrorCollector under cmdType and return false instead of throwing.
 */
package com.velvera.ssm.redfish.oem;

import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.network.NetworkProtocolResourceController;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.RedfishTaskUtil;
import com.velvera.ssm.redfish.task.TaskServiceController;

public class NtpUtil {

    /**
     * Message used for any update response status other than OK, NO_CONTENT or ACCEPTED.
     */
    private static final String FAILED_UPDATE_SETTING = "Failed to update the NTP setting.";
    /**
     * Upper bound handed to RedfishTaskUtil while it polls an accepted NTP update task.
     */
    private static long TIMEOUT_MS = 75000; // 75 seconds.

    private NtpUtil() {
    }

    public static boolean isLegacyOemNtpSupport(RedfishResourceControllerProvider resourceCtrlProvider, BmcInterfaceConfig bmcConfig, ErrorCollector errorCollector, Class<? extends BMCCommand> cmdType) {
        ManagerResourceController controller = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
        try {
            Ref<ODataId> oemNtpODataId = controller.getManagerResource().getOemNtpURI();
            // Support means the manager resource has the OEM NTP link assigned; its value is not
            // read here.
            return oemNtpODataId.isAssigned();
        } catch (ResourceRequestException e) {
            errorCollector.add(cmdType, e);
            return false;
        }
    }

    public static boolean isNetworkProtocolNtpSupport(RedfishResourceControllerProvider resourceCtrlProvider, BmcInterfaceConfig bmcConfig, ErrorCollector errorCollector, Class<? extends BMCCommand> cmdType) {
        // A failed legacy lookup also returns false, so the network-protocol check still runs and
        // may add a second error to the collector.
        if (isLegacyOemNtpSupport(resourceCtrlProvider, bmcConfig, errorCollector, cmdType)) {
            return false;
        }
        NetworkProtocolResourceController controller = resourceCtrlProvider.provide(NetworkProtocolResourceController.class, bmcConfig);
        try {
            return controller.getNetworkProtocolResource().supportNtp();
        } catch (ResourceRequestException e) {
            errorCollector.add(cmdType, e);
            return false;
        }
    }

    public static void waitUpdateNtpTaskDone(RedfishResponse<ActionResponse> response, RedfishResourceControllerProvider resourceCtrlProvider, BmcInterfaceConfig bmcConfig) throws BMCCommandRequestException {
        switch (response.getStatus()) {
            case OK:
            // OK and NO_CONTENT mean the BMC applied the change within the request, so there is
            // nothing to wait for.
            case NO_CONTENT:
                break;
            case ACCEPTED:
                // ACCEPTED means the BMC queued the change as a task, so the call blocks until
                // that task completes or the timeout ends.
                waitForTaskDone(response, resourceCtrlProvider, bmcConfig);
                break;
            default:
                throw new BMCCommandRequestException(FAILED_UPDATE_SETTING);
        }
    }

    private static void waitForTaskDone(RedfishResponse<ActionResponse> response, RedfishResourceControllerProvider resourceCtrlProvider, BmcInterfaceConfig bmcConfig) throws BMCCommandRequestException {
        TaskServiceController taskController = resourceCtrlProvider.provide(TaskServiceController.class, bmcConfig);
        String taskId = RedfishTaskUtil.getTaskId(taskController, bmcConfig, response);
        // The timeout window starts only after the task ID has been resolved from the response.
        long startTime = System.currentTimeMillis();
        RedfishTaskUtil.waitForTaskComplete(taskId, taskController, bmcConfig, startTime, TIMEOUT_MS);
    }
}
