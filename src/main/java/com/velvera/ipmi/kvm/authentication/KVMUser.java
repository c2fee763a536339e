/*
 * A user name and password pair, set once by the constructor and only read afterwards.
 */
package com.velvera.ipmi.kvm.authentication;

/**
 * The account the remote console (KVM) viewer logs in with.
 */
public class KVMUser {

	private final String username;
	private final String password;

	public KVMUser(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
