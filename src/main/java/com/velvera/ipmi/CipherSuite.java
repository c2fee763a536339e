/*
 * Looks up the authentication, integrity and confidentiality algorithm numbers of a cipher suite
 * ID in one table. An ID that lies outside the table or is marked unsupported is rejected with an
 * IllegalArgumentException by the shared lookup.
 */
package com.velvera.ipmi;

/**
 * The algorithms of the RMCP+ cipher suites this library supports (IPMI v2.0 table 22-20).
 * Authentication: 0 none, 1 RAKP-HMAC-SHA1, 2 RAKP-HMAC-MD5. Integrity: 0 none, 1 HMAC-SHA1-96,
 * 2 HMAC-MD5-128. Confidentiality: 0 none, 1 AES-CBC-128.
 */
public final class CipherSuite {

	/**
	 * {authentication, integrity, confidentiality} per cipher suite ID; null marks a suite whose
	 * algorithms (xRC4, MD5-128, SHA-256) are not implemented.
	 */
	private static final byte[][] SUITES = { { 0, 0, 0 }, { 1, 0, 0 }, { 1, 1, 0 }, { 1, 1, 1 }, null, null,
			{ 2, 0, 0 }, { 2, 2, 0 }, { 2, 2, 1 } };

	private CipherSuite() {
	}

	public static byte getAuthenticationAlgorithmByID(byte cipherSuiteID) {
		return get(cipherSuiteID)[0];
	}

	public static byte getIntegrityAlgorithmByID(byte cipherSuiteID) {
		return get(cipherSuiteID)[1];
	}

	public static byte getConfidentialityAlgorithmByID(byte cipherSuiteID) {
		return get(cipherSuiteID)[2];
	}

	private static byte[] get(byte cipherSuiteID) {
		// Masking reads the ID as unsigned, so (byte)0x80 becomes 128 and fails the length check
		// instead of becoming a negative index. ID 3 gives {1, 1, 1}, while IDs 4 and 5 hit null
		// entries and throw.
		int id = cipherSuiteID & 0xFF;
		if (id >= SUITES.length || SUITES[id] == null) {
			throw new IllegalArgumentException("Unsupported cipher suite ID: " + id);
		}
		return SUITES[id];
	}
}
