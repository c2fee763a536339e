/*
 * Holds the one interface a command group was built with and gives subclasses three ways to send.
 * sendCommand returns whatever came back. sendForData reports a failing completion code through
 * MessageCenter and returns null. sendOrThrow turns both no answer and a failing code into
 * IPMIException.
 */
package com.velvera.ipmi;

/**
 * Base of the command groups: each sends its requests through one interface.
 */
public class IPMICommand {

	private final IPMIInterface ipmiInterface;

	public IPMICommand(IPMIInterface aInterface) {
		this.ipmiInterface = aInterface;
	}

	public IPMIInterface getIPMIInterface() {
		return ipmiInterface;
	}

	/**
	 * Sends netFn (unshifted, LUN 0), command and data; null when no response came.
	 */
	protected IPMIMessage sendCommand(int netFn, int cmd, byte... data) {
		IPMIMessage request = new IPMIMessage();
		// Shifting puts netFn in bits 7-2 and leaves the LUN in bits 1-0 at zero, so the OEM netFn
		// 30h becomes C0h.
		request.setCommandAndData((byte) (netFn << 2), (byte) cmd, data);
		return ipmiInterface.send(request);
	}

	/**
	 * Like sendCommand, but a missing response or a completion code other than 0 is put in
	 * MessageCenter and gives null.
	 */
	protected IPMIMessage sendForData(int netFn, int cmd, byte... data) {
		IPMIMessage response = sendCommand(netFn, cmd, data);
		// A null response is passed back as null without being reported here.
		if (response != null && response.completionCode != 0) {
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(response.completionCode));
			return null;
		}
		return response;
	}

	/**
	 * Like sendCommand, but a missing response or a completion code other than 0 throws.
	 */
	protected IPMIMessage sendOrThrow(int netFn, int cmd, byte... data) throws IPMIException {
		IPMIMessage response = sendCommand(netFn, cmd, data);
		if (response == null) {
			throw new IPMIException(MessageCenter.getInstance().getMessage());
		}
		if (response.completionCode != 0) {
			throw new IPMIException(GlobalDefine.getCompletionCodeString(response.completionCode), response);
		}
		return response;
	}
}
