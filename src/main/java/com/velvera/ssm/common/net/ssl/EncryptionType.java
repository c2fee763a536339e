/*
 * Lists how a checked connection is encrypted; CertCheckerFactory branches on it.
 */
package com.velvera.ssm.common.net.ssl;

/**
 * How a connection is encrypted: not at all, TLS from the start (SSL), or upgraded by STARTTLS
 * (TLS).
 */
public enum EncryptionType {
	NONE, SSL, TLS
}
