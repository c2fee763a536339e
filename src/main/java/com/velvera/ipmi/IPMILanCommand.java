/*
 * Reads and writes LAN configuration parameters through Get and Set LAN Configuration. The private
 * helpers fix channel 1 and block selector 0 and return the bytes after the completion code, whose
 * byte 0 is the parameter revision. The public readers then pick fields by offset. They return 0
 * or null for a missed or short answer, except the protocol and IPv6 status queries, which throw
 * through getParameterOrThrow.
 */
package com.velvera.ipmi;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * LAN configuration parameters (Transport, netFn 0Ch) of LAN channel 1.
 */
public class IPMILanCommand extends IPMICommand {

	private static final int NETFN_TRANSPORT = 0x0C;
	private static final int SET_LAN_CONFIGURATION = 0x01;
	private static final int GET_LAN_CONFIGURATION = 0x02;
	private static final byte CHANNEL = 0x01;
	private static final byte NUMBER_OF_DESTINATIONS = 17;
	private static final byte DESTINATION_ADDRESSES = 19;
	private static final byte IP_ADDRESSING_ENABLES = 51;
	private static final byte IPV6_STATUS = 55;
	private static final byte IPV6_STATIC_ADDRESSES = 56;

	public IPMILanCommand(IPMIInterface aInterface) {
		super(aInterface);
	}

	/**
	 * Get LAN Configuration Parameters; the data starts with the parameter revision.
	 */
	public IPMIMessage getLanConfigurationParameterCommand(byte channel, byte parameter, byte setSelector,
			byte blockSelector) {
		// Unlike the other readers, the caller chooses the channel and selectors and receives the
		// raw message.
		return sendCommand(NETFN_TRANSPORT, GET_LAN_CONFIGURATION, channel, parameter, setSelector, blockSelector);
	}

	/**
	 * Number of LAN alert destinations (parameter 17); 0 when it can't be read.
	 */
	public int getNumberOfDestination() {
		byte[] data = getParameter(NUMBER_OF_DESTINATIONS, (byte) 0);
		// Only the low 4 bits count; a data byte 1 of 0x1F gives 15.
		return data == null || data.length < 2 ? 0 : data[1] & 0x0F;
	}

	/**
	 * The IPv4 address of alert destination index (parameter 19), e.g. "10.0.0.5"; null when it
	 * can't be read.
	 */
	public String getDestinationIP(byte index) {
		byte[] data = getParameter(DESTINATION_ADDRESSES, index);
		if (data == null || data.length < 8) {
			return null;
		}
		return (data[4] & 0xFF) + "." + (data[5] & 0xFF) + "." + (data[6] & 0xFF) + "." + (data[7] & 0xFF);
	}

	/**
	 * Sets alert destination index to an IPv4 address and a MAC ("00:11:22:33:44:55") with the
	 * default gateway; false when the BMC refused or the address is not IPv4.
	 */
	public boolean setDesitnationIPandMAC(byte index, String ip, String mac) {
		byte[] address;
		try {
			// getByName also resolves host names and IPv6 literals; an IPv6 result has 16 bytes
			// and is refused below.
			address = InetAddress.getByName(ip).getAddress();
		} catch (UnknownHostException e) {
			address = null;
		}
		String[] macParts = mac.split(":");
		if (address == null || address.length != 4 || macParts.length != 6) {
			MessageCenter.getInstance().put(this, "Invalid destination: " + ip + " " + mac);
			return false;
		}
		// channel, parameter, set selector, address format 0 (IPv4 and MAC), gateway 0 (default),
		// IP address, MAC address
		byte[] request = new byte[15];
		request[0] = CHANNEL;
		request[1] = DESTINATION_ADDRESSES;
		request[2] = index;
		// Bytes 3 and 4 stay zero, so the address lands at 5-8 and the MAC at 9-14.
		System.arraycopy(address, 0, request, 5, 4);
		for (int i = 0; i < 6; i++) {
			// Each colon-separated part is read as hexadecimal, so "0A" becomes 10.
			request[9 + i] = (byte) Integer.parseInt(macParts[i], 16);
		}
		return sendForData(NETFN_TRANSPORT, SET_LAN_CONFIGURATION, request) != null;
	}

	/**
	 * The raw IPv6 static address record index (parameter 56): revision, set selector, source,
	 * address (3-18), prefix length (19), status (20); null when it can't be read.
	 */
	public byte[] getStaticIPv6Array(byte index) {
		byte[] data = getParameter(IPV6_STATIC_ADDRESSES, index);
		// 21 bytes are needed to reach the status byte at index 20.
		return data == null || data.length < 21 ? null : data;
	}

	/**
	 * The number of static IPv6 addresses the BMC holds (parameter 55, byte 1).
	 */
	public int getMaxStaticIPv6Number() throws IPMIException {
		return getParameterOrThrow(IPV6_STATUS)[1] & 0xFF;
	}

	/**
	 * IP addressing enables (parameter 51): 0 IPv4 only, 1 IPv6 only, 2 both.
	 */
	public byte getIPProtocol() throws IPMIException {
		return getParameterOrThrow(IP_ADDRESSING_ENABLES)[1];
	}

	private byte[] getParameter(byte parameter, byte setSelector) {
		IPMIMessage response = sendForData(NETFN_TRANSPORT, GET_LAN_CONFIGURATION, CHANNEL, parameter, setSelector,
				(byte) 0);
		return response == null ? null : response.data;
	}

	private byte[] getParameterOrThrow(byte parameter) throws IPMIException {
		IPMIMessage response = sendOrThrow(NETFN_TRANSPORT, GET_LAN_CONFIGURATION, CHANNEL, parameter, (byte) 0,
				(byte) 0);
		// Two bytes guarantee index 1, the first field after the revision, which both callers
		// read.
		if (response.data.length < 2) {
			throw new IPMIException("Invalid LAN configuration parameter " + parameter + " length", response);
		}
		return response.data;
	}
}
