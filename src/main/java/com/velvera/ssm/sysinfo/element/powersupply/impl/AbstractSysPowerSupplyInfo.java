/*
 * Derives the fifteen system power supply column names from SysPowerSupplyEnum, so the headers
 * follow the enum's order.
 */
package com.velvera.ssm.sysinfo.element.powersupply.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.powersupply.SysPowerSupplyEnum;
import com.velvera.ssm.sysinfo.element.powersupply.ISysPowerSupplyInfo;

import java.util.Arrays;

/**
 * Base of the system power supply infos: one column per SysPowerSupplyEnum constant.
 */
public abstract class AbstractSysPowerSupplyInfo extends AbstractElementInfo implements ISysPowerSupplyInfo {

    /**
     * Computed once at class load; the clone below keeps callers from changing it.
     */
    private static final String[] displayFields = Arrays.stream(SysPowerSupplyEnum.values()).map(SysPowerSupplyEnum::getDisplayName).toArray(String[]::new);

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
