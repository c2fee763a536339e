package com.velvera.ssm.sysinfo.smbios;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to get values from the resource DMTF_SMBios.properties.
 * 
 */
public final class SMBiosResource {
    private static Logger LOGGER = LoggerFactory.getLogger(SMBiosResource.class);

    /**
     * Created eagerly; if the properties file is absent, the constructor's
     * MissingResourceException fails class initialization.
     */
    private static SMBiosResource instance = new SMBiosResource();
    private ResourceBundle bundle;

    /**
     * Return instance of this class.
     * 
     * @return object of this class.
     */
    public static SMBiosResource getInstance() {
        return instance;
    }

    /**
     * Reloads the resource bundle for the given locale.
     * 
     * @param locale the requested locale.
     * @return always true.
     * @throws MissingResourceException if specified properties file not found.
     */
    public boolean setLocale(Locale locale) throws MissingResourceException {
        // Uses the same package-qualified bundle name as the constructor, with the given locale.
        bundle = ResourceBundle.getBundle(this.getClass().getPackage().getName() + "." + "DMTF_SMBios", locale);

	return true;
	}

    /**
     * Get value of a specified key.
     * 
     * @param key is used to lookup properties table.
     * @return a string containing the value of the key.
     */
    public String getString(final String key) {
	try {
	    // A missing key is logged and yields "" so callers always get a non-null string.
	    return bundle.getString(key);
	} catch (MissingResourceException mre) {
        LOGGER.error("Undefined key: {}", key, mre);
	}
	return "";
    }

    private SMBiosResource() throws MissingResourceException {
        bundle = ResourceBundle.getBundle(this.getClass().getPackage().getName() + "." + "DMTF_SMBios");
    }
}
