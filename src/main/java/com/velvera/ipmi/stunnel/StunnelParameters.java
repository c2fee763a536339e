/*
 * Built in two stages. The Builder fixes the BMC ip, port and command, which then stay final; the
 * user, CA mode and local stunnel end are set later, the last two only from this package. Until
 * setStunnel runs, the local IP, port and folder are null.
 */
package com.velvera.ipmi.stunnel;

import com.velvera.ipmi.kvm.authentication.KVMUser;

/**
 * A stunnel client tunnel: local end (stunnel IP and port, filled when started) to the BMC's
 * service (ip and port), with the certificate check level (CA mode, stunnel's "verify").
 */
public class StunnelParameters {

	private final String ip;
	private final String port;
	private final String command;
	/**
	 * Left null by the Builder; the caller sets the KVM login.
	 */
	private KVMUser user;
	private int CAMode;
	private String stunnelIP;
	private String stunnelPort;
	private String stunnelFolder;

	private StunnelParameters(Builder builder) {
		this.ip = builder.ip;
		this.port = builder.port;
		this.command = builder.command;
	}

	public static class Builder {
		private final String ip;
		private final String port;
		/**
		 * The service section name used when command is never called.
		 */
		private String command = "sc";

		public Builder(String ip, String port) {
			this.ip = ip;
			this.port = port;
		}

		/**
		 * The name of the service section, after the program that uses the tunnel.
		 */
		public Builder command(String command) {
			this.command = command;
			return this;
		}

		public StunnelParameters build() {
			return new StunnelParameters(this);
		}
	}

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}

	public String getCommand() {
		return command;
	}

	public KVMUser getUser() {
		return user;
	}

	public void setUser(KVMUser user) {
		this.user = user;
	}

	public int getCAMode() {
		return CAMode;
	}

	void setCAMode(int CAMode) {
		this.CAMode = CAMode;
	}

	public String getStunnelIP() {
		return stunnelIP;
	}

	/**
	 * Returns the local stunnel port stored by setStunnel.
	 */
	public String getSturnnlPort() {
		return stunnelPort;
	}

	public String getStunnelFolder() {
		return stunnelFolder;
	}

	/**
	 * Package-private, so only classes in this package can fill in the local end.
	 */
	void setStunnel(String stunnelIP, String stunnelPort, String stunnelFolder) {
		this.stunnelIP = stunnelIP;
		this.stunnelPort = stunnelPort;
		this.stunnelFolder = stunnelFolder;
	}
}
