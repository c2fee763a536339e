package com.velvera.ssm.bmc;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class <code>CoreConfig</code> reads configurations from user setting.
 *
 */
public class CoreConfig {
    /**
     * The same key is also written as a literal in reloadSupportIPMIBmcGuid(); change both
     * together.
     */
    private static final String SUPPORT_IPMI_BMC_GUID_KEY = "support_ipmi_bmc_guid";

    /**
     * This class is private to prevent creating a new one.
     */
    private CoreConfig() {
    }

    private static Logger logger = LoggerFactory.getLogger(CoreConfig.class);

    /**
     * This is a relative path; reload() resolves it through SsmHomeUtil.getPath.
     */
    static final String configPath = "shared/builtin/config/check_ipmi.properties";

    /**
     * Config file path
     */
    private static String PROPERTIES_FILE_PATH = null;
    /**
     * Store smc_rakp_detection key
     */
    private static boolean AUTO_DETECTION;
    /**
     * Store caseopen_delay time
     */
    private static int CASEOPEN_DELAY_TIME;
    /**
     * Store socket_timeout in config
     */
    private static int SOCKET_TIMEOUT;
    /**
     * The retry count for IPMI detection.
     */
    private static int RETRY_COUNT_FOR_IPMI_DETECTION;
    /**
     * The retry count for IPMI operation.
     */
    private static int RETRY_COUNT_FOR_IPMI_OPERATION;
    /**
     * guid of the server support IPMI
     */
    private static String SUPPORT_IPMI_BMC_GUID;
    /**
     * the time of modifying config file.
     */
    private static long CONFIG_FILE_LAST_MODIFIED_TIME;

    private static int SHARED_SESSION_CLEANER_THREAD_SIZE;

    static {
        // Static initializers run in source order, so logger and the fields above are set before
        // this runs. Moving PROPERTIES_FILE_PATH's "= null" below this block would wipe the path
        // that reload() sets.
        CoreConfig.reload();
    }

    /**
     * Get whether enable SmcRakp.
     * @return true or false
     */
    public static boolean isSmcRakpAutoDetection() {
        return AUTO_DETECTION;
    }

    /**
     * Get the caseopen delay time
     * @return the caseopen delay time
     */

    public static int getCaseopenDelayTime() {
        return CASEOPEN_DELAY_TIME;
    }

    public static int getSocketTimeout() {
        return SOCKET_TIMEOUT;
    }

    /**
     * Get the retry count for IPMI detection.
     * @return The retry count.
     */
    public static int getRetryCountForIpmiDetection() {
        return RETRY_COUNT_FOR_IPMI_DETECTION;
    }

    /**
     * Get the retry count for IPMI operation.
     * @return The retry count.
     */
    public static int getRetryCountForIpmiOperation() {
        return RETRY_COUNT_FOR_IPMI_OPERATION;
    }

    /**
     * Get the guid of the server support IPMI
     * @return the guid of the server support IPMI
     */
    public static String getSupportIpmiBmcGuid() {
        // Every call checks the file's modification time on disk, so an edited guid is picked up
        // without a full reload(). The other settings are refreshed only by reload().
        reloadSupportIPMIBmcGuid();
        return SUPPORT_IPMI_BMC_GUID;
    }

    /**
     * Get the SHARED_SESSION_CLEANER_THREAD_SIZE, it stands for maximum concurrent thread size
     * of cleaning obsolete session on all BMCs.
     */
    public static int getSharedSessionSleanerThreadSize() {
        return SHARED_SESSION_CLEANER_THREAD_SIZE;
    }

    /**
     * Check whether config file change and if it changed, re-read it.
     */
    public static void reloadSupportIPMIBmcGuid() {
        // File.lastModified() returns 0 for a missing or unreadable file. A file absent both at
        // reload() and now is never re-read, while deleting it counts as a change. Any difference
        // triggers a read, including an older time.
        long lastModifiedTime = (new File(PROPERTIES_FILE_PATH)).lastModified();
        if (CONFIG_FILE_LAST_MODIFIED_TIME == lastModifiedTime) {
            return;
        }

        // Reload props from config file
        SUPPORT_IPMI_BMC_GUID = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "support_ipmi_bmc_guid", "", String::valueOf);
        // Stored after the read, so the next check compares against the version just read.
        CONFIG_FILE_LAST_MODIFIED_TIME = lastModifiedTime;
    }

    /**
     * Reload configuration from file.
     *
     */
    public static void reload() {
        PROPERTIES_FILE_PATH = SsmHomeUtil.getPath(configPath);
        // Taken before the properties are read. An edit made during the read leaves a newer time
        // on disk, so the guid is read again on the next check.
        CONFIG_FILE_LAST_MODIFIED_TIME = (new File(PROPERTIES_FILE_PATH)).lastModified();

        AUTO_DETECTION = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "smc_rakp_detection", Boolean.TRUE, Boolean::parseBoolean);
        CASEOPEN_DELAY_TIME = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "caseopen_delaytime", 3600);
        SOCKET_TIMEOUT = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "ipmi_sockettimeout", 8);
        RETRY_COUNT_FOR_IPMI_DETECTION = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "retrycount_ipmi_detection", 3);
        int retrycount_ipmi_operation = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "retrycount_ipmi_operation", 3);
        // -1 leaves GlobalDefine.retryCount and RETRY_COUNT_FOR_IPMI_OPERATION unchanged, which is
        // 0 for the field on first load. Any other value, including 0 or other negatives, is
        // copied to both.
        if (retrycount_ipmi_operation != -1) {
            GlobalDefine.retryCount = retrycount_ipmi_operation;
            RETRY_COUNT_FOR_IPMI_OPERATION = retrycount_ipmi_operation;
        }
        SUPPORT_IPMI_BMC_GUID = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, SUPPORT_IPMI_BMC_GUID_KEY, "", String::valueOf);
        SHARED_SESSION_CLEANER_THREAD_SIZE = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "shared_session_cleaner_thread_size", 50);

        // The guard skips building the seven-value varargs array and boxing the numbers when debug
        // logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug(
                    "config_file_last_modified_date={},smc_rakp_detection={}, caseopen_delaytime={}, "
                    + "ipmi_sockettimeout={}, retrycount_ipmi_detection={}, retrycount_ipmi_operation={}, shared_session_cleaner_thread_size={}",
                    CONFIG_FILE_LAST_MODIFIED_TIME, AUTO_DETECTION, CASEOPEN_DELAY_TIME, SOCKET_TIMEOUT,
                    RETRY_COUNT_FOR_IPMI_DETECTION, retrycount_ipmi_operation, SHARED_SESSION_CLEANER_THREAD_SIZE);
        }
    }

}
