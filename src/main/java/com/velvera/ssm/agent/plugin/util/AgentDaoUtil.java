/*
 * Keeps one static, synchronized initialization that is guarded by a volatile flag. The first
 * successful call loads the RAID config and sets the flag, while every call passes the current
 * board model to the health DAO. isDaoReady reads the flag without locking.
 */
package com.velvera.ssm.agent.plugin.util;

import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.dao.health.internal.MonitorItemImp;
import com.velvera.ssm.dao.raid.ISD5RaidControlDao;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Readies the DAOs the agent plugins share. The plugins call initAgentDao from preload, after
 * the health plugin has put the board model into the agent data ("MBObj").
 */
public class AgentDaoUtil {
    private static Logger logger = LoggerFactory.getLogger(AgentDaoUtil.class);

    /**
     * Volatile because isDaoReady reads it outside the lock, from whichever plugin thread asks.
     */
    private static volatile boolean mDaoReady = false;

    private AgentDaoUtil() {
    }

    /**
     * Loads the DAO contexts, hands the board model to the health DAO and writes the RAID
     * adapters' config on first run. Later calls only hand over a board model that came later.
     */
    public static synchronized void initAgentDao(IPluginExecutionContext aPEC) {
        // Called only for its side effect of loading the contexts before any getService.
        ServiceLocator.getInstance();
        Object mbObj = aPEC.getAgent().getData("MBObj");
        // Absent data is null and fails instanceof, so the health DAO keeps its previous model.
        if (mbObj instanceof IModelObj) {
            ((MonitorItemImp) ServiceLocator.getService("healthDao")).setModelObj((IModelObj) mbObj);
        }
        if (!mDaoReady) {
            ((ISD5RaidControlDao) ServiceLocator.getService("raidControlDao")).initLsiRaidConfig();
            // Set only after initLsiRaidConfig returns, so if it throws, the next call tries
            // again.
            mDaoReady = true;
            logger.info("Agent DAO initialized");
        }
    }

    public static boolean isDaoReady() {
        return mDaoReady;
    }

    public static IStorageInfo getStorageDao() {
        return (IStorageInfo) ServiceLocator.getService("storageInfo");
    }
}
