package com.velvera.ssm.common.net.ssl;

import org.apache.http.conn.ssl.NoopHostnameVerifier;

/**
 * Accepts every host name (httpclient's verifier under the name the code uses).
 */
public class NoopHostNameVerifier extends NoopHostnameVerifier {
}
