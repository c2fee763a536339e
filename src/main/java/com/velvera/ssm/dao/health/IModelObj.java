package com.velvera.ssm.dao.health;

import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;

import java.util.List;

/**
 * The board model the health DAOs read: its monitor items, each with the chip that reads it. The
 * board health monitoring (tmhealth) provides it; the DAOs take it through setModelObj.
 */
public interface IModelObj {

    /**
     * Every monitor item of the board, in display order.
     */
    List<IMonitorItemOperator> getAllItems();

    /**
     * The monitor items of each power supply, one list per supply.
     */
    List<List<IMonitorItemOperator>> getPowerItems();
}
