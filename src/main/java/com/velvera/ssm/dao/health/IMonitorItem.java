package com.velvera.ssm.dao.health;

import com.velvera.ssm.dao.health.vo.ItemBean;

import java.util.List;

/**
 * The board's monitored items (bean "healthDao").
 */
public interface IMonitorItem {

    /**
     * @param aFilterInactive leave out the items that are not monitored
     */
    List<ItemBean> getAllMonitorItems(boolean aFilterInactive);

    /**
     * The items of each power supply, one list per supply.
     */
    List<List<ItemBean>> getPowerItems();

    /**
     * True when the board model could not be read.
     */
    boolean isErrorFlag();
}
