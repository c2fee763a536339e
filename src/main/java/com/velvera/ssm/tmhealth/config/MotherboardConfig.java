/*
 * Holds one product section. Settings are kept by name in insertion order, and the item and
 * parameter lists are handed out by reference, so the parser and callers fill and read the same
 * lists.
 */
package com.velvera.ssm.tmhealth.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A board config as MBConfigParser reads it: "[product]", then "key=value" system settings,
 * "Item=" and "Parameter=" lines.
 */
public class MotherboardConfig implements IMotherboardConfig {
    private final String mName;
    /**
     * Keeps settings in the order they were first set, which toString follows.
     */
    private final Map<String, String> mSystem = new LinkedHashMap<>();
    private final List<IMonitorItemConfig> mItems = new ArrayList<>();
    private final List<IParameterConfig> mParameters = new ArrayList<>();

    public MotherboardConfig(String aName) {
        mName = aName;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getSystemValue(String aKey) {
        return mSystem.get(aKey);
    }

    @Override
    public void setSystemValue(String aKey, String aValue) {
        // A repeated key replaces the value but keeps its place.
        mSystem.put(aKey, aValue);
    }

    @Override
    public List<IMonitorItemConfig> getMonitorItems() {
        // The live list, not a copy: items added through it become the config's items.
        return mItems;
    }

    @Override
    public List<IParameterConfig> getParameters() {
        return mParameters;
    }

    /**
     * The product line and the system settings, one per line.
     */
    @Override
    public String toString() {
        // Items and parameters are left out, so the output is not the whole section.
        StringBuilder sb = new StringBuilder("[").append(mName).append("]");
        for (Map.Entry<String, String> entry : mSystem.entrySet()) {
            sb.append("\n").append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
