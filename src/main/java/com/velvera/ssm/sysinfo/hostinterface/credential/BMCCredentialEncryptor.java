/*
 * Encrypts and decrypts BMC credential strings with AES-GCM through BmcEncryptorUtil, using a key
 * kept in a file. Both public methods call getKey first, which returns the key stored in that file
 * or creates one on first use. Any failure is wrapped in BMCCredentialEncryptorException.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.bmc.BmcEncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

/**
 * Encrypt credential and decrypt credential.
 *
 */
public class BMCCredentialEncryptor {

    /**
     * Encrypt String.
     *
     * @param plainText plain text
     * @return Encrypted text
     * @throws BMCCredentialEncryptorException when internal error exists
     */
    public String encrypt(String plainText) throws BMCCredentialEncryptorException {
        // The plain text is encoded as UTF-8 inside the try, so a null input fails here and is
        // wrapped like any other error.
        String key = getKey();
        try {
            return BmcEncryptorUtil.encryptStringByCipherAESGCM(key, plainText.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new BMCCredentialEncryptorException("Failed to encrypt credential.", e);
        }
    }

    /**
     * Decrypt String.
     *
     * @param encryptedContent Encrypted text
     * @return plain text
     * @throws BMCCredentialEncryptorException when internal error exists
     */
    public String decrypt(String encryptedContent) throws BMCCredentialEncryptorException {
        String key = getKey();
        try {
            // The input is Base64-decoded first, the same form getKey reads back from the key file
            // it wrote with encryptStringByCipherAESGCM, so output of encrypt can be passed here
            // unchanged.
            return BmcEncryptorUtil.decryptStringByCipherAESGCM(
                    key, Base64.getDecoder().decode(encryptedContent));
        } catch (Exception e) {
            throw new BMCCredentialEncryptorException("Failed to decrypt credential.", e);
        }
    }

    /**
     * Get the cache key,if key existed use it.
     *
     * @return key
     * @throws BMCCredentialEncryptorException when internal error exists
     */
    private String getKey() throws BMCCredentialEncryptorException {
        // The class monitor guards threads in this JVM and the file lock guards other processes;
        // both are needed because a second overlapping FileLock taken in the same JVM throws
        // OverlappingFileLockException instead of waiting.
        synchronized (BMCCredentialEncryptor.class) {
            try (
                    RandomAccessFile file = new RandomAccessFile(new File(Consts.BMC_CREDENTIAL_CACHE_KEY_LOCK), "rw");
                    FileLock nioLock = file.getChannel().lock()) {

                Properties prop = FileUtil.loadPropertiesFromClasspath(
                        BMCCredentialEncryptor.class, "KeyToken.properties");
                // The key file is itself encrypted under this value from a classpath resource, so
                // both reading an existing key and creating a new one depend on that resource.
                String tokenGenKey = EncryptorUtil.decode(prop.getProperty("TOKEN_GEN_KEY"));
                File f = new File(Consts.BMC_CREDENTIAL_CACHE_KEY);
                if (f.exists()) {
                    String encodeStr = FileUtil.getContent(f);
                    return BmcEncryptorUtil.decryptStringByCipherAESGCM(
                            tokenGenKey, Base64.getDecoder().decode(encodeStr));
                } else {
                    // On first use a UUID string becomes the key: it is stored encrypted and
                    // returned in plain form, and later calls decrypt the stored copy and get the
                    // same UUID for as long as the file exists.
                    String uuid = UniqueIdUtil.getUUID();
                    String encodeStr = BmcEncryptorUtil.encryptStringByCipherAESGCM(
                            tokenGenKey, uuid.getBytes(StandardCharsets.UTF_8));
                    FileUtil.create(encodeStr, Consts.BMC_CREDENTIAL_CACHE_KEY);
                    return uuid;
                }

            } catch (Exception e) {
                throw new BMCCredentialEncryptorException("Failed to get credential key.", e);
            }
        }
    }

}
