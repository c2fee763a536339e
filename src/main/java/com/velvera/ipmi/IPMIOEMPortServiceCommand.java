/*
 * Sends one OEM command whose subfunction byte selects the query: 01h asks for a version number
 * and 02h for a service's TCP port.
 */
package com.velvera.ipmi;

/**
 * The BMC's OEM port service: whether it tunnels its remote console through stunnel, the stunnel
 * version, and the TCP port of a service.
 * <p>
 * The OEM command code is not given by anything in this project; {@link #CMD_PORT_SERVICE} is
 * this library's choice under the OEM netFn 30h that the project's other OEM commands use. A BMC
 * that lacks the command answers Invalid Command, which reads as "no stunnel support".
 */
public class IPMIOEMPortServiceCommand extends IPMICommand {

	private static final int NETFN_OEM = 0x30;
	static final int CMD_PORT_SERVICE = 0x6A;
	private static final byte GET_STUNNEL_VERSION = 0x01;
	private static final byte GET_SERVICE_PORT = 0x02;

	public IPMIOEMPortServiceCommand(IPMIInterface aInterface) {
		super(aInterface);
	}

	/**
	 * True when the BMC reports a stunnel version above 0.
	 */
	public boolean checkStunnelSupport() {
		// Any failure counts as no support, because checkStunenelVer reports a failure as 0.
		return checkStunenelVer() > 0;
	}

	/**
	 * The BMC's stunnel version; 0 when it has none or did not answer.
	 */
	public int checkStunenelVer() {
		IPMIMessage response = sendForData(NETFN_OEM, CMD_PORT_SERVICE, GET_STUNNEL_VERSION);
		// Only the first data byte is read; a missing response and empty data both give 0.
		return response == null || response.data.length < 1 ? 0 : response.data[0] & 0xFF;
	}

	/**
	 * The TCP port of a service (1 web, 2 remote video, 3 remote storage), least significant byte
	 * first in the response.
	 */
	public int getPort(byte service) throws IPMIException {
		// No null check follows, so this relies on sendOrThrow either returning a response or
		// throwing.
		IPMIMessage response = sendOrThrow(NETFN_OEM, CMD_PORT_SERVICE, GET_SERVICE_PORT, service);
		if (response.data.length < 2) {
			throw new IPMIException("Invalid port response length " + response.data.length, response);
		}
		// For example, data 90h 1Fh gives 1F90h, which is port 8080.
		return (response.data[0] & 0xFF) | (response.data[1] & 0xFF) << 8;
	}
}
