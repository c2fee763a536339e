package com.velvera.ssm.ha;

/**
 * The PropertyConsts class contains constants related to high availability properties
 * used in the application.
 *
 */
public final class PropertyConsts {
    /**
     * Configuration property key for enabling or disabling high availability.
     */
    public static final String IS_HA_ENABLED = "ssm.ha.enabled";

    /**
     * Configuration property key for the high availability ID.
     */
    public static final String HA_ID = "ssm.ha.id";

    /**
     * Configuration property key for the high availability node address.
     */
    public static final String HA_NODE_ADDR = "ssm.ha.node.addr";

    /**
     * Configuration property key for the high availability port of web service.
     */
    public static final String HA_WEB_PORT = "ssm.ha.node.port";

    /**
     * Configuration property key for client file sync socketTimeout.
     */
    public static final String FILE_SYNC_SOCKETTIMEOUT = "ssm.ha.filesync.sockettimeout";

    /**
     * Configuration property key for the command executor base backup command timeout duration
     */
    public static final String CMD_EXECUTOR_BASEBACKUP_TIMEOUT_SECOND = "ssm.ha.cmd.executor.basebackup.timeout";

    /**
     * Configuration property key for the command executor rewind command timeout duration
     */
    public static final String CMD_EXECUTOR_REWIND_TIMEOUT_SECOND = "ssm.ha.cmd.executor.rewind.timeout";

    /**
     * Configuration property key for the PostgreSQL Wal Keep Size
     */
    public static final String POSTGRES_WAL_KEEP_SIZE = "ssm.ha.database.replication.wal.keep.size";

    /**
     * Configuration key for the master progress event timeout
     */
    public static final String MASTER_PROGRESS_EVENT_TIMEOUT = "ssm.ha.addnode.progress.event.timeout";

    /**
     * Configuration key for the master artifact event timeout
     */
    public static final String MASTER_ARTIFACT_EVENT_TIMEOUT = "ssm.ha.addnode.artifact.event.timeout";

    /**
     * Configuration key for the master polling ha timeout
     */
    public static final String MASTER_POLLING_HA_TIMEOUT = "ssm.ha.addnode.polling.ha.timeout";

    /**
     * Configuration key for the master polling ha interval
     */
    public static final String MASTER_POLLING_HA_INTERVAL = "ssm.ha.addnode.polling.ha.interval";

    /**
     * Configuration key for the slave thread timer interval
     */
    public static final String SLAVE_TIMER_INTERVAL = "ssm.ha.addnode.timer.interval";

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private PropertyConsts() {
    }
}
