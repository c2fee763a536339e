/*
 * Extends IRaidControlDao with two calls: one turns the RAID parts into ItemBeans, the other
 * creates the adapters' monitoring config.
 */
package com.velvera.ssm.dao.raid;

import com.velvera.ssm.dao.health.vo.ItemBean;

import java.util.List;

/**
 * The RAID DAO of the agent, which also gives the RAID parts as monitored items and keeps the
 * adapters' monitoring flags in its config.
 */
public interface ISD5RaidControlDao extends IRaidControlDao {

    List<ItemBean> getRaidItemBeans();

    /**
     * Writes the adapters' monitoring config unless it exists; a failure is kept for the DAO's
     * error flag.
     */
    void initLsiRaidConfig();
}
