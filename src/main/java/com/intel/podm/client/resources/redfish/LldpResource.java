package com.intel.podm.client.resources.redfish;

import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;

/**
 * The BMC's OEM LLDP settings (/redfish/v1/Managers/1/Oem/&lt;Oem&gt;/LLDP). Accepts #LLDP.v1_0_0.LLDP,
 * #LLDP.1.0.0.LLDP and #LLDP.LLDP, with or without a vendor prefix.
 */
@OdataTypes("#\\w*LLDP(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)\\w*LLDP")
public class LldpResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
}
