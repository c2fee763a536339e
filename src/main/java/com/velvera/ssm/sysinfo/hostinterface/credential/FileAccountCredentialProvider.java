/*
 * Supplies a BMC credential from an encrypted properties cache file and falls back to a delegate
 * provider when the cache holds no valid credential. getBMCCredential loads the file, decrypts the
 * stored user name and password with a shared BMCCredentialEncryptor, and returns them if the
 * injected validator accepts them. Otherwise it takes a credential from the delegate, encrypts it,
 * writes it back to the same file and returns it. Calls are serialized on the class monitor
 * because every instance starts with the same cache path.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;
import com.velvera.ssm.common.Consts;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Save credential encrypted properties into a file, when ssm is restarted, take out the properties to the credential.
 *
 */
public class FileAccountCredentialProvider implements IBMCCredentialProvider {

    private static Logger logger = LoggerFactory.getLogger(FileAccountCredentialProvider.class);

    /**
     * Shared by all instances, and its key is kept on disk, so values written by one instance
     * decrypt in another.
     */
    private static BMCCredentialEncryptor credentialEncryptor = new BMCCredentialEncryptor();

    private final IBMCCredentialProvider credentialProvider;

    private final AccountCredentialValidator credentialValidator;

    private static final String BMC_ID = "bmcId";

    private static final String BMC_PASSWORD = "bmcPassword";

    private String cacheFileSrc = Consts.BMC_CREDENTIAL_CACHE;

    static {
        // Loading this class initializes BootstrapAccountShutdownHook, which under the agent
        // creates the empty cache file that createProperties needs and registers the cleanup hook.
        BootstrapAccountShutdownHook.initialize();
    }

    /**
     * Create a FileAccountCredentialProvider.
     *
     * @param credentialProvider provider used when the cached credential is missing or invalid
     * @param validator validator of the cached credential
     */
    public FileAccountCredentialProvider(IBMCCredentialProvider credentialProvider,
                                         AccountCredentialValidator validator) {
        this.credentialProvider = credentialProvider;
        this.credentialValidator = validator;
    }

    /**
     * Load content the cache credential properties.
     *
     * @param path path
     * @return cache credential
     * @throws IOException Read file error
     */
    private static Properties createProperties(String path) throws IOException {
        Properties prop = new Properties();
        try (FileInputStream fileInputStream = new FileInputStream(path)) {
            prop.load(fileInputStream);
        }
        return prop;
    }

    /**
     * Store credential properties into file.
     *
     * @param prop credential Properties
     * @param path cache path
     * @throws IOException Write file error
     */
    private static void saveProperties(Properties prop, String path) throws IOException {
        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            prop.store(fileOutputStream, "");
        }
    }

    @Override
    public BMCCredential getBMCCredential() throws BMCCredentialProviderException {
        synchronized (FileAccountCredentialProvider.class) {
            Properties credentialProperties;
            try {
                // A missing or unreadable cache file fails the whole call, and the delegate is not
                // consulted in that case.
                credentialProperties = createProperties(cacheFileSrc);
            } catch (IOException e) {
                throw new LoadCredentialFileException("Failed to loading credential cache.", e);
            }

            String bmcId = credentialProperties.getProperty(BMC_ID);
            String bmcPassword = credentialProperties.getProperty(BMC_PASSWORD);
            // Both entries must be present; a file holding only bmcId is treated like an empty
            // cache and goes to the delegate.
            if (null != bmcId && null != bmcPassword) {
                BMCCredential newCredential = new BMCCredential();
                try {
                    newCredential.setUsername(credentialEncryptor.decrypt(bmcId));
                    newCredential.setPassword(credentialEncryptor.decrypt(bmcPassword));
                } catch (BMCCredentialEncryptorException e) {
                    // A decryption failure also ends the call instead of falling back to the
                    // delegate; for example, if the key file is removed, getKey makes a new key
                    // and the stored values no longer decrypt.
                    throw new BMCCredentialProviderException(
                            "Failed to decrypt properties from credential cache.", e);
                }

                if (credentialValidator.isValidCredential(newCredential)) {
                    logger.info("Get credential in cache successfully");
                    return newCredential;
                }
            }

            // Exceptions from the delegate propagate before anything is written, so the cache file
            // keeps its previous content.
            BMCCredential credential = credentialProvider.getBMCCredential();
            logger.info("Get new credential successfully");
            try {
                // The loaded properties object is reused, so entries other than the two credential
                // keys survive the rewrite.
                credentialProperties.setProperty(BMC_ID, credentialEncryptor.encrypt(credential.getUsername()));
                credentialProperties.setProperty(BMC_PASSWORD, credentialEncryptor.encrypt(credential.getPassword()));
            } catch (BMCCredentialEncryptorException encryptException) {
                throw new BMCCredentialProviderException(
                        "Failed to encrypt properties from credential cache.", encryptException);
            }

            try {
                saveProperties(credentialProperties, cacheFileSrc);
                logger.info("Save credential in cache successfully");
            } catch (IOException e) {
                throw new SaveCredentialFileException("Failed to saving credential cache.", e);
            }
            return credential;
        }
    }
}
