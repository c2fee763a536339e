package com.velvera.ssm.common.rebranding;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class get rebranding value by property name.
 * The properties file is read on first use,
 * each value is looked up only once
 * and kept in an internal cache.
 */
public class SSMRebrandingUtil {

    /**
     * Guards the check, load and store sequence in getValue and the reset in clearValuesCache.
     * This keeps the loader to one thread at a time and ensures a key is resolved once.
     */
    private static final Object valuesCacheLock = new Object();
    private static RebrandingFileLoader rebrandingLoader = new RebrandingFileLoader();
    /**
     * ConcurrentHashMap rejects null values and keys. Every key passed to getValue therefore needs
     * a non-null default below or an entry in the file, otherwise put throws NullPointerException.
     */
    private static Map<String, String> valuesCache = new ConcurrentHashMap<>();
    /**
     * Filled once during class initialization and only read afterwards.
     */
    private static Map<String, String> defaultValues = new HashMap<>();

    static {
        defaultValues.put(RebrandingConst.KEY_MANUFACTURE_NAME, RebrandingConst.DEFAULT_MANUFACTURE_NAME);
        defaultValues.put(RebrandingConst.KEY_PRODUCT_SHORTNAME, RebrandingConst.DEFAULT_PRODUCT_SHORTNAME);
        defaultValues.put(RebrandingConst.KEY_PRODUCT_SHORTNAME_LOWER, RebrandingConst.DEFAULT_PRODUCT_SHORTNAME_LOWER);
        defaultValues.put(RebrandingConst.KEY_PRODUCT_FULLNAME, RebrandingConst.DEFAULT_PRODUCT_FULLNAME);
        defaultValues.put(RebrandingConst.KEY_COPYRIGHT, RebrandingConst.DEFAULT_COPYRIGHT);
        defaultValues.put(RebrandingConst.KEY_SUM_PRODUCT_SHORTNAME, RebrandingConst.DEFAULT_SUM_PRODUCT_SHORTNAME);
        defaultValues.put(RebrandingConst.KEY_SAA_PRODUCT_SHORTNAME, RebrandingConst.DEFAULT_SAA_PRODUCT_SHORTNAME);
        defaultValues.put(RebrandingConst.KEY_SUM_PRODUCT_SHORTNAME_LOWER, RebrandingConst.DEFAULT_SUM_PRODUCT_SHORTNAME_LOWER);
        defaultValues.put(RebrandingConst.KEY_SAA_PRODUCT_SHORTNAME_LOWER, RebrandingConst.DEFAULT_SAA_PRODUCT_SHORTNAME_LOWER);
        defaultValues.put(RebrandingConst.KEY_SUM_PRODUCT_FULLNAME, RebrandingConst.DEFAULT_SUM_PRODUCT_FULLNAME);
        defaultValues.put(RebrandingConst.KEY_SAA_PRODUCT_FULLNAME, RebrandingConst.DEFAULT_SAA_PRODUCT_FULLNAME);
        defaultValues.put(RebrandingConst.KEY_CHECK_SUM_COMMANDNAME, RebrandingConst.DEFAULT_CHECK_SUM_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_SERVER_SERVICE, RebrandingConst.DEFAULT_SERVER_SERVICE);
        defaultValues.put(RebrandingConst.KEY_WEB_SERVICE, RebrandingConst.DEFAULT_WEB_SERVICE);
        defaultValues.put(RebrandingConst.KEY_WEB_CONTEXT, RebrandingConst.DEFAULT_WEB_CONTEXT);
        defaultValues.put(RebrandingConst.KEY_SD5_PRODUCT_SHORTNAME, RebrandingConst.DEFAULT_SD5_PRODUCT_SHORTNAME);
        defaultValues.put(RebrandingConst.KEY_SD5_WEB_CONTEXT, RebrandingConst.DEFAULT_SD5_WEB_CONTEXT);
        defaultValues.put(RebrandingConst.KEY_COMPANY_NAME, RebrandingConst.DEFAULT_PRODUCT_COMPANY_FULLNAME);
        defaultValues.put(RebrandingConst.KEY_DB_SERVICE, RebrandingConst.DEFAULT_DB_SERVICE);
        defaultValues.put(RebrandingConst.KEY_WEB_APP_NAME, RebrandingConst.DEFAULT_WEB_APP_NAME);
        defaultValues.put(RebrandingConst.KEY_SERVER_APP_NAME, RebrandingConst.DEFAULT_SERVER_APP_NAME);
        defaultValues.put(RebrandingConst.KEY_DB_APP_NAME, RebrandingConst.DEFAULT_DB_APP_NAME);
        defaultValues.put(RebrandingConst.KEY_SDO_PRODUCT_SHORTNAME, RebrandingConst.DEFAULT_SDO_PRODUCT_SHORTNAME);
        defaultValues.put(RebrandingConst.KEY_CLEAR_PRODUCT_COMMANDNAME, RebrandingConst.DEFAULT_CLEAR_PRODUCT_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_START_SERVER_COMMANDNAME, RebrandingConst.DEFAULT_START_SERVER_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_START_SERVER_COMMANDNAME_UPPER, RebrandingConst.DEFAULT_START_SERVER_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_STOP_SERVER_COMMANDNAME, RebrandingConst.DEFAULT_STOP_SERVER_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_STOP_SERVER_COMMANDNAME_UPPER, RebrandingConst.DEFAULT_STOP_SERVER_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_INSTALL_SERVER_COMMANDNAME, RebrandingConst.DEFAULT_INSTALL_SERVER_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_INSTALL_SERVER_COMMANDNAME_UPPER, RebrandingConst.DEFAULT_INSTALL_SERVER_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_UNINSTALL_SERVER_COMMANDNAME, RebrandingConst.DEFAULT_UNINSTALL_SERVER_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_UNINSTALL_SERVER_COMMANDNAME_UPPER, RebrandingConst.DEFAULT_UNINSTALL_SERVER_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_START_WEB_COMMANDNAME, RebrandingConst.DEFAULT_START_WEB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_START_WEB_COMMANDNAME_UPPER, RebrandingConst.DEFAULT_START_WEB_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_STOP_WEB_COMMANDNAME, RebrandingConst.DEFAULT_STOP_WEB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_STOP_WEB_COMMANDNAME_UPPER, RebrandingConst.DEFAULT_STOP_WEB_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_INSTALL_WEB_COMMANDNAME, RebrandingConst.DEFAULT_INSTALL_WEB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_INSTALL_WEB_COMMANDNAME_UPPER, RebrandingConst.DEFAULT_INSTALL_WEB_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_UNINSTALL_WEB_COMMANDNAME, RebrandingConst.DEFAULT_UNINSTALL_WEB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_UNINSTALL_WEB_COMMANDNAME_UPPER, RebrandingConst.DEFAULT_UNINSTALL_WEB_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_START_DB_COMMANDNAME, RebrandingConst.DEFAULT_START_DB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_STOP_DB_COMMANDNAME, RebrandingConst.DEFAULT_STOP_DB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_UNINSTALL_DB_COMMANDNAME, RebrandingConst.DEFAULT_UNINSTALL_DB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_SMI_MY, RebrandingConst.DEFAULT_SMI_MY);
        defaultValues.put(RebrandingConst.KEY_SSM_MY, RebrandingConst.DEFAULT_SSM_MY);
        defaultValues.put(RebrandingConst.KEY_SD5_MY, RebrandingConst.DEFAULT_SD5_MY);
        defaultValues.put(RebrandingConst.KEY_HEALTH_MY, RebrandingConst.DEFAULT_HEALTH_MY);
    }

