/*
 * One product section of a board config: named system settings plus item and parameter lists,
 * which MotherboardConfig hands out live for the parser to fill.
 */
package com.velvera.ssm.tmhealth.config;

import java.util.List;

/**
 * A board config: the product, its system settings, monitor items and parameters.
 */
public interface IMotherboardConfig {

    String getName();

    /**
     * A system setting of the board, or null.
     */
    String getSystemValue(String aKey);

    void setSystemValue(String aKey, String aValue);

    List<IMonitorItemConfig> getMonitorItems();

    List<IParameterConfig> getParameters();
}
