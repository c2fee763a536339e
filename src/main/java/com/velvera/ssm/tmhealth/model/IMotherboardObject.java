/*
 * Describes one monitored board as the health code sees it: its chips, monitor items and
 * parameters, the sub-boards such as power supplies, and the files that hold the user's settings.
 * MBObjectFactory builds an instance. SensorConfigWatcher polls getConfigList and calls
 * reloadConfig when a file changes. saveToSuperD writes the settings back and recurses into the
 * sub-boards.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A board: its monitor chips and items, the power supplies on it, and the config files that keep
 * the user's settings.
 */
public interface IMotherboardObject extends IModelObj {

    String getName();

    /**
     * Whether the board's power supplies sit on an I2C bus the host reaches.
     */
    boolean getI2CConnector();

    /**
     * In MotherboardObjectImpl there is one chip per distinct chip name of the items, in order of
     * first use.
     */
    List<IChipObject> getHealthChips();

    List<IMonitorItemObject> getMonitorItemObjects();

    List<IParameterObject> getParameterObjects();

    /**
     * Every monitor item, in config order.
     */
    @Override
    List<IMonitorItemOperator> getAllItems();

    /**
     * The boards inside this one, e.g. its power supplies.
     */
    List<IMotherboardObject> getMotherBoardObjectList();

    /**
     * The files that keep the user's settings of this board and the boards inside it.
     */
    List<File> getConfigList();

    /**
     * Writes the user's settings to the config files; an existing file only with aOverwrite.
     */
    void saveToSuperD(boolean aOverwrite) throws IOException;

    /**
     * Takes the monitored flags and thresholds from the config files again.
     */
    void reloadConfig() throws IOException;

    /**
     * MotherboardObjectImpl holds this only in memory; it is "" until set.
     */
    String getPSModelName();

    void setPSModelName(String aName);

    String getPSCategory();

    void setPSCategory(String aCategory);

    /**
     * PMBus addresses of the power supply modules ("SBModuleSlaves" of the board config).
     */
    List<Byte> getSBModuleSlaveList();

    /**
     * PMBus addresses of the power supplies ("PSModelSlaves" of the board config).
     */
    List<Byte> getPSModelSlaveList();
}
