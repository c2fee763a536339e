/*
 * Probes a BMC once with a session-less Get Channel Authentication Capabilities request. It
 * returns an RMCP+ session controller only when the reply advertises IPMI v2.0 connections, and
 * every other outcome throws.
 */
package com.velvera.ipmi;

/**
 * Picks the session controller for the IPMI version a BMC speaks.
 */
public final class IPMIVersion {

	/**
	 * Already shifted into netFn/LUN form (18h), because setCommandAndData takes the combined
	 * byte.
	 */
	private static final byte NETFN_APP = 0x06 << 2;
	private static final byte GET_CHANNEL_AUTHENTICATION_CAPABILITIES = 0x38;
	/**
	 * Bit 7: ask for the IPMI v2.0 extended data; channel 0Eh: the channel this request came in on.
	 */
	private static final byte CURRENT_CHANNEL_V20 = (byte) 0x8E;

	private IPMIVersion() {
	}

	/**
	 * Asks the LAN BMC at config.getIp() for its channel authentication capabilities
	 * (session-less) and returns an RMCPPlusSessionController when it supports IPMI v2.0
	 * connections. Throws when it does not answer or supports only IPMI v1.5, which this library
	 * has no session for.
	 */
	public static ISessionController getSessionController(IPMIInterfaceConfig config) throws IPMIException {
		IPMINetworkInterface lan = new IPMINetworkInterface();
		// A failure to open the socket throws UncheckedIOException, not IPMIException.
		lan.initialize(config);
		IPMIMessage request = new IPMIMessage();
		request.setCommandAndData(NETFN_APP, GET_CHANNEL_AUTHENTICATION_CAPABILITIES,
				new byte[] { CURRENT_CHANNEL_V20, config.getPrivilege() });
		IPMIMessage response;
		try {
			response = lan.send(request);
		} finally {
			// Closed before the reply is examined, since this one request is the socket's only
			// use.
			lan.closeSocket();
		}
		if (response == null) {
			// MessageCenter's message is appended here; send has just put its no-response text
			// there.
			throw new IPMIException("No response from " + config.getIp() + ": " + MessageCenter.getInstance().getMessage());
		}
		// At least eight data bytes are required, so a success code with a shorter reply is
		// refused as well.
		if (response.completionCode != 0 || response.data.length < 8) {
			throw new IPMIException("Get Channel Authentication Capabilities failed: "
					+ GlobalDefine.getCompletionCodeString(response.completionCode), response);
		}
		// Byte 1 bit 7: extended capabilities present; byte 3 bit 1: IPMI v2.0 connections.
		if ((response.data[1] & 0x80) == 0 || (response.data[3] & 0x02) == 0) {
			throw new IPMIException(config.getIp() + " supports no IPMI v2.0 (RMCP+) sessions", response);
		}
		return new RMCPPlusSessionController();
	}
}
