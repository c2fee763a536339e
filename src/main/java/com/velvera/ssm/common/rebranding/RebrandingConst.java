/*
 * Maps each rebranding setting to the property name it is read under and to the fallback used when
 * that name is absent. SSMRebrandingUtil puts each DEFAULT_ value into a map keyed by its KEY_
 * string. It reads a key with Properties.getProperty(key, default) and caches the result per key,
 * so each value is resolved once until its cache is cleared. Interface fields are implicitly
 * public, static and final, so those modifiers change nothing.
 */
package com.velvera.ssm.common.rebranding;

import java.nio.file.Path;

public interface RebrandingConst {
    /**
     * RebrandingFileLoader looks this up as a resource on the thread's context class loader, so
     * the file must sit at the classpath root under exactly this name. If the file is missing,
     * that is logged and every value falls back to its default.
     */
    public static final String REBRANDING_NAME = "rebranding.properties";
    /**
     * A bare file name, so Path.of gives a relative path that resolves against the process working
     * directory when used for file access, not against the classpath.
     */
    public static final Path REBRANDING_PATH = Path.of(REBRANDING_NAME);

    /**
     * Each KEY_ string is the literal property name expected in the file, and the DEFAULT_ that
     * follows is returned when the file lacks it. Changing a KEY_ value makes existing files
     * quietly fall back to the default.
     */
    public static final String KEY_MANUFACTURE_NAME = "MANUFACTURE_NAME";
    public static final String DEFAULT_MANUFACTURE_NAME = "Velvera";

    public static final String KEY_PRODUCT_SHORTNAME = "PRODUCT_SHORTNAME";
    public static final String DEFAULT_PRODUCT_SHORTNAME = "SSM";

    /**
     * The lower-case form is a separate key, not derived from PRODUCT_SHORTNAME, so a file that
     * overrides one must also set the other to keep them consistent. The same holds for every
     * _LOWER and _UPPER pair below.
     */
    public static final String KEY_PRODUCT_SHORTNAME_LOWER = "PRODUCT_SHORTNAME_LOWER";
    public static final String DEFAULT_PRODUCT_SHORTNAME_LOWER = "ssm";

    public static final String KEY_PRODUCT_FULLNAME = "PRODUCT_FULLNAME";
    public static final String DEFAULT_PRODUCT_FULLNAME = "Velvera Server Manager";

    public static final String KEY_COPYRIGHT = "COPYRIGHT";
    public static final String DEFAULT_COPYRIGHT = "Copyright © 1993-2022 Super Micro Computer, Inc. All rights reserved.";

    public static final String KEY_SERVER_SERVICE = "SERVER_SERVICE";
    public static final String DEFAULT_SERVER_SERVICE = "ssmserver";

    public static final String KEY_WEB_SERVICE = "WEB_SERVICE";
    public static final String DEFAULT_WEB_SERVICE = "ssmweb";

    public static final String KEY_WEB_CONTEXT = "WEB_CONTEXT";
    public static final String DEFAULT_WEB_CONTEXT = "SSMWeb";

    public static final String KEY_SD5_PRODUCT_SHORTNAME = "SD5_PRODUCT_SHORTNAME";
    public static final String KEY_SD5_WEB_CONTEXT = "SD5_WEB_CONTEXT";
    public static final String DEFAULT_SD5_WEB_CONTEXT = "SuperDoctor5";
    public static final String DEFAULT_SD5_PRODUCT_SHORTNAME = "SD5";

    public static final String KEY_COMPANY_NAME = "COMPANY_NAME";
    /**
     * The key and default names differ here; SSMRebrandingUtil pairs KEY_COMPANY_NAME with
     * DEFAULT_PRODUCT_COMPANY_FULLNAME.
     */
    public static final String DEFAULT_PRODUCT_COMPANY_FULLNAME = "Super Micro Computer, Inc.";

    public static final String KEY_DB_SERVICE = "DB_SERVICE";
    public static final String DEFAULT_DB_SERVICE = "ssmbdb";

    public static final String KEY_WEB_APP_NAME = "WEB_APP_NAME";
    public static final String DEFAULT_WEB_APP_NAME = "SSMWeb";

