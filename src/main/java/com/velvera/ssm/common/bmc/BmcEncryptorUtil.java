/*
 * Encrypts and decrypts with AES under a key derived from any text by SHA-256: short texts use
 * AES-GCM with the result carried as Base64, and whole files use AES-CBC. Each encryption draws a
 * fresh random IV from one shared SecureRandom and puts it in front of the cipher text. Each
 * decryption reads the IV back from there, so it needs no separate storage. toKey, randomBytes and
 * concat are the steps both schemes share.
 */
package com.velvera.ssm.common.bmc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of BMC credentials and of the files exchanged with the BMC. The AES key is the
 * SHA-256 digest of the given key text, so any text can serve as key.
 * <ul>
 * <li>AES-GCM text: Base64 of a 12-byte random IV followed by the cipher text and tag.</li>
 * <li>AES-CBC file: a 16-byte random IV followed by the PKCS#5-padded cipher text.</li>
 * </ul>
 */
public final class BmcEncryptorUtil {

    /**
     * The IV length that GCM takes directly; decryption reads exactly this many bytes back.
     */
    private static final int GCM_IV_LENGTH = 12;

    /**
     * A 128-bit tag adds 16 bytes to every GCM result.
     */
    private static final int GCM_TAG_BITS = 128;

    /**
     * AES's block size, which is the IV length that CBC needs.
     */
    private static final int CBC_IV_LENGTH = 16;

    /**
     * One generator serves every call of both schemes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private BmcEncryptorUtil() {
    }

    /** Encrypts with AES-GCM; the result is Base64. */
    public static String encryptStringByCipherAESGCM(String aKey, byte[] aPlain) throws GeneralSecurityException {
        // A fresh IV on every call, so the same text gives a different result each time.
        byte[] iv = randomBytes(GCM_IV_LENGTH);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, toKey(aKey), new GCMParameterSpec(GCM_TAG_BITS, iv));
        // For 20 plain bytes the layout is 12 IV bytes, 20 cipher bytes and 16 tag bytes, 48 bytes
        // before Base64.
        return Base64.getEncoder().encodeToString(concat(iv, cipher.doFinal(aPlain)));
    }

    /**
     * Inverse of {@link #encryptStringByCipherAESGCM(String, byte[])}.
     *
     * @param aEncrypted the Base64-decoded result of the encryption
     * @return the plain text as UTF-8
     */
    public static String decryptStringByCipherAESGCM(String aKey, byte[] aEncrypted) throws GeneralSecurityException {
        // Fewer than 12 bytes cannot hold an IV. Content long enough for the IV but too short for
        // the tag fails later, in doFinal.
        if (aEncrypted.length < GCM_IV_LENGTH) {
            throw new GeneralSecurityException("Encrypted content is too short.");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is taken from the first 12 bytes, where encryption wrote it.
        cipher.init(Cipher.DECRYPT_MODE, toKey(aKey), new GCMParameterSpec(GCM_TAG_BITS, aEncrypted, 0, GCM_IV_LENGTH));
        // GCM checks the tag here, so a wrong key or changed bytes throw AEADBadTagException, a
        // GeneralSecurityException, and no plain text is returned.
        byte[] plain = cipher.doFinal(aEncrypted, GCM_IV_LENGTH, aEncrypted.length - GCM_IV_LENGTH);
        // Encryption takes raw bytes, so only input that was UTF-8 comes back unchanged here.
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** Encrypts a file with AES-CBC keyed by the token. */
    public static void encryptFileByCipher_AES_CBC(String aToken, String aInFile, String aOutFile)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] iv = randomBytes(CBC_IV_LENGTH);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, toKey(aToken), new IvParameterSpec(iv));
        // The whole file is read into memory.
        byte[] encrypted = cipher.doFinal(Files.readAllBytes(Paths.get(aInFile)));
        // Files.write creates or truncates the output file. PKCS#5 pads to the next multiple of 16
        // bytes, so a 20-byte file gives 32 cipher bytes (48 with the IV), and a 32-byte file
        // gives 64 bytes in all.
        Files.write(Paths.get(aOutFile), concat(iv, encrypted));
    }

    /** Inverse of {@link #encryptFileByCipher_AES_CBC(String, String, String)}. */
    public static void decryptFileByCipher_AES_CBC(String aToken, String aInFile, String aOutFile)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] content = Files.readAllBytes(Paths.get(aInFile));
        // Content shorter than one IV leaves nothing to decrypt.
        if (content.length < CBC_IV_LENGTH) {
            throw new IllegalBlockSizeException("Encrypted file is too short: " + aInFile);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, toKey(aToken), new IvParameterSpec(content, 0, CBC_IV_LENGTH));
        // A cipher part that is not a multiple of 16 bytes throws IllegalBlockSizeException, and a
        // wrong token usually shows as BadPaddingException. The output is written only after
        // doFinal succeeds.
        Files.write(Paths.get(aOutFile), cipher.doFinal(content, CBC_IV_LENGTH, content.length - CBC_IV_LENGTH));
    }

    private static SecretKeySpec toKey(String aKey) throws NoSuchAlgorithmException, InvalidKeyException {
        // Null is rejected here, before the hashing step, where getBytes would throw
        // NullPointerException.
        if (aKey == null) {
            throw new InvalidKeyException("No key.");
        }
        // Key text of any length maps to a 32-byte digest, so the AES key is always 256 bits.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(aKey.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    private static byte[] randomBytes(int aLength) {
        byte[] bytes = new byte[aLength];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static byte[] concat(byte[] aFirst, byte[] aSecond) {
        // Copies the first array into a larger one, then places the second after it.
        byte[] result = Arrays.copyOf(aFirst, aFirst.length + aSecond.length);
        System.arraycopy(aSecond, 0, result, aFirst.length, aSecond.length);
        return result;
    }
}
