/*
 * Holds two separate tools. encode and decode turn text into Base64 and back with no key, and the
 * AES-GCM pair encrypts and decrypts bytes with a key given as text. The encrypted form is the
 * 12-byte IV followed by the cipher output, so decryption reads the IV back from the front.
 */
package com.velvera.ssm.common;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stored form of passwords in configuration files, and AES-GCM for values kept encrypted.
 */
public final class EncryptorUtil {

    private static final String AES_GCM = "AES/GCM/NoPadding";

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    /**
     * Every encryption draws a fresh IV from this generator, since GCM must never reuse an IV with
     * the same key.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptorUtil() {
    }

    /**
     * The stored form of a text: Base64 of its UTF-8 bytes.
     */
    public static String encode(String aText) {
        return Base64.getEncoder().encodeToString(aText.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Inverse of {@link #encode(String)}.
     *
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static String decode(String aEncoded) {
        return new String(Base64.getDecoder().decode(aEncoded.trim()), StandardCharsets.UTF_8);
    }

    /**
     * AES-GCM with a random 12-byte IV, which leads the result.
     *
     * @param aKey the raw key text; its UTF-8 bytes must be 16, 24 or 32 long
     */
    public static byte[] encryptContentByCipherAESGCM(String aKey, byte[] aContent) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(AES_GCM);
        cipher.init(Cipher.ENCRYPT_MODE, toKey(aKey), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(aContent);
        // copyOf widens the IV into the result buffer, and the cipher output, which ends in the
        // 16-byte tag, is copied after it; e.g. 5 bytes of content give 12 + 5 + 16 = 33 bytes.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }

    /**
     * Inverse of {@link #encryptContentByCipherAESGCM(String, byte[])}.
     */
    public static byte[] decryptContentByCipherAESGCM(String aKey, byte[] aContent) throws GeneralSecurityException {
        // Only a missing IV is caught here; content with too little left for the tag, or any
        // altered byte, fails later in doFinal.
        if (aContent.length < IV_LENGTH) {
            throw new GeneralSecurityException("Encrypted content is too short.");
        }
        Cipher cipher = Cipher.getInstance(AES_GCM);
        cipher.init(Cipher.DECRYPT_MODE, toKey(aKey), new GCMParameterSpec(TAG_BITS, aContent, 0, IV_LENGTH));
        return cipher.doFinal(aContent, IV_LENGTH, aContent.length - IV_LENGTH);
    }

    private static SecretKeySpec toKey(String aKey) throws GeneralSecurityException {
        if (aKey == null) {
            throw new GeneralSecurityException("No key.");
        }
        // The key bytes are used as they are, with no derivation, so a key whose UTF-8 form is not
        // 16, 24 or 32 bytes fails when the cipher is initialised.
        return new SecretKeySpec(aKey.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