    public static final String KEY_SERVER_APP_NAME = "SERVER_APP_NAME";
    public static final String DEFAULT_SERVER_APP_NAME = "SSMServer";

    public static final String KEY_DB_APP_NAME = "DB_APP_NAME";
    public static final String DEFAULT_DB_APP_NAME = "SSMDB";

    public static final String KEY_SUM_PRODUCT_SHORTNAME = "SUM_PRODUCT_SHORTNAME";
    public static final String KEY_SAA_PRODUCT_SHORTNAME = "SAA_PRODUCT_SHORTNAME";
    public static final String DEFAULT_SUM_PRODUCT_SHORTNAME = "SUM";
    public static final String DEFAULT_SAA_PRODUCT_SHORTNAME = "SAA";

    public static final String KEY_SUM_PRODUCT_SHORTNAME_LOWER = "SUM_PRODUCT_SHORTNAME_LOWER";
    /**
     * The property name is the full string shown, KEY_ prefix included, so a file must use exactly
     * that name to override this value.
     */
    public static final String KEY_SAA_PRODUCT_SHORTNAME_LOWER = "KEY_SAA_PRODUCT_SHORTNAME_LOWER";
    public static final String DEFAULT_SUM_PRODUCT_SHORTNAME_LOWER = "sum";
    public static final String DEFAULT_SAA_PRODUCT_SHORTNAME_LOWER = "saa";

    /**
     * The constant name ends in _COMMANDNAME, but the property name ends in _COMMAND, as for every
     * command key below; files must use the string values.
     */
    public static final String KEY_CHECK_SUM_COMMANDNAME = "CHECK_SUM_COMMAND";
    public static final String DEFAULT_CHECK_SUM_COMMANDNAME = "check_sum";

    public static final String KEY_SUM_PRODUCT_FULLNAME = "SUM_PRODUCT_FULLNAME";
    public static final String KEY_SAA_PRODUCT_FULLNAME = "SAA_PRODUCT_FULLNAME";
    public static final String DEFAULT_SUM_PRODUCT_FULLNAME = "Velvera Update Manager";
    public static final String DEFAULT_SAA_PRODUCT_FULLNAME = "SuperServer Automation Assistant";

    public static final String KEY_SDO_PRODUCT_SHORTNAME = "SDO_PRODUCT_SHORTNAME";
    public static final String DEFAULT_SDO_PRODUCT_SHORTNAME = "SDO";

