package com.intel.podm.client.resources.redfish;

import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;

/**
 * A member of a Storage resource's Controllers collection, with the same properties as the
 * elements of StorageControllers. Accepts #StorageController.v1_6_0.StorageController,
 * #StorageController.1.6.0.StorageController and #StorageController.StorageController.
 */
@OdataTypes("#StorageController(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)StorageController")
public class StorageControllerResource extends StorageControllerObject implements ExternalServiceResource {
}
