/*
 * Derives the columns from SysCfgOptionEnum in declaration order, so a new constant adds a column
 * here automatically; today that is the single "Option 1". Copies are handed out so the shared
 * array stays intact.
 */
package com.velvera.ssm.sysinfo.element.syscfgopt.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.SysCfgOptionEnum;
import com.velvera.ssm.sysinfo.element.syscfgopt.ISysCfgOptionInfo;

import java.util.Arrays;

/**
 * Base of the system configuration option infos: one column per SysCfgOptionEnum constant.
 */
public abstract class AbstractSysCfgOptionInfo extends AbstractElementInfo implements ISysCfgOptionInfo {

    private static final String[] displayFields = Arrays.stream(SysCfgOptionEnum.values()).map(SysCfgOptionEnum::getDisplayName).toArray(String[]::new);

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
