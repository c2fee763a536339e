/*
 * Maps a cipher suite to the keyed hash its RAKP exchange uses and the one its packet integrity
 * uses, built on javax.crypto.Mac and cut to each algorithm's code length. Both factories read the
 * suite's algorithm numbers through CipherSuite. The RAKP factory falls back to a hash that always
 * returns an empty array; the integrity factory falls back to null, which callers test for.
 */
package com.velvera.ipmi.algo;

import com.velvera.ipmi.CipherSuite;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Creates the keyed hash algorithms a cipher suite names.
 */
public final class CipherAlgorithmFactory {

	/**
	 * A keyed hash: mac(key, data).
	 */
	@FunctionalInterface
	public interface MacAlgorithm {
		byte[] mac(byte[] key, byte[] data);
	}

	private static final MacAlgorithm NONE = (key, data) -> new byte[0];

	private CipherAlgorithmFactory() {
	}

	/**
	 * The RAKP authentication algorithm of the suite: HMAC-SHA1 (20 bytes), HMAC-MD5 (16 bytes),
	 * or none (empty result).
	 */
	public static MacAlgorithm createRAKPAlgorithm(byte cipherSuiteID) {
		switch (CipherSuite.getAuthenticationAlgorithmByID(cipherSuiteID)) {
		case 0x01:
			return hmac("HmacSHA1", 20);
		case 0x02:
			return hmac("HmacMD5", 16);
		default:
			return NONE;
		}
	}

	/**
	 * The integrity algorithm of the suite, keyed with K1: HMAC-SHA1-96 (first 12 bytes),
	 * HMAC-MD5-128 (16 bytes), or null for none.
	 */
	public static MacAlgorithm createIntegrityAlgorithm(byte cipherSuiteID) {
		switch (CipherSuite.getIntegrityAlgorithmByID(cipherSuiteID)) {
		case 0x01:
			return hmac("HmacSHA1", 12);
		case 0x02:
			return hmac("HmacMD5", 16);
		default:
			return null;
		}
	}

	/**
	 * An empty or null key is the all-zero key: HMAC pads every key to its block size with zeros.
	 */
	private static MacAlgorithm hmac(String name, int length) {
		return (key, data) -> {
			try {
				// A new Mac is made on every call, so no Mac state is shared between calls.
				Mac mac = Mac.getInstance(name);
				byte[] k = key == null || key.length == 0 ? new byte[1] : key;
				mac.init(new SecretKeySpec(k, name));
				// Example: HMAC-SHA1 gives 20 bytes, and the integrity variant keeps the first 12.
				return Arrays.copyOf(mac.doFinal(data), length);
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(name + " is not available", e);
			}
		};
	}
}
