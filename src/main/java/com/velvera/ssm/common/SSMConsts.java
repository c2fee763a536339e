/*
 * Gathers the product's names, file names, service names and shell command strings as interface
 * constants. Most values come from the rebranding getters and are evaluated once, in declaration
 * order, when the interface is first initialized. Later constants are built from earlier ones with
 * String.format or concatenation. The service command strings combine an OS-specific pattern with
 * a service name, and the config file names are what the config folder lookup chooses between by
 * OS and autotest mode.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.rebranding.SSMRebrandingUtil;

import java.util.Locale;

public interface SSMConsts {

    /**
     * Evaluated only at interface initialization, so a changed rebranding configuration is not
     * reflected in these fields for the life of the loaded interface; clearing a rebranding cache
     * does not recompute them.
     */
    public static final String SSM_SHORTNAME = SSMRebrandingUtil
            .getProductShortName();
    public static final String SSM_FULLNAME = SSMRebrandingUtil
            .getProductFullName();
    public static final String SSM_SHORTNAME_LOWERCASE = SSMRebrandingUtil
            .getProductShortNameLower();
    public static final String SSM_SERVER_SERVICE = SSMRebrandingUtil.getServerService();
    public static final String SSM_WEB_SERVICE = SSMRebrandingUtil.getWebService();
    public static final String SSM_WEB_CONTEXT = SSMRebrandingUtil.getWebContext();
    public static final String SSM_MANUFACTURE = SSMRebrandingUtil.getManufactureName();
    public static final String SSM_DB_SERVICE = SSMRebrandingUtil.getDbService();
    public static final String COMPANY_NAME = SSMRebrandingUtil.getProductCompanyFullName();
    public static final String SUM_PRODUCT_SHORTNAME = SSMRebrandingUtil.getSumProductShortName();
    public static final String SUM_PRODUCT_SHORTNAME_LOWER = SSMRebrandingUtil.getSumProductShortNameLower();
    public static final String SAA_PRODUCT_SHORTNAME = SSMRebrandingUtil.getSaaProductShortName();
    public static final String SAA_PRODUCT_SHORTNAME_LOWER = SSMRebrandingUtil.getSaaProductShortNameLower();
    public static final String SUM_PRODUCT_FULLNAME = SSMRebrandingUtil.getSumProductFullName();
    public static final String CHECK_SUM_COMMANDNAME = SSMRebrandingUtil.getCheckSumCommandName();
    public static final String SDO_PRODUCT_SHORTNAME = SSMRebrandingUtil.getSdoProductShortName();
    public static final String SD5_SHORTNAME = SSMRebrandingUtil.getSD5ProductShortName();
    /**
     * Locale.ENGLISH keeps lowercasing independent of the default locale (in a Turkish locale "I"
     * would otherwise become a dotless i). This line must stay below SD5_SHORTNAME, and a null
     * from that getter would make interface initialization fail.
     */
    public static final String SD5_SHORTNAME_LOWER = SD5_SHORTNAME.toLowerCase(Locale.ENGLISH);

    // SSM
    public static final String SSM_VERSION = String.format("%s version:", SSM_SHORTNAME);
    /**
     * Calls the getter directly instead of reusing SSM_SHORTNAME; the format adds a " Server"
     * suffix, so a short name "ABC" gives "ABC Server".
     */
    public static final String SSM_SERVER = String.format("%s Server", SSMRebrandingUtil.getProductShortName());
    public static final String SSM_WEB = String.format("%s Web", SSMRebrandingUtil.getProductShortName());
    public static final String KEY_ACTIVATION_EXPORT_MAC_FILENAME = String
            .format("%s_mymacs.txt", SSM_SHORTNAME);
    public static final String USER_GUIDE_FILENAME = String.format(
            "%s_UserGuide.pdf", SSMRebrandingUtil.getProductShortName());
    public static final String REST_DEVELOPER_GUIDE_FILENAME = String.format(
            "%s_REST_DeveloperGuide.html", SSMRebrandingUtil
                    .getProductShortName());
    /**
     * Literal-only constants like these are compile-time constants, so callers get them inlined at
     * compile time, and reading them does not trigger initialization of the getter-based fields.
     */
    public static final String WICKET_PROPERTIES_FILENAME = "ssmweb_wicket.properties";;
    public static final String WEB_PROPERTIES_FILENAME = "web.properties";
    public static final String SERVER_PROPERTIES_FILENAME = "server.properties";
    public static final String TRUST_CERT_FILENAME = "trust_certs";
    public static final String KEYSTORE_PASSWD = "<keystore-password>";


    // SD5
    public static final String SD5_WEB_CMD = String.format("%s Web", SSMRebrandingUtil.getSD5ProductShortName());;

    public static final String SD5_WEB_CONTEXT = SSMRebrandingUtil.getSD5WebContext();

    /**
     * The short name plus " Basic", so "ABC" gives "ABC Basic".
     */
    public static final String BASIC_AUTH_ENTRT_POINT_NAME = String.format(
            "%s Basic", SSMRebrandingUtil.getProductShortName());
    public static final String WEB_APP_NAME = SSMRebrandingUtil.getWebAppName();
    public static final String SERVER_APP_NAME = SSMRebrandingUtil.getServerAppName();
    public static final String DB_APP_NAME = SSMRebrandingUtil.getDbAppName();
    public static final String CLEAR_PRODUCT_COMMANDNAME = SSMRebrandingUtil.getClearProductCommand();
    public static final String START_SERVER_COMMANDNAME = SSMRebrandingUtil.getStartServerServiceCommand();
    public static final String STOP_SERVER_COMMANDNAME = SSMRebrandingUtil.getStopServerServiceCommand();
    public static final String INSTALL_SERVER_COMMANDNAME = SSMRebrandingUtil.getInstallServerServiceCommand();
    public static final String UNINSTALL_SERVER_COMMANDNAME = SSMRebrandingUtil.getUninstallServerServiceCommand();
    public static final String START_WEB_COMMANDNAME = SSMRebrandingUtil.getStartWebServiceCommand();
    public static final String STOP_WEB_COMMANDNAME = SSMRebrandingUtil.getStopWebServiceCommand();
    public static final String INSTALL_WEB_COMMANDNAME = SSMRebrandingUtil.getInstallWebServiceCommand();
    public static final String UNINSTALL_WEB_COMMANDNAME = SSMRebrandingUtil.getUninstallWebServiceCommand();
    public static final String START_DB_COMMANDNAME = SSMRebrandingUtil.getStartDbServiceCommand();
    public static final String STOP_DB_COMMANDNAME = SSMRebrandingUtil.getStopDbServiceCommand();
    public static final String UNINSTALL_DB_COMMANDNAME = SSMRebrandingUtil.getUninstallDbServiceCommand();

    public static final String SMI_MIB_FILE_NAME = SSMRebrandingUtil.getSmiMibFileName();
    public static final String SSM_MIB_FILE_NAME = SSMRebrandingUtil.getSsmMibFileName();
    public static final String SD5_MIB_FILE_NAME = SSMRebrandingUtil.getSd5MibFileName();
    public static final String HEALTH_MIB_FILE_NAME = SSMRebrandingUtil.getHealthMibFileName();

    public static final String ENV_KEY_APP_MODE = "app.mode";

    /**
     * Builds a DNS-SD service type from the web service name: a service named "webx" yields
     * "_webx._tcp.local.".
     */
    public static final String JMDNS_SERVICE_TYPE_NAME = String.format("_%s._tcp.local.",
                SSMRebrandingUtil.getWebService());

    /**
     * Built from the lowercase short name, so a short name "abc" gives "abc_job".
     */
    public static final String WEB_EVENT_CONTEXT_NAME = String.format("%s_job", SSM_SHORTNAME_LOWERCASE);

    /**
     * Each pattern takes exactly one %s for the service name; the Linux patterns all go through
     * the service command.
     */
    public static final String START_SERVICE_PATTERN_LINUX = "service %s start";
    public static final String STOP_SERVICE_PATTERN_LINUX = "service %s stop";
    public static final String RESTART_SERVICE_PATTERN_LINUX = "service %s restart";
    public static final String SERVICE_STATUS_PATTERN_LINUX = "service %s status";

    /**
     * On Windows, stopping uses net stop, while starting uses sc start, except for the database
     * service, which has its own net start pattern.
     */
    public static final String STOP_SERVICE_PATTERN_WINDOWS = "net stop %s";
    public static final String START_DB_SERVICE_PATTERN_WINDOWS = "net start %s";
    public static final String START_SERVICE_PATTERN_WINDOWS = "sc start %s";
    public static final String SERVICE_STATUS_PATTERN_WINDOWS = "sc query %s";


    /**
     * Example: with a server service named "srv", this yields "service srv start", and the Windows
     * start line below yields "sc start srv". A null service name would be formatted as the text
     * "null".
     */
    public static final String START_SERVER_SERVICE_LINUX = String.format(START_SERVICE_PATTERN_LINUX, SSM_SERVER_SERVICE);
    public static final String STOP_SERVER_SERVICE_LINUX = String.format(STOP_SERVICE_PATTERN_LINUX, SSM_SERVER_SERVICE);
    public static final String RESTART_SERVER_SERVICE_LINUX = String.format(RESTART_SERVICE_PATTERN_LINUX, SSM_SERVER_SERVICE);

    public static final String STOP_SERVER_SERVICE_WINDOWS = String.format(STOP_SERVICE_PATTERN_WINDOWS, SSM_SERVER_SERVICE);
    public static final String START_SERVER_SERVICE_WINDOWS = String.format(START_SERVICE_PATTERN_WINDOWS, SSM_SERVER_SERVICE);

    public static final String START_WEB_SERVICE_LINUX = String.format(START_SERVICE_PATTERN_LINUX, SSM_WEB_SERVICE);
    public static final String STOP_WEB_SERVICE_LINUX = String.format(STOP_SERVICE_PATTERN_LINUX, SSM_WEB_SERVICE);
    public static final String RESTART_WEB_SERVICE_LINUX = String.format(RESTART_SERVICE_PATTERN_LINUX, SSM_WEB_SERVICE);

    public static final String STOP_WEB_SERVICE_WINDOWS = String.format(STOP_SERVICE_PATTERN_WINDOWS, SSM_WEB_SERVICE);
    public static final String START_WEB_SERVICE_WINDOWS = String.format(START_SERVICE_PATTERN_WINDOWS, SSM_WEB_SERVICE);

    public static final String START_DB_SERVICE_LINUX = String.format(START_SERVICE_PATTERN_LINUX, SSM_DB_SERVICE);
    public static final String STOP_DB_SERVICE_LINUX = String.format(STOP_SERVICE_PATTERN_LINUX, SSM_DB_SERVICE);
    public static final String RESTART_DB_SERVICE_LINUX = String.format(RESTART_SERVICE_PATTERN_LINUX, SSM_DB_SERVICE);
    public static final String DB_SERVICE_STATUS_LINUX = String.format(SERVICE_STATUS_PATTERN_LINUX, SSM_DB_SERVICE);

    /**
     * Uses the net start pattern rather than sc start, unlike the server and web start commands.
     */
    public static final String START_DB_SERVICE_WINDOWS = String.format(START_DB_SERVICE_PATTERN_WINDOWS, SSM_DB_SERVICE);
    public static final String STOP_DB_SERVICE_WINDOWS = String.format(STOP_SERVICE_PATTERN_WINDOWS, SSM_DB_SERVICE);
    public static final String DB_SERVICE_STATUS_WINDOWS = String.format(SERVICE_STATUS_PATTERN_WINDOWS, SSM_DB_SERVICE);

    /**
     * Prefix only; a short name "ABC" gives "ABC_Backup_Data".
     */
    public static final String BACKUP_DATA_FILE_NAME_PREFIX = SSM_SHORTNAME + "_Backup_Data";

    /**
     * The config folder lookup picks among these four names: the Windows or Linux name by
     * platform, and the autotest variant when the VELVERA_SSM_MODE environment variable or system
     * property equals AUTOTEST.
     */
    public static final String INSTANCE_CFG = SSMRebrandingUtil.getProductShortNameLower()+ "_instance.cfg";
    public static final String WIN_CFG = SSMRebrandingUtil.getProductShortNameLower() + "_win.cfg";
    public static final String WIN_AUTOTEST_CFG = SSMRebrandingUtil.getProductShortNameLower() + "_win_autotest.cfg";
    public static final String LINUX_CFG = SSMRebrandingUtil.getProductShortNameLower() + "_linux.cfg";
    public static final String LINUX_AUTOTEST_CFG = SSMRebrandingUtil.getProductShortNameLower() + "_linux_autotest.cfg";
    /**
     * Environment variable name formed from the short name as given, e.g. "ABC_HOME".
     */
    public static final String HOME_ENV_KEY = SSMRebrandingUtil.getProductShortName() + "_HOME";

    /**
     * The SQL script names share the lowercase short-name prefix, e.g. "abc-postgresql.sql" and
     * "abc-funcs-postgresql.sql".
     */
    public static final String SCHEMA_SQL = SSM_SHORTNAME_LOWERCASE + "-postgresql.sql";
    public static final String FUNCS_SCHEMA_SQL = SSM_SHORTNAME_LOWERCASE + "-funcs-postgresql.sql";
    public static final String INSERT_USERS_SQL = SSM_SHORTNAME_LOWERCASE + "-data-insert-users.sql";
    public static final String CREATE_VIEW_SQL = SSM_SHORTNAME_LOWERCASE + "-data-create-view.sql";
}
