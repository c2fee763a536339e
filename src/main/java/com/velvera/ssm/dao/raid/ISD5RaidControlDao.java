package com.velvera.ssm.dao.raid;

import com.velvera.ssm.dao.health.vo.ItemBean;

import java.util.List;

/**
 * The RAID DAO of the agent, which also gives the RAID parts as monitored items.
 */
public interface ISD5RaidControlDao extends IRaidControlDao {

    List<ItemBean> getRaidItemBeans();
}