    /**
     * Static members only; no instances.
     */
    private SSMRebrandingUtil() {
    }

    /**
     * Every lookup takes valuesCacheLock, cache hits included. A key present in the file wins over
     * its default even when its value is empty: "PRODUCT_SHORTNAME=" yields "" rather than SSM. A
     * value stays cached until clearValuesCache, so later edits to the file are not seen.
     */
    private static String getValue(String key) {
        synchronized (valuesCacheLock) {
            if (valuesCache.containsKey(key)) {
                return valuesCache.get(key);
            }

            // Only the loader's first call reads the file; later cache misses reuse its table.
            Properties properties = rebrandingLoader.loadProperties();
            String name;
            if (properties == null) {
                name = defaultValues.get(key);
            } else {
                name = properties.getProperty(key, defaultValues.get(key));
            }
            // Defaults are cached too, so when the file is missing a key is still resolved only
            // once.
            valuesCache.put(key, name);
            return name;
        }
    }

    /**
     * Both have to be cleared together. Clearing only the cache would refill it from the loader's
     * old table, and clearing only the loader would leave stale cached values. Properties objects
     * already handed out keep reading the old table.
     */
    static void clearValuesCache() {
        synchronized (valuesCacheLock) {
            valuesCache.clear();
            rebrandingLoader.clear();
        }
    }

