/*
 * Names the fifteen system power supply columns, each with a display name, an odd index rising by
 * two from 1 to 29, and a compact name from getName.
 */
package com.velvera.ssm.sysinfo.element.powersupply;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Columns of the system power supply record; the display names are the field names dmidecode
 * prints for SMBIOS type 39. Its decoded power supply characteristics begin with "Status".
 */
public enum SysPowerSupplyEnum implements IAttribute {

    /**
     * Declaration order is the column order used by AbstractSysPowerSupplyInfo and by the value
     * row in SysPowerSupplyInfo; position n has index 2n + 1, e.g. HEALTH at position 14 has 29.
     */
    UNIT_GROUP("Power Unit Group", 1),
    LOCATION("Location", 3),
    NAME("Name", 5),
    MANUFACTURER("Manufacturer", 7),
    SERIAL_NUMBER("Serial Number", 9),
    ASSET_TAG("Asset Tag", 11),
    MODEL_PART_NUMBER("Model Part Number", 13),
    REVISION("Revision", 15),
    MAX_POWER_CAPACITY("Max Power Capacity", 17),
    /**
     * CHARACTERISTICS shows as "Status", so its getName gives "Status" rather than
     * "Characteristics".
     */
    CHARACTERISTICS("Status", 19),
    INPUT_VOLTAGE_PROBE_HANDLE("Input Voltage Probe Handle", 21),
    COOLING_DEVICE_HANDLE("Cooling Device Handle", 23),
    INPUT_CURRENT_PROBE_HANDLE("Input Current Probe Handle", 25),
    STATE("State", 27),
    HEALTH("Health", 29);

    private final String mDisplayName;
    private final int mIndex;

    SysPowerSupplyEnum(String aDisplayName, int aIndex) {
        mDisplayName = aDisplayName;
        mIndex = aIndex;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    /**
     * Spaces and the unit are dropped: "Max Power Capacity" gives "MaxPowerCapacity".
     */
    @Override
    public String getName() {
        int unit = mDisplayName.indexOf('(');
        return (-1 == unit ? mDisplayName : mDisplayName.substring(0, unit)).replace(" ", "").trim();
    }
}
