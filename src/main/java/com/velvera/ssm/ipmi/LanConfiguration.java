/*
 * Holds one LAN setup as four strings (IP, subnet mask, MAC and gateway) and renders them as
 * labeled lines.
 */
package com.velvera.ssm.ipmi;

public class LanConfiguration {

	/**
	 * Fields start as empty strings; the four-argument constructor stores its arguments exactly as
	 * given, null included.
	 */
	private String ip = "";
	private String mask = "";
	private String mac = "";
	private String gatewayIP = "";

	public LanConfiguration() {

	}

	public LanConfiguration(String aIP, String aMask, String aMAC, String aGatewayIP) {
		this.ip = aIP;
		this.mask = aMask;
		this.mac = aMAC;
		this.gatewayIP = aGatewayIP;
	}

	public String getIP() {
		return ip;
	}

	public void setIP(String iP) {
		this.ip = iP;
	}

	public String getMask() {
		return mask;
	}

	public String toString() {
		// Each of the four lines ends with the platform line separator, the last line included.
		String line = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();
		sb.append("IP Address=" + this.ip).append(line);
		sb.append("Subnet Mask=" + this.mask).append(line);
		sb.append("MAC Address=" + this.mac).append(line);
		sb.append("Gateway IP=" + this.gatewayIP).append(line);
		return sb.toString();
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getGatewayIP() {
		return gatewayIP;
	}

	public void setGatewayIP(String gatewayIP) {
		this.gatewayIP = gatewayIP;
	}

}