    //---------------------------------------------------------------------------------------------
    // Manufacture name.

    /**
     * Get manufacture name from cache or rebranding properties file.
     *
     * @return String manufacture name
     */
    public static String getManufactureName() {
        return getValue(RebrandingConst.KEY_MANUFACTURE_NAME);
    }

    //---------------------------------------------------------------------------------------------
    // SSM name.

    /**
     * Get SSM short name.
     */
    public static String getProductShortName() {
        return getValue(RebrandingConst.KEY_PRODUCT_SHORTNAME);
    }

    /**
     * Get SSM lower case short name.
     */
    public static String getProductShortNameLower() {
        // Not derived from PRODUCT_SHORTNAME. A rebrand that changes the short name has to set
        // PRODUCT_SHORTNAME_LOWER as well, or this keeps returning ssm.
        return getValue(RebrandingConst.KEY_PRODUCT_SHORTNAME_LOWER);
    }

    /**
     * Get SSM copyright.
     */
    public static String getCopyRight() {
        return getValue(RebrandingConst.KEY_COPYRIGHT);
    }

    /**
     * Get SSM full name.
     */
    public static String getProductFullName() {
        return getValue(RebrandingConst.KEY_PRODUCT_FULLNAME);
    }

    //---------------------------------------------------------------------------------------------
    // SUM name.

    /**
     * Get SUM short name.
     */
    public static String getSumProductShortName() {
        return getValue(RebrandingConst.KEY_SUM_PRODUCT_SHORTNAME);
    }

    /**
     * Get SAA short name.
     */
    public static String getSaaProductShortName() {
        return getValue(RebrandingConst.KEY_SAA_PRODUCT_SHORTNAME);
    }

    /**
     * Get SUM lower case short name.
     */
    public static String getSumProductShortNameLower() {
        // Independent of SUM_PRODUCT_SHORTNAME; without its own entry this stays sum.
        return getValue(RebrandingConst.KEY_SUM_PRODUCT_SHORTNAME_LOWER);
    }

    /**
     * Get SAA lower case short name.
     */
    public static String getSaaProductShortNameLower() {
        // Looked up under the file key KEY_SAA_PRODUCT_SHORTNAME_LOWER, prefix included; the
        // default is saa.
        return getValue(RebrandingConst.KEY_SAA_PRODUCT_SHORTNAME_LOWER);
    }

    /**
     * Get SUM full name.
     */
    public static String getSumProductFullName() {
        return getValue(RebrandingConst.KEY_SUM_PRODUCT_FULLNAME);
    }

    /**
     * Get check_sum command name.
     */
    public static String getCheckSumCommandName() {
        // Looked up under the file key CHECK_SUM_COMMAND; the default is check_sum.
        return getValue(RebrandingConst.KEY_CHECK_SUM_COMMANDNAME);
    }