    /**
     * Command names come in lower-camel and _UPPER variants, each read and cached on its own.
     * Server and web commands have both forms, while DB commands have only the lower-camel one.
     */
    public static final String KEY_CLEAR_PRODUCT_COMMANDNAME = "CLEAR_PRODUCT_COMMAND";
    public static final String DEFAULT_CLEAR_PRODUCT_COMMANDNAME = "clearSSM";
    public static final String KEY_START_SERVER_COMMANDNAME = "START_SERVER_COMMAND";
    public static final String DEFAULT_START_SERVER_COMMANDNAME = "startSSMServerService";
    public static final String KEY_START_SERVER_COMMANDNAME_UPPER = "START_SERVER_COMMAND_UPPER";
    public static final String DEFAULT_START_SERVER_COMMANDNAME_UPPER = "StartSSMServerService";
    public static final String KEY_STOP_SERVER_COMMANDNAME = "STOP_SERVER_COMMAND";
    public static final String DEFAULT_STOP_SERVER_COMMANDNAME = "stopSSMServerService";
    public static final String KEY_STOP_SERVER_COMMANDNAME_UPPER = "STOP_SERVER_COMMAND_UPPER";
    public static final String DEFAULT_STOP_SERVER_COMMANDNAME_UPPER = "StopSSMServerService";
    public static final String KEY_INSTALL_SERVER_COMMANDNAME = "INSTALL_SERVER_COMMAND";
    public static final String DEFAULT_INSTALL_SERVER_COMMANDNAME = "installSSMServerService";
    public static final String KEY_INSTALL_SERVER_COMMANDNAME_UPPER = "INSTALL_SERVER_COMMAND_UPPER";
    public static final String DEFAULT_INSTALL_SERVER_COMMANDNAME_UPPER = "InstallSSMServerService";
    public static final String KEY_UNINSTALL_SERVER_COMMANDNAME = "UNINSTALL_SERVER_COMMAND";
    public static final String DEFAULT_UNINSTALL_SERVER_COMMANDNAME = "uninstallSSMServerService";
    public static final String KEY_UNINSTALL_SERVER_COMMANDNAME_UPPER = "UNINSTALL_SERVER_COMMAND_UPPER";
    public static final String DEFAULT_UNINSTALL_SERVER_COMMANDNAME_UPPER = "UninstallSSMServerService";
    public static final String KEY_START_WEB_COMMANDNAME = "START_WEB_COMMAND";
    public static final String DEFAULT_START_WEB_COMMANDNAME = "startSSMWebService";
    public static final String KEY_START_WEB_COMMANDNAME_UPPER = "START_WEB_COMMAND_UPPER";
    public static final String DEFAULT_START_WEB_COMMANDNAME_UPPER = "StartSSMWebService";
    public static final String KEY_STOP_WEB_COMMANDNAME = "STOP_WEB_COMMAND";
    public static final String DEFAULT_STOP_WEB_COMMANDNAME = "stopSSMWebService";
    public static final String KEY_STOP_WEB_COMMANDNAME_UPPER = "STOP_WEB_COMMAND_UPPER";
    public static final String DEFAULT_STOP_WEB_COMMANDNAME_UPPER = "StopSSMWebService";
    public static final String KEY_INSTALL_WEB_COMMANDNAME = "INSTALL_WEB_COMMAND";
    public static final String DEFAULT_INSTALL_WEB_COMMANDNAME = "installSSMWebService";
    public static final String KEY_INSTALL_WEB_COMMANDNAME_UPPER = "INSTALL_WEB_COMMAND_UPPER";
    public static final String DEFAULT_INSTALL_WEB_COMMANDNAME_UPPER = "InstallSSMWebService";
    public static final String KEY_UNINSTALL_WEB_COMMANDNAME = "UNINSTALL_WEB_COMMAND";
    public static final String DEFAULT_UNINSTALL_WEB_COMMANDNAME = "uninstallSSMWebService";
    public static final String KEY_UNINSTALL_WEB_COMMANDNAME_UPPER = "UNINSTALL_WEB_COMMAND_UPPER";
    public static final String DEFAULT_UNINSTALL_WEB_COMMANDNAME_UPPER = "UninstallSSMWebService";
    public static final String KEY_START_DB_COMMANDNAME = "START_DB_COMMAND";
    public static final String DEFAULT_START_DB_COMMANDNAME = "startSSMBDBService";
    public static final String KEY_STOP_DB_COMMANDNAME = "STOP_DB_COMMAND";
    public static final String DEFAULT_STOP_DB_COMMANDNAME = "stopSSMBDBService";
    public static final String KEY_UNINSTALL_DB_COMMANDNAME = "UNINSTALL_DB_COMMAND";
    public static final String DEFAULT_UNINSTALL_DB_COMMANDNAME = "uninstallSSMDB";

    /**
     * A dot is valid in a properties key, so a line such as SMI.my=name sets this value.
     */
    public static final String KEY_SMI_MY = "SMI.my";
    public static final String DEFAULT_SMI_MY = "VELVERA-SMI.my";
    public static final String KEY_SSM_MY = "SSM.my";
    public static final String DEFAULT_SSM_MY = "VELVERA-SSM-MIB.my";
    public static final String KEY_SD5_MY = "SD5.my";
    public static final String DEFAULT_SD5_MY = "VELVERA-SD5-MIB.my";
    /**
     * A new KEY_/DEFAULT_ pair also needs an entry in SSMRebrandingUtil's static map. Without one,
     * a key absent from the file yields null, which getValue passes to ConcurrentHashMap.put, and
     * that throws NullPointerException.
     */
    public static final String KEY_HEALTH_MY = "HEALTH.my";
    public static final String DEFAULT_HEALTH_MY = "VELVERA-HEALTH-MIB.my";
}
