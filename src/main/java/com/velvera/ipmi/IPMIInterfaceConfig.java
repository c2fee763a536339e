/*
 * Holds the settings an interface reads in initialize, as plain mutable fields. A fresh instance
 * targets a LAN BMC with administrator privilege and an 8-second wait, but has no address.
 */
package com.velvera.ipmi;

/**
 * Where and how to reach a BMC. Type 1 is LAN (RMCP+ over UDP), type 2 the local KCS interface.
 */
public class IPMIInterfaceConfig {

	/**
	 * No default; it has to be set before the LAN interface initializes, because that is where the
	 * address is resolved.
	 */
	private String ip;
	private String userName = "";
	private String password = "";
	/**
	 * Requested session privilege: 2 user, 3 operator, 4 administrator.
	 */
	private byte privilege = 0x04;
	private byte cipherSuiteID = 0x03;
	/**
	 * Seconds to wait for each response.
	 */
	private int timeout = 8;
	private int type = 1;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Null is stored as an empty name.
	 */
	public void setUserName(String userName) {
		this.userName = userName == null ? "" : userName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Null is stored as an empty password.
	 */
	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}

	public byte getPrivilege() {
		return privilege;
	}

	public void setPrivilege(byte privilege) {
		this.privilege = privilege;
	}

	public byte getCipherSuiteID() {
		return cipherSuiteID;
	}

	public void setCipherSuiteID(byte cipherSuiteID) {
		this.cipherSuiteID = cipherSuiteID;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * No range check here; the LAN interface treats values below 1 as one second.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getType() {
		return type;
	}

	/**
	 * Stored without checking it against the two known types.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The OEM key that AutoRMCPPlusSessionController tries before the password. No such key is
	 * configured, so this is the empty key; HMAC pads it to all zero bytes.
	 */
	public byte[] getOEMKG() {
		return new byte[0];
	}
}
