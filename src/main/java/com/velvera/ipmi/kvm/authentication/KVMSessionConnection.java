/*
 * Holds the given user name and password as one KVMUser, which getLoginUser returns every time.
 */
package com.velvera.ipmi.kvm.authentication;

/**
 * A remote console (KVM) login to a BMC. The viewer logs in with the BMC account itself, so the
 * login user is the given account.
 */
public class KVMSessionConnection {

	private final KVMUser user;

	public KVMSessionConnection(String ip, String username, String password) {
		this.user = new KVMUser(username, password);
	}

	public KVMUser getLoginUser() {
		return user;
	}
}
