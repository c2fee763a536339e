package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SD5RebrandingUtil {

    private static Logger logger = LoggerFactory.getLogger(SD5RebrandingUtil.class);
    /**
     * Resolved once when the class initializes, so clearing the cache rereads this same path and
     * never recomputes it.
     */
    private static String CONFIG_PATH = SD5HomeUtil.getPath("config/rebranding.properties");
    private static final String KEY_MANUFACTURE_NAME = "MANUFACTURE_NAME";
    private static final String DEFAULT_MANUFACTURE_NAME = "Velvera";
    private static final String KEY_MANUFACTURE_FOUNDED = "MANUFACTURE_FOUNDED";
    private static final String DEFAULT_MANUFACTURE_FOUNDED = "1993";
    private static final String KEY_COPYRIGHT = "COPYRIGHT";
    /**
     * A template rather than final text: the two placeholders are replaced only in getCopyRight,
     * and reading this key through getValue returns them unchanged.
     */
    private static final String DEFAULT_COPYRIGHT = "Copyright(c) ${MANUFACTURE_FOUNDED}-${NOW} Super Micro Computer, Inc.  All rights reserved.";
    private static final String KEY_PRODUCT_NAME = "PRODUCT_NAME";
    private static final String DEFAULT_PRODUCT_NAME = "SuperDoctor5";
    private static final String KEY_PRODUCT_SHORTNAME = "PRODUCT_SHORTNAME";
    private static final String DEFAULT_PRODUCT_SHORTNAME = "SD5";
    private static final String KEY_PRODUCT_COMMANDNAME = "PRODUCT_COMMANDNAME";
    private static final String DEFAULT_PRODUCT_COMMANDNAME = "sdc";
    private static final String KEY_PRODUCT_FULLNAME = "PRODUCT_FULLNAME";
    private static final String DEFAULT_PRODUCT_FULLNAME = "SuperDoctor 5";
    private static final String KEY_PRODUCT_START_SC_COMMANDNAME = "PRODUCT_START_SC_COMMANDNAME";
    private static final String DEFAULT_PRODUCT_START_SC_COMMANDNAME = "startSD5Service";
    private static final String KEY_PRODUCT_STOP_SC_COMMANDNAME = "PRODUCT_STOP_SC_COMMANDNAME";
    private static final String DEFAULT_PRODUCT_STOP_SC_COMMANDNAME = "stopSD5Service";
    private static final String KEY_PRODUCT_KEY = "PRODUCT_KEY";
    private static final String DEFAULT_PRODUCT_KEY = "sd5";

    // MIB file name
    private static final String KEY_SMI_MIB = "SMI.my";
    /**
     * The MIB keys are file-name-like strings, so the properties file must hold entries named
     * exactly SMI.my, SSM.my or SD5.my to override these names.
     */
    private static final String DEFAULT_SMI_MIB = "VELVERA-SMI.my";
    private static final String KEY_SSM_MIB = "SSM.my";
    private static final String DEFAULT_SSM_MIB = "VELVERA-SSM-MIB.my";
    private static final String KEY_SD5_MIB = "SD5.my";
    private static final String DEFAULT_SD5_MIB = "VELVERA-SD5-MIB.my";

    private static final String KEY_SAA_PRODUCT_SHORTNAME = "SAA_PRODUCT_SHORTNAME";
    private static final String DEFAULT_SAA_PRODUCT_SHORTNAME = "SAA";

    /**
     * Keyed by property name; because lookups test containsKey, a null result for a key unknown to
     * both the file and the defaults is cached too, and the file is not reread for it.
     */
    private static Map<String, String> mValuesCache = new HashMap<String, String>();
    private static Map<String, String> mDefaultValues = new HashMap<String, String>();

    static {
        mDefaultValues.put(KEY_MANUFACTURE_NAME, DEFAULT_MANUFACTURE_NAME);
        mDefaultValues.put(KEY_MANUFACTURE_FOUNDED, DEFAULT_MANUFACTURE_FOUNDED);
        mDefaultValues.put(KEY_COPYRIGHT, DEFAULT_COPYRIGHT);
        mDefaultValues.put(KEY_PRODUCT_NAME, DEFAULT_PRODUCT_NAME);
        mDefaultValues.put(KEY_PRODUCT_SHORTNAME, DEFAULT_PRODUCT_SHORTNAME);
        mDefaultValues.put(KEY_PRODUCT_COMMANDNAME, DEFAULT_PRODUCT_COMMANDNAME);
        mDefaultValues.put(KEY_PRODUCT_FULLNAME, DEFAULT_PRODUCT_FULLNAME);
        mDefaultValues.put(KEY_PRODUCT_START_SC_COMMANDNAME, DEFAULT_PRODUCT_START_SC_COMMANDNAME);
        mDefaultValues.put(KEY_PRODUCT_STOP_SC_COMMANDNAME, DEFAULT_PRODUCT_STOP_SC_COMMANDNAME);
        mDefaultValues.put(KEY_PRODUCT_KEY, DEFAULT_PRODUCT_KEY);
        mDefaultValues.put(KEY_SMI_MIB, DEFAULT_SMI_MIB);
        mDefaultValues.put(KEY_SSM_MIB, DEFAULT_SSM_MIB);
        mDefaultValues.put(KEY_SD5_MIB, DEFAULT_SD5_MIB);
        mDefaultValues.put(KEY_SAA_PRODUCT_SHORTNAME, DEFAULT_SAA_PRODUCT_SHORTNAME);
    }

    private SD5RebrandingUtil() {

    }

    public static void clearValuesCache() {
        mValuesCache.clear();
    }

    /**
     * Lookup order is cache, then properties file, then defaults, and the outcome is cached. For
     * example, with no PRODUCT_KEY entry in the file the result is "sd5", and later calls return
     * it without touching the file.
     */
    private static String getValue(String aKey) {

        if (mValuesCache.containsKey(aKey)) {
            return mValuesCache.get(aKey);
        }

        String name = null;

        try {
            name = FileUtil.getRemotePropertyValue(CONFIG_PATH, aKey);
        } catch (IOException e) {

        }

        if (name == null) {
            name = mDefaultValues.get(aKey);
        }

        mValuesCache.put(aKey, name);

        return name;
    }

    public static String getProductFullName() {
        return getValue(KEY_PRODUCT_FULLNAME);
    }

    public static String getProductCommandName() {
        return getValue(KEY_PRODUCT_COMMANDNAME);
    }

    public static String getSMIFileMIB() {
        return getValue(KEY_SMI_MIB);
    }

    public static String getSSMFileMIB() {
        return getValue(KEY_SSM_MIB);
    }

    public static String getSD5FileMIB() {
        return getValue(KEY_SD5_MIB);
    }

    public static String getProductShortName() {
        return getValue(KEY_PRODUCT_SHORTNAME);
    }

    public static String getProductName() {
        return getValue(KEY_PRODUCT_NAME);
    }

    /**
     * Once the substituted text is cached, this early return skips the substitution, so the year
     * stays at the first call's value until clearValuesCache.
     */
    public static String getCopyRight() {

        if (mValuesCache.containsKey(KEY_COPYRIGHT)) {
            return getValue(KEY_COPYRIGHT);
        }

        // getValue caches the raw template here; the put below must overwrite it, or the next call
        // would find the key cached and return the placeholders intact.
        String copyright = getValue(KEY_COPYRIGHT);
        copyright = copyright.replace("${" + KEY_MANUFACTURE_FOUNDED + "}", getFounded());

        // ${NOW} becomes the current four-digit year in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        copyright = copyright.replace("${NOW}", sdf.format(new Date()));

        copyright = new String(copyright.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);

        mValuesCache.put(KEY_COPYRIGHT, copyright);

        return copyright;

    }

    public static String getFounded() {
	    return getValue(KEY_MANUFACTURE_FOUNDED);
    }

    public static String getManufactureName() {
	    return getValue(KEY_MANUFACTURE_NAME);
    }

    public static String getStartServiceCommandName() {
        return getValue(KEY_PRODUCT_START_SC_COMMANDNAME);
    }

    public static String getStopServiceCommandName() {
        return getValue(KEY_PRODUCT_STOP_SC_COMMANDNAME);
    }

    public static String getProductKey() {
        return getValue(KEY_PRODUCT_KEY);
    }

    public static String getSaaProductShortName() {
        return getValue(KEY_SAA_PRODUCT_SHORTNAME);
    }
}
