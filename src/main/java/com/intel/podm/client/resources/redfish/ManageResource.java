package com.intel.podm.client.resources.redfish;

import com.intel.podm.client.resources.ExternalServiceResourceImpl;

/**
 * What /redfish/v1/Chassis/1 is read as: a chassis, or a CMM on a blade enclosure.
 */
public abstract class ManageResource extends ExternalServiceResourceImpl {
}