    //---------------------------------------------------------------------------------------------
    // Service name.

    /**
     * Get server service name.
     */
    public static String getServerService() {
        return getValue(RebrandingConst.KEY_SERVER_SERVICE);
    }

    /**
     * Get web service name.
     */
    public static String getWebService() {
        return getValue(RebrandingConst.KEY_WEB_SERVICE);
    }

    /**
     * Get web context name.
     */
    public static String getWebContext() {
        // Read separately from getWebAppName even though both default to SSMWeb.
        return getValue(RebrandingConst.KEY_WEB_CONTEXT);
    }

    //---------------------------------------------------------------------------------------------
    // SD5 name.

    /**
     * Get SD5 short name.
     */
    public static String getSD5ProductShortName() {
        return getValue(RebrandingConst.KEY_SD5_PRODUCT_SHORTNAME);
    }

    /**
     * Get SD5 web context name.
     */
    public static String getSD5WebContext() {
        return getValue(RebrandingConst.KEY_SD5_WEB_CONTEXT);
    }

    //---------------------------------------------------------------------------------------------
    // Company name.

    /**
     * Get company name.
     */
    public static String getProductCompanyFullName() {
        // Looked up under the file key COMPANY_NAME.
        return getValue(RebrandingConst.KEY_COMPANY_NAME);
    }

    //---------------------------------------------------------------------------------------------
    // Db service name.

    /**
     * Get db service name.
     */
    public static String getDbService() {
        // Default ssmbdb. This entry is separate from DB_APP_NAME, whose default is SSMDB.
        return getValue(RebrandingConst.KEY_DB_SERVICE);
    }

    //---------------------------------------------------------------------------------------------
    // Server/Web/DB app name.

    /**
     * Get web app name.
     */
    public static String getWebAppName() {
        return getValue(RebrandingConst.KEY_WEB_APP_NAME);
    }

    /**
     * Get server app name.
     */
    public static String getServerAppName() {
        return getValue(RebrandingConst.KEY_SERVER_APP_NAME);
    }

    /**
     * Get Db app name.
     */
    public static String getDbAppName() {
        return getValue(RebrandingConst.KEY_DB_APP_NAME);
    }

    //---------------------------------------------------------------------------------------------
    // SDO product short name.

    /**
     * Get SDO product short name.
     */
    public static String getSdoProductShortName() {
        return getValue(RebrandingConst.KEY_SDO_PRODUCT_SHORTNAME);
    }

    //---------------------------------------------------------------------------------------------
    //Command names.

    /**
     * Get clean SSM data cmd name.
     */
    public static String getClearProductCommand() {
        return getValue(RebrandingConst.KEY_CLEAR_PRODUCT_COMMANDNAME);
    }

    /**
     * Get start server service cmd name.
     */
    public static String getStartServerServiceCommand() {
        return getValue(RebrandingConst.KEY_START_SERVER_COMMANDNAME);
    }

    /**
     * Get stop server service cmd name.
     */
    public static String getStopServerServiceCommand() {
        return getValue(RebrandingConst.KEY_STOP_SERVER_COMMANDNAME);
    }

    /**
     * Get install server service cmd name.
     */
    public static String getInstallServerServiceCommand() {
        return getValue(RebrandingConst.KEY_INSTALL_SERVER_COMMANDNAME);
    }

    /**
     * Get uninstall server service cmd name.
     */
    public static String getUninstallServerServiceCommand() {
        return getValue(RebrandingConst.KEY_UNINSTALL_SERVER_COMMANDNAME);
    }

    /**
     * Get start server service cmd name.
     */
    public static String getStartServerServiceCommandUpper() {
        // Reads START_SERVER_COMMAND_UPPER, an entry separate from getStartServerServiceCommand;
        // the default is StartSSMServerService.
        return getValue(RebrandingConst.KEY_START_SERVER_COMMANDNAME_UPPER);
    }

