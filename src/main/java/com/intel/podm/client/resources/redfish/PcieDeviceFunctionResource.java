package com.intel.podm.client.resources.redfish;

import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;

/**
 * A function of a PCIe device. Accepts #PCIeFunction.v1_2_3.PCIeFunction,
 * #PCIeFunction.1.2.3.PCIeFunction and #PCIeFunction.PCIeFunction.
 */
@OdataTypes("#PCIeFunction(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)PCIeFunction")
public class PcieDeviceFunctionResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
}
