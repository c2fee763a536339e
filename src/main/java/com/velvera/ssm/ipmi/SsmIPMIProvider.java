/*
 * Hands out SsmIPMI objects built from a BMC config, through one shared provider instance.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;

/**
 * Creates the SsmIPMI of a BMC. Callers hold it in a field so tests can hand in their own.
 */
public class SsmIPMIProvider {
	private static SsmIPMIProvider instance = new SsmIPMIProvider();

	public static SsmIPMIProvider get() {
		return instance;
	}

	public SsmIPMI provide(BmcInterfaceConfig config) {
		return new SsmIPMI(config);
	}

	/**
	 * The local BMC through the KCS channel.
	 */
	public SsmIPMI provideWithKCSProtocol() {
		// Goes through provide, so a subclass that overrides provide also covers this KCS path.
		return provide(BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build());
	}
}
