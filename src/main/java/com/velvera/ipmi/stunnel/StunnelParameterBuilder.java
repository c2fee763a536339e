/*
 * Turns a BMC's stunnel version into StunnelParameters. Above version 1 the remote video port is
 * asked for through the OEM port service command; the CA mode comes from getCAMode. The user is
 * left for the caller to set.
 */
package com.velvera.ipmi.stunnel;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;

/**
 * Builds the tunnel parameters for a BMC's stunnel version.
 */
public final class StunnelParameterBuilder {

	/**
	 * The remote video port of BMCs that do not report it.
	 */
	static final int DEFAULT_KVM_PORT = 3520;
	private static final byte REMOTE_VIDEO = 0x02;

	private StunnelParameterBuilder() {
	}

	/**
	 * stunnel's verify level: 1 (check the BMC's certificate when it presents one) for a BMC with
	 * stunnel, 0 (no check) otherwise.
	 */
	public static int getCAMode(int stunnelVer) {
		return stunnelVer > 0 ? 1 : 0;
	}

	/**
	 * A tunnel to the BMC's remote video port: asked from the BMC for stunnel versions above 1,
	 * otherwise (or when the BMC can't tell) the default port. The user is left unset; the
	 * caller supplies the KVM login. The account and GUID are not needed for that.
	 */
	public static StunnelParameters runByFunction(int stunnelVer, String ip, String id, String pwd,
			IPMIOEMPortServiceCommand portServiceCommand, byte[] guid, String[] commands) {
		int port = DEFAULT_KVM_PORT;
		if (stunnelVer > 1) {
			try {
				// Any IPMIException falls back to the default port; other exceptions propagate.
				port = portServiceCommand.getPort(REMOTE_VIDEO);
			} catch (IPMIException e) {
				port = DEFAULT_KVM_PORT;
			}
		}
		StunnelParameters parameters = new StunnelParameters.Builder(ip, String.valueOf(port))
				.command(commands.length > 0 ? commands[0] : "sc").build();
		parameters.setCAMode(getCAMode(stunnelVer));
		return parameters;
	}
}
