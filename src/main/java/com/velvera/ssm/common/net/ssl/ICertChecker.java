/*
 * Has one method, so a lambda or a method reference can implement it.
 */
package com.velvera.ssm.common.net.ssl;

/**
 * Connects to a server and reports on its certificate.
 */
public interface ICertChecker {

	CertCheckResult checkCert(String aAddr, int aPort);
}
