/*
 * Loads a flat key/value file at construction, serves and changes keys in memory, and writes all
 * of them back only on save().
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.util.Properties;

/**
 * What the agent found out about the board, kept for other programs (e.g. key "motherboard", the
 * baseboard's product name), in &lt;cache&gt;/motherboard.properties.
 */
public class MotherboardEntityInfoCache {
    public static final String FILE_PATH = Consts.SD5_CACHE_PATH + File.separator + "motherboard.properties";

    private final Properties mProperties;

    public MotherboardEntityInfoCache() {
        // A missing or unreadable file leaves an empty set, so every key reads null.
        mProperties = FileUtil.getPropertiesOpt(FILE_PATH).orElseGet(Properties::new);
    }

    /**
     * @return null when not kept
     */
    public String getProperty(String aKey) {
        return mProperties.getProperty(aKey);
    }

    /**
     * Changes memory only; nothing reaches the file until save().
     */
    public void setProperty(String aKey, String aValue) {
        mProperties.setProperty(aKey, aValue);
    }

    /**
     * A failed write is logged.
     */
    public void save() {
        FileUtil.savePropertyValue(FILE_PATH, mProperties);
    }
}
