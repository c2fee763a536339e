/*
 * Fills a new IPMIInterfaceConfig from a BMC config's address and credentials, adds the fixed
 * privilege and cipher suite values and the socket timeout from CoreConfig, and picks the LAN or
 * KCS type from the protocol. BmcInterfaceConfigConverter maps the type back the other way.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.CoreConfig;

/**
 * Builds the IPMI library's connection settings from a BMC config.
 */
public final class IpmiInterfaceConfigCreator {
	/**
	 * Interface types of IPMIInterfaceConfig: the LAN (RMCP+) and the local KCS channel.
	 */
	static final int TYPE_LAN = 1;
	/**
	 * Package-private, so the converter compares against this same value.
	 */
	static final int TYPE_KCS = 2;
	/**
	 * Administrator: the user's own limit still applies, and power, SEL and user commands need
	 * operator or administrator.
	 */
	private static final byte PRIVILEGE_ADMINISTRATOR = 4;
	/**
	 * RAKP-HMAC-SHA1, HMAC-SHA1-96, AES-CBC-128.
	 */
	private static final byte CIPHER_SUITE = 3;

	private IpmiInterfaceConfigCreator() {
	}

	/**
	 * KCS configs give type 2; any other protocol the LAN at the config's IP, with the socket
	 * timeout of check_ipmi.properties.
	 */
	public static IPMIInterfaceConfig create(BmcInterfaceConfig bmcConfig) {
		// A new object on each call, so a caller can change it without affecting configs created
		// elsewhere.
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(bmcConfig.getIp());
		config.setUserName(bmcConfig.getId());
		config.setPassword(bmcConfig.getPasswd());
		config.setPrivilege(PRIVILEGE_ADMINISTRATOR);
		config.setCipherSuiteID(CIPHER_SUITE);
		config.setTimeout(CoreConfig.getSocketTimeout());
		config.setType(bmcConfig.getProtocol() == BmcProtocol.KCS ? TYPE_KCS : TYPE_LAN);
		return config;
	}
}
