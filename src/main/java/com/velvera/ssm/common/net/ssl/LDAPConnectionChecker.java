/*
 * Takes a directory server's address and port and returns the result of the check.
 */
package com.velvera.ssm.common.net.ssl;

/**
 * Checks the certificate of a directory server.
 */
public interface LDAPConnectionChecker {

	CertCheckResult checkLDAP(String aAddr, int aPort);
}
