/*
 * Shared constants for Redfish commands. They cover the auth header and token names, file names
 * for export and import, HTTPS scheme and port, firmware action names, retry settings, and task
 * error messages.
 */
package com.velvera.ssm.redfish;

import com.velvera.ssm.common.SSMConsts;

public interface RedfishConsts
{

    /**
     * The request header that carries a Redfish session token.
     */
    public static final String XAUTHHEADER = "X-Auth-Token";

    public static final String WEB_APP_NAME = SSMConsts.WEB_APP_NAME;

    public static final String SERVER_APP_NAME = SSMConsts.SERVER_APP_NAME;

    public static final String BMCRESOURCE = "bmcResource";

    public static final String EXPORT_FILE_STR = "export_file";

    public static final String IMPORT_FILE = "import_file.tar.gz";

    public static final String ENCRYPT_FILE = "encrypt_import_file.tar.gz";

    public static final String AUTH_TOKEN = "AUTH_TOKEN";

    public static final String HTTPS = "https";

    /**
     * Kept as a String, not an int.
     */
    public static final String sslPort = "8443";

    public static final String API = "api";

    public static final String DEFAULT_EXTRACT_FOLDER = "export_file_tmp";

    public static final String UPDATEGOLDEN = "UpdateGolden";

    public static final String RECOVER_FROM_BACKUP = "Recover";

    /**
     * RETRY_ATTEMPT is a count; RETRY_INTERVAL is the long value paired with it.
     */
    public static final int RETRY_ATTEMPT = 10;

    public static final long RETRY_INTERVAL = 1000L;

    public static final String TASK_ID_NOT_FOUND_MSG = "Failed to get the task ID.";

    /**
     * The message used when a response header has no location URI.
     */
    public static final String LOCATION_NOT_FOUND_MSG =
            "The location uri is not found in the response header.";

    public static final String TASK_ID_NOT_FOUND_IN_TASKMONITOR_MSG =
            "The task ID is not found in the TaskMonitor resource.";

    /**
     * A format string. String.format(TASK_IS_TIMEOUT_MSG, 30) gives "The task was not completed
     * within 30 seconds."
     */
    public static final String TASK_IS_TIMEOUT_MSG = "The task was not completed within %d seconds.";
}
