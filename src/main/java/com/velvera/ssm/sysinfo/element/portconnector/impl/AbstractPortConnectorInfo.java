/*
 * Derives the port connector columns from PortConnectorEnum, so the headers always follow the
 * enum's declaration order and count.
 */
package com.velvera.ssm.sysinfo.element.portconnector.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.portconnector.PortConnectorEnum;
import com.velvera.ssm.sysinfo.element.portconnector.IPortConnectorInfo;

import java.util.Arrays;

/**
 * Base of the port connector infos: one column per PortConnectorEnum constant.
 */
public abstract class AbstractPortConnectorInfo extends AbstractElementInfo implements IPortConnectorInfo {

    /**
     * Built once at class load; adding an enum constant adds a column here with no other change.
     */
    private static final String[] displayFields = Arrays.stream(PortConnectorEnum.values()).map(PortConnectorEnum::getDisplayName).toArray(String[]::new);

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
