/*
 * Checks, before a secure erase, that the RAID drive bay given by controller, enclosure and slot
 * may be erased. It reads the drive bay through the storage resource controller and rejects it
 * when the bay has no secure-erase target. It then probes the bay's assign-spare info. If that
 * probe fails, it logs a warning and lets the erase go ahead. Otherwise the bay's assign-spare
 * property must be assigned.
 */
package com.velvera.ssm.redfish.secureerase;

import com.intel.podm.client.resources.redfish.DriveResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.secureerase.AdapterOrBmcNotSupportedException;
import com.velvera.ssm.bmc.secureerase.DriveFwStateNotSupportedException;
import com.velvera.ssm.bmc.secureerase.SecureEraseCheckCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.storage.StorageResourceController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishSecureEraseCheckCommand extends AbstractRedfishCommand implements SecureEraseCheckCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishSecureEraseCheckCommand.class);
    private static final String SECURE_ERASE_NOT_SUPPORT_MESSAGE = "Secure erase is not supported for this "
            + "storage adapter, or the BMC version is not supported.";

    private static final String UNCONFIGURED_GOOD_MESSAGE = "Secure Erase cannot be executed on this drive because "
            + "the disk may be used in RAID, Hot Spare, etc. Only Unconfigured Good drive is allowed.";

    private static final String EXECUTE_SECURE_ERASE_DIRECTLY_MESSAGE =
            "Run secure erase directly without checking Unconfigured Good drive.";

    @Override
    public void check(int controllerId, int enclosureId, int slotNumber) throws BMCCommandRequestException {
        StorageResourceController controller = resourceCtrlProvider.provide(StorageResourceController.class,
                bmcConfig);
        DriveResource driveBay = null;
        try {
            // The catch always rethrows, so the steps below run only after this lookup has
            // returned.
            driveBay = controller.getRaidDriveBayResource(controllerId, enclosureId, slotNumber);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }

        // A bay that offers no secure-erase target means the adapter or BMC cannot erase it, so
        // nothing else is checked.
        if (!driveBay.getSecureEraseTarget().isAssigned()) {
            throw new AdapterOrBmcNotSupportedException(SECURE_ERASE_NOT_SUPPORT_MESSAGE);
        }

        try {
            // The returned info is discarded and the call only serves as a probe. If it fails, the
            // check passes without the Unconfigured Good test.
            controller.getRaidDriveBayAssignSpareInfo(controllerId, enclosureId, slotNumber);
        } catch (ResourceRequestException e) {
            LOGGER.warn(EXECUTE_SECURE_ERASE_DIRECTLY_MESSAGE);
            return;
        }

        // The test reads the drive bay fetched earlier, not the result of the probe above.
        if (!driveBay.getAssignSpare().isAssigned()) {
            throw new DriveFwStateNotSupportedException(UNCONFIGURED_GOOD_MESSAGE);
        }

    }
}
