/*
 * Encrypts and decrypts database passwords with AES-GCM through EncryptorUtil, using a key read
 * once from a classpath properties file during class initialization. Encrypted bytes are
 * Base64-encoded and tagged with ENCODE_PREFIX, and decryption checks for that tag. Values without
 * the tag are passed to EncryptorUtil.decode instead.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;

/**
 * Implement DB related encryption.
 */
public class DBEncryptorUtil {

	/**
	 * This prefix marks values produced by encryptByAESAndBase64, and decryptByAESAndBase64 uses
	 * it to choose the decoding path.
	 */
	public static final String ENCODE_PREFIX = "=A97=";
    private static final String AES_ENCRYPTOR_PROPERTIES = "DBEncryptorUtil.properties";
    private static final String KEY_PROPERTY = "KEY";
	
	private DBEncryptorUtil() {
	}

    // Key loaded from the classpath properties file when the class is initialized.
    private static final String KEY = readKeyProperties().getProperty(KEY_PROPERTY);
	
	public static String encryptByAESAndBase64(String decodedPassword) throws GeneralSecurityException {
		
		// Encrypt password
		byte[] encodedPasswordBytes = EncryptorUtil.encryptContentByCipherAESGCM(KEY, decodedPassword.getBytes(StandardCharsets.UTF_8));
		
		// Base64 encrypted password
		Base64 base64 = new Base64();
		String encodedPasswordBase64 = new String(base64.encode(encodedPasswordBytes), StandardCharsets.UTF_8);
		// The prefix is prepended after Base64 encoding so it can be stripped before decoding.
		return ENCODE_PREFIX + encodedPasswordBase64;
	}

	public static String decryptByAESAndBase64(String encodedPassword) throws GeneralSecurityException {
		
		// Base64 decode password
		if (encodedPassword.startsWith(ENCODE_PREFIX)) {
			String trimEncodedPassword = encodedPassword.substring(ENCODE_PREFIX.length());
			Base64 base64 = new Base64();
			// The steps reverse encryption order: strip the prefix, decode the Base64, then
			// decrypt with the same key.
			byte[] decodedPasswordBytes = EncryptorUtil.decryptContentByCipherAESGCM(KEY, base64.decode(trimEncodedPassword.getBytes(StandardCharsets.UTF_8)));
			return new String(decodedPasswordBytes, StandardCharsets.UTF_8);
		}

		// Without ENCODE_PREFIX, decode with EncryptorUtil.decode.
		return EncryptorUtil.decode(encodedPassword);
	}
	
    private static Properties readKeyProperties() {

		try {
			return FileUtil.loadPropertiesFromClasspath(DBEncryptorUtil.class, AES_ENCRYPTOR_PROPERTIES);
		} catch (IOException ex) {
			// Because this runs from a static initializer, a load failure surfaces as a class
			// initialization error.
			throw new UnhandledException(ex);
		}
	}
	
}
