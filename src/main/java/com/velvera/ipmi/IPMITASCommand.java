/*
 * Forwards a request the caller has built to the BMC unchanged. No parsing is added here, so the
 * caller reads the revision and parameter bytes from the returned data.
 */
package com.velvera.ipmi;

/**
 * System information parameters (App, netFn 06h, Get System Info Parameters 59h).
 */
public class IPMITASCommand extends IPMICommand {

	private static final int NETFN_APP = 0x06;
	private static final int GET_SYSTEM_INFO_PARAMETERS = 0x59;

	public IPMITASCommand(IPMIInterface aInterface) {
		super(aInterface);
	}

	/**
	 * Sends the request data as given (get-revision flag, parameter selector, set and block
	 * selectors, ...); null when no response came.
	 */
	public IPMIMessage getSystemInfoParametersCommand(byte[] data) {
		return sendCommand(NETFN_APP, GET_SYSTEM_INFO_PARAMETERS, data);
	}
}
