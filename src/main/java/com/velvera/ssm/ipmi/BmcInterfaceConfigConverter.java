/*
 * Copies the IP, user name and password across and maps the interface type back to a protocol.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;

/**
 * The reverse of {@link IpmiInterfaceConfigCreator}: a BMC config from the IPMI library's
 * connection settings.
 */
public final class BmcInterfaceConfigConverter {

	private BmcInterfaceConfigConverter() {
	}

	public static BmcInterfaceConfig convert(IPMIInterfaceConfig config) {
		return BmcInterfaceConfig.custom()
				.withIp(config.getIp())
				.withId(config.getUserName())
				.withPasswd(config.getPassword())
				.withProtocol(config.getType() == IpmiInterfaceConfigCreator.TYPE_KCS ? BmcProtocol.KCS
						: BmcProtocol.RMCPPLUS)
				.build();
	}
}
