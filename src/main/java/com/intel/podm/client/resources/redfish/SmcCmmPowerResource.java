/*
 * Maps power responses whose @odata.type matches this pattern onto BasePowerResource unchanged.
 */
package com.intel.podm.client.resources.redfish;

import com.intel.podm.client.OdataTypes;

@OdataTypes("#SmcCMMPowerExtensions(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Power")
public class SmcCmmPowerResource extends BasePowerResource {
}
