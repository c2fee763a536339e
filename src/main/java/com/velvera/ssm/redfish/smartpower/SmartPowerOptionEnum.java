/*
 * Lists the SmartPower option values exchanged with the Redfish service, each paired with its wire
 * string. getOption, getValue and toString all return that string, so SMART_POWER_MODE_ON is
 * written and read as "SmartPowerModeOn".
 */
package com.velvera.ssm.redfish.smartpower;

import com.intel.podm.common.types.EnumeratedType;

public enum SmartPowerOptionEnum implements EnumeratedType {
    ON("ON"),
    OFF("OFF"),
    SMART_POWER_MODE_ON("SmartPowerModeOn"),
    SMART_POWER_MODE_OFF("SmartPowerModeOff"),
    HPC_N_POWER_ON("HPCNPowerModeOn");

    private final String option;

    private SmartPowerOptionEnum(String option) {
        this.option = option;
    }

    public String getOption() {
        return option;
    }

    @Override
    public String getValue() {
        return option;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
