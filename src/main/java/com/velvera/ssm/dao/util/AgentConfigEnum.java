/*
 * Each constant binds one XML file name, which AgentConfigUtil joins to the config folder. The
 * order of values() is the order in which removeAllConfigFile deletes the files.
 */
package com.velvera.ssm.dao.util;

/**
 * The agent's own XML config files, one per DAO that keeps user settings (AgentConfigUtil gives
 * their paths).
 */
public enum AgentConfigEnum {
    /** Monitored flags of the disks StorageInfoImp reports. */
    STORAGE("storage.xml"),
    /** Monitored and BBU-monitored flags of the RAID adapters RaidControlDaoImp reports. */
    LSIRAID("lsiraid.xml");

    private final String fileName;

    AgentConfigEnum(String aFileName) {
        fileName = aFileName;
    }

    public String getFileName() {
        return fileName;
    }
}
