/*
 * Reads the BMC's device identity with one App request and decodes it into DeviceInfo, reporting
 * failures through MessageCenter instead of throwing.
 */
package com.velvera.ipmi;

/**
 * Global device commands (App, netFn 06h).
 */
public class IPMIGlobalCommand extends IPMICommand {

	private static final int NETFN_APP = 0x06;
	private static final int GET_DEVICE_ID = 0x01;

	public IPMIGlobalCommand(IPMIInterface aInterface) {
		super(aInterface);
	}

	/**
	 * Get Device ID; null when it failed (the reason is in MessageCenter).
	 */
	public DeviceInfo getDevice() {
		IPMIMessage response = sendForData(NETFN_APP, GET_DEVICE_ID);
		if (response == null) {
			return null;
		}
		// A null from fromRaw is logged here with the received length, so callers get null both
		// for a failed request and for a short answer.
		DeviceInfo info = DeviceInfo.fromRaw(response.data);
		if (info == null) {
			MessageCenter.getInstance().put(this, "Get Device ID: invalid response length " + response.data.length);
		}
		return info;
	}
}
