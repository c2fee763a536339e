/*
 * Turns a drive's locate LED on or off over Redfish for HARAID, HBA and NVMeSSD storage. For the
 * given type it first reads the drive bay resource. It then sends one of two LED requests, chosen
 * by whether the drive carries IndicateTarget. An OK reply ends the call, an ACCEPTED reply is
 * followed by waiting up to 30 seconds for the BMC task, and any other status fails. Every
 * ResourceRequestException along the way is mapped to BMCCommandRequestException using the BMC
 * configuration.
 */
package com.velvera.ssm.redfish.storage;

import com.intel.podm.client.resources.redfish.DriveResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.storage.DriveLocation;
import com.velvera.ssm.bmc.storage.StorageEnum;
import com.velvera.ssm.bmc.storage.TurnDiskLedOnOffCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.RedfishTaskUtil;
import com.velvera.ssm.redfish.task.TaskServiceController;

@Order(1)
public class RedfishTurnDiskLedOnOffCommand extends AbstractRedfishCommand implements TurnDiskLedOnOffCommand {

    /**
     * Upper bound in milliseconds (30 s) on waiting for an asynchronous LED task, counted from
     * when the wait starts.
     */
    private static final long TIMEOUT_MS = 30000;
    private static final String UNEXPECTED_BMC_RESPONSE = "Received unexpected response from BMC.";

    @Override
    public void turnDiskLedOnOff(final StorageEnum type, final DriveLocation location, final Boolean active)
            throws BMCCommandRequestException {
        // The lambdas below only capture these values and do not run until handleDiskLed calls
        // them, so each call sends just one of the two LED requests.
        StorageResourceController storageResourceCtrl = resourceCtrlProvider
                .provide(StorageResourceController.class, bmcConfig);
        Integer componentId = location.componentId();
        Integer elementId = location.elementId();
        Integer slotNumber = location.slotNumber();

        switch (type) {
            case HARAID -> handleDiskLed(
                    () -> storageResourceCtrl.getRaidDriveBayResource(componentId, elementId, slotNumber),
                    () -> storageResourceCtrl.turnHaRaidLedOnOffLegacy(componentId, elementId, slotNumber, active),
                    () -> storageResourceCtrl.turnHaRaidLedOnOff(componentId, elementId, slotNumber, active));
            case HBA -> handleDiskLed(
                    () -> storageResourceCtrl.getHbaDriveBayResource(componentId, elementId, slotNumber),
                    () -> storageResourceCtrl.turnHbaLedOnOffLegacy(componentId, elementId, slotNumber, active),
                    () -> storageResourceCtrl.turnHbaLedOnOff(componentId, elementId, slotNumber, active));
            case NVMeSSD -> handleDiskLed(
                    () -> storageResourceCtrl.getNvmeSsdDriveBayResource(componentId, elementId, slotNumber),
                    () -> storageResourceCtrl.turnNvmeSsdLedOnOffLegacy(componentId, elementId, slotNumber, active),
                    () -> storageResourceCtrl.turnNvmeSsdLedOnOff(componentId, elementId, slotNumber, active));
            // Any other StorageEnum value, for example IntelVROC, fails with an unchecked
            // IllegalArgumentException that is not mapped to BMCCommandRequestException.
            default -> throw new IllegalArgumentException("Unsupported storage type: " + type);
        }
    }

    private void handleDiskLed(
            final ThrowingSupplier<DriveResource, ResourceRequestException> driveSupplier,
            final ThrowingSupplier<RedfishResponse<ActionResponse>, ResourceRequestException> legacyPostAction,
            final ThrowingSupplier<RedfishResponse<ActionResponse>, ResourceRequestException> patchAction
    ) throws BMCCommandRequestException {
        // The drive is read outside the try below, so a lookup failure is mapped in
        // getDriveResource, and no LED request is sent unless the lookup succeeded.
        DriveResource drive = getDriveResource(driveSupplier);

        try {
            // Drives exposing IndicateTarget use the legacy POST action, others are patched
            final RedfishResponse<ActionResponse> response = checkIndicateTarget(drive)
                    ? legacyPostAction.get()
                    : patchAction.get();
            // Only OK and ACCEPTED count as success; any other status, even another success code,
            // is reported as an unexpected BMC response.
            switch (response.getStatus()) {
                case OK -> doNothing();
                case ACCEPTED -> waitForTaskDone(response);
                default -> throw new BMCCommandRequestException(UNEXPECTED_BMC_RESPONSE);
            }
        } catch (ResourceRequestException ex) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, ex);
        }
    }

    /**
     * Runs the supplier and maps a ResourceRequestException, including its subclasses, to the BMC
     * command exception.
     */
    private DriveResource getDriveResource(final ThrowingSupplier<DriveResource, ResourceRequestException> driveSupplier)
            throws BMCCommandRequestException {
        try {
            return driveSupplier.get();
        } catch (ResourceRequestException ex) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, ex);
        }
    }

    /**
     * True whenever the drive response carried an IndicateTarget property, whatever its value, so
     * a drive whose IndicateTarget is false still takes the legacy action.
     */
    private static boolean checkIndicateTarget(final DriveResource drive) {
        return drive.getIndicateTarget().isAssigned();
    }

    /**
     * Resolves the task id from the ACCEPTED response, then blocks until RedfishTaskUtil reports
     * that the task finished or the 30 s budget ran out. The start time is taken after the id
     * lookup, so that lookup does not count toward the timeout.
     */
    private void waitForTaskDone(final RedfishResponse<ActionResponse> response) throws BMCCommandRequestException {
        TaskServiceController taskServiceCtrl = resourceCtrlProvider.provide(TaskServiceController.class, bmcConfig);
        String taskId = RedfishTaskUtil.getTaskId(taskServiceCtrl, bmcConfig, response);

        long startTime = System.currentTimeMillis();
        RedfishTaskUtil.waitForTaskComplete(taskId, taskServiceCtrl, bmcConfig, startTime, TIMEOUT_MS);
    }

    /**
     * Supplier whose get may throw a checked exception, which lets the StorageResourceController
     * calls be passed as lambdas without wrapping.
     */
    @FunctionalInterface
    public interface ThrowingSupplier<T, E extends Exception> {
        T get() throws E;
    }

    /**
     * Explicit no-op that gives the OK branch of the status switch something to run.
     */
    private void doNothing() {}
}
