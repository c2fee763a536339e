/*
 * A named holder of two live string lists that a reader fills in file order and callers read back
 * unchanged.
 */
package com.velvera.ssm.tmhealth.config.memddr;

import java.util.ArrayList;
import java.util.List;

public class MemDIMMConfig implements IMemDIMMConfig {
    private final String mName;
    /**
     * Handed out by reference, so entries added through the getter are the config's own.
     */
    private final List<String> mGpioSettings = new ArrayList<>();
    private final List<String> mItems = new ArrayList<>();

    public MemDIMMConfig(String aName) {
        mName = aName;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public List<String> getGpioSettings() {
        return mGpioSettings;
    }

    @Override
    public List<String> getItems() {
        return mItems;
    }
}
