/*
 * Defines shared product names, install and cache paths and fixed values as interface constants;
 * most are computed once, when the interface is initialised, from SD5RebrandingUtil and
 * SD5HomeUtil, and later constants build on earlier ones, so the home path must resolve before any
 * derived path does.
 */
package com.velvera.ssm.common;

import java.io.File;
import java.nio.file.Paths;

/**
 * definition of constants
 *
 */
public interface Consts {

    String SD5_NAME = SD5RebrandingUtil.getProductName();

    String SD5_SHORTNAME = SD5RebrandingUtil.getProductShortName();

    String SD5_FULLNAME = SD5RebrandingUtil.getProductFullName();

    String SD5_COMMANDNAME = SD5RebrandingUtil.getProductCommandName();

    String SMI_MIB = SD5RebrandingUtil.getSMIFileMIB();

    String SSM_MIB = SD5RebrandingUtil.getSSMFileMIB();

    String SD5_MIB = SD5RebrandingUtil.getSD5FileMIB();

    String SD5_START_SC_COMMANDNAME = SD5RebrandingUtil.getStartServiceCommandName();

    String SD5_STOP_SC_COMMANDNAME = SD5RebrandingUtil.getStopServiceCommandName();

    String SD5_PATH = SD5HomeUtil.getSD5RefinedHomePath();

    String SD5_HOME = SD5HomeUtil.getSD5HomePath();

    /**
     * Joined by plain concatenation with no separator added, as are the config and cache paths
     * below.
     */
    String SD5_HOME_EXETERNAL = SD5_HOME + "external/";

    String SD5_KEY = SD5RebrandingUtil.getProductKey();

    String SD5_WEB = SD5_SHORTNAME + "Web";

    String SD5_WEB_FILE = SD5_KEY + "web";

    String SD5_WEB_PROP = "agentweb.properties";

    String SD5_WEB_CONTEXT = "/" + SD5_NAME;

    String SD5_CONFIG_PATH = SD5_HOME + "config";

    String SD5_CACHE_PATH = SD5_HOME + "cache";

    String MANUFACTURE = SD5RebrandingUtil.getManufactureName();

    /**
     * On Windows this is the value of the "public" environment variable, null if it is unset;
     * elsewhere it is the config path.
     */
    String SD5_TRAY_PATH = PlatformUtil.isWindows() ? System.getenv("public") : SD5_CONFIG_PATH;

    String FLASH_BIOS_CACHE_FILE_PATH = StringUtil.apendStrings(SD5_CACHE_PATH, File.separator, "flashBiosCache");

    String FLASH_BIOS_CACHE_LOCK_FILE_PATH = StringUtil.apendStrings(SD5_CACHE_PATH, File.separator, "file.lock");

    /**
     * Paths.get inserts the platform separator itself, unlike the concatenated paths above.
     */
    String BMC_CREDENTIAL_CACHE = Paths.get(SD5_CACHE_PATH, "bmcCredential.properties").toString();

    String BMC_CREDENTIAL_CACHE_KEY = Paths.get(SD5_CACHE_PATH, ".bmcCredentialKey").toString();

    String BMC_CREDENTIAL_CACHE_KEY_LOCK = Paths.get(SD5_CACHE_PATH, ".bmcCredentialKey.lock").toString();

    String SSM_REST_REQUEST_ACCOUNT = "ssm_server";

    String WFTP_URL = "https://www.vendor.example/wftp";

    String LOCAL_IP = "127.0.0.1";

    String SAA_PRODUCT_SHORTNAME = SD5RebrandingUtil.getSaaProductShortName();
}
