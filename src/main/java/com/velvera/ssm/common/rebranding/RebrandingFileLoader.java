/*
 * Reads the rebranding properties from the classpath once and keeps them until clear().
 * loadProperties() returns a new Properties whose defaults are the cached set, so getProperty
 * reaches loaded values, while the caller's writes stay out of the cache. There is no locking
 * here; SSMRebrandingUtil calls it while holding its own lock.
 */
package com.velvera.ssm.common.rebranding;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RebrandingFileLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(RebrandingFileLoader.class);
    private boolean isFileLoaderInitialed;
    private Properties properties = new Properties();

    public Properties loadProperties() {
        if (isFileLoaderInitialed) {
            return new Properties(properties);
        }
        LOGGER.debug("Load rebranding properties.");
        try (InputStream input = Thread.currentThread().getContextClassLoader().getResourceAsStream(RebrandingConst.REBRANDING_NAME)) {
            // The flag is set before reading, so a missing resource or a read error is not retried
            // until clear().
            isFileLoaderInitialed = true;
            if (input == null) {
                LOGGER.warn("Cannot find the rebranding properties.");
                return new Properties(properties);
            }
            properties.load(input);
            LOGGER.debug("properties item size: {}", properties.size());
        } catch (IOException ex) {
            LOGGER.warn("Failed to read rebranding properties.", ex);
        }

        return new Properties(properties);
    }

    /**
     * The next loadProperties() call reads the resource again; SSMRebrandingUtil pairs this with
     * emptying its value cache.
     */
    public void clear() {
        this.isFileLoaderInitialed = false;
        this.properties = new Properties();
    }
}