    /**
     * Get stop server service cmd name.
     */
    public static String getStopServerServiceCommandUpper() {
        return getValue(RebrandingConst.KEY_STOP_SERVER_COMMANDNAME_UPPER);
    }

    /**
     * Get install server service cmd name.
     */
    public static String getInstallServerServiceCommandUpper() {
        return getValue(RebrandingConst.KEY_INSTALL_SERVER_COMMANDNAME_UPPER);
    }

    /**
     * Get uninstall server service cmd name.
     */
    public static String getUninstallServerServiceCommandUpper() {
        return getValue(RebrandingConst.KEY_UNINSTALL_SERVER_COMMANDNAME_UPPER);
    }

    /**
     * Get start web service cmd name.
     */
    public static String getStartWebServiceCommand() {
        return getValue(RebrandingConst.KEY_START_WEB_COMMANDNAME);
    }

    /**
     * Get stop web service cmd name.
     */
    public static String getStopWebServiceCommand() {
        return getValue(RebrandingConst.KEY_STOP_WEB_COMMANDNAME);
    }

    /**
     * Get install web service cmd name.
     */
    public static String getInstallWebServiceCommand() {
        return getValue(RebrandingConst.KEY_INSTALL_WEB_COMMANDNAME);
    }

    /**
     *  Get uninstall web service cmd name.
     */
    public static String getUninstallWebServiceCommand() {
        return getValue(RebrandingConst.KEY_UNINSTALL_WEB_COMMANDNAME);
    }

    /**
     * Get start web service cmd name.
     */
    public static String getStartWebServiceCommandUpper() {
        // Reads START_WEB_COMMAND_UPPER, an entry separate from getStartWebServiceCommand; the
        // default is StartSSMWebService.
        return getValue(RebrandingConst.KEY_START_WEB_COMMANDNAME_UPPER);
    }

    /**
     * Get stop web service cmd name.
     */
    public static String getStopWebServiceCommandUpper() {
        return getValue(RebrandingConst.KEY_STOP_WEB_COMMANDNAME_UPPER);
    }

    /**
     * Get install web service cmd name.
     */
    public static String getInstallWebServiceCommandUpper() {
        return getValue(RebrandingConst.KEY_INSTALL_WEB_COMMANDNAME_UPPER);
    }

    /**
     * Get uninstall web service cmd name.
     */
    public static String getUninstallWebServiceCommandUpper() {
        return getValue(RebrandingConst.KEY_UNINSTALL_WEB_COMMANDNAME_UPPER);
    }

    /**
     * Get start db cmd name.
     */
    public static String getStartDbServiceCommand() {
        return getValue(RebrandingConst.KEY_START_DB_COMMANDNAME);
    }

    /**
     * Get stop db cmd name.
     */
    public static String getStopDbServiceCommand() {
        return getValue(RebrandingConst.KEY_STOP_DB_COMMANDNAME);
    }

    /**
     * Get uninstall db cmd name.
     */
    public static String getUninstallDbServiceCommand() {
        return getValue(RebrandingConst.KEY_UNINSTALL_DB_COMMANDNAME);
    }

    /**
     * Get SMI mib name.
     */
    public static String getSmiMibFileName() {
        // The file key contains a dot: SMI.my. The default is VELVERA-SMI.my.
        return getValue(RebrandingConst.KEY_SMI_MY);
    }

    /**
     * Get SSM mib name.
     */
    public static String getSsmMibFileName() {
        return getValue(RebrandingConst.KEY_SSM_MY);
    }

    /**
     * Get SD5 mib name.
     */
    public static String getSd5MibFileName() {
        return getValue(RebrandingConst.KEY_SD5_MY);
    }

    /**
     * Get health mib name.
     */
    public static String getHealthMibFileName() {
        return getValue(RebrandingConst.KEY_HEALTH_MY);
    }
}
