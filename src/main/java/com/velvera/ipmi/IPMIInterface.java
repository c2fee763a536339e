/*
 * Lets command classes build messages without knowing how a request reaches the BMC.
 */
package com.velvera.ipmi;

/**
 * A channel to a BMC: LAN ({@link IPMINetworkInterface}, {@link RMCPPlus}) or the local system
 * interface (KCS).
 */
public interface IPMIInterface {

	/**
	 * The LAN implementation opens its socket here, so this call has to come before any send.
	 */
	void initialize(IPMIInterfaceConfig config);

	/**
	 * Sends a request and waits for its response; null when no response came.
	 */
	IPMIMessage send(IIPMIMessage ipmiMessage);

	/**
	 * Returns a message that arrived without a pending request, or null.
	 */
	IPMIMessage receive();

	/**
	 * Sends a request without waiting for its response.
	 */
	void drop(IIPMIMessage ipmiMessage);
}
