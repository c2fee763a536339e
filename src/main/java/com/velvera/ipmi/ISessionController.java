package com.velvera.ipmi;

/**
 * Opens and closes one session to a BMC.
 */
public interface ISessionController {

	/**
	 * Opens the session; returns the interface that sends requests inside it, or null when the
	 * session could not be opened (the reason is in MessageCenter).
	 */
	IPMINetworkInterface startup(IPMIInterfaceConfig config);

	/**
	 * Closes the session; false when the BMC did not confirm.
	 */
	boolean closeSession();
}
