/*
 * Takes a mail server's address, port and encryption type and returns the result of the check.
 */
package com.velvera.ssm.common.net.ssl;

/**
 * Checks the certificate of a mail server.
 */
public interface SMTPConnectionChecker {

	CertCheckResult checkSMTP(String aAddr, int aPort, EncryptionType aEncryptionType);
}
