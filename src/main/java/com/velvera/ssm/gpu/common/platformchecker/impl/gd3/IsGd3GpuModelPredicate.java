/*
 * Predicate the GD3 checker applies to each GPU-type PCIe device.
 */
package com.velvera.ssm.gpu.common.platformchecker.impl.gd3;

import com.intel.podm.client.resources.redfish.PcieDeviceResource;
import com.velvera.ssm.gpu.common.platformchecker.impl.gaudi.GaudiConsts;

import java.util.function.Predicate;

public class IsGd3GpuModelPredicate implements Predicate<PcieDeviceResource> {

	@Override
	public boolean test(PcieDeviceResource pcie) {
		// Case-sensitive substring match; a null model gives false rather than throwing.
		return pcie.getModel() != null && pcie.getModel().contains(GaudiConsts.GD3_MODEL);
	}
}
