/*
 * Names the five port connector columns, each with a display name, an odd index (1, 3, 5, 7, 9)
 * and a compact name built from the display name.
 */
package com.velvera.ssm.sysinfo.element.portconnector;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Columns of the port connector record; the display names are the field names dmidecode prints
 * for SMBIOS type 8.
 */
public enum PortConnectorEnum implements IAttribute {

    /**
     * Declaration order is the column order: AbstractPortConnectorInfo builds its display fields
     * from values(), and PortConnectorInfo fills records in this order.
     */
    IR_DESIGNATOR("Internal Reference Designator", 1),
    IC_TYPE("Internal Connector Type", 3),
    ER_DESIGNATOR("External Reference Designator", 5),
    EC_TYPE("External Connector Type", 7),
    PORT_TYPE("Port Type", 9);

    private final String mDisplayName;
    private final int mIndex;

    PortConnectorEnum(String aDisplayName, int aIndex) {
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
        // None of these display names has a parenthesis, so unit is -1 and e.g. "External
        // Connector Type" becomes "ExternalConnectorType".
        int unit = mDisplayName.indexOf('(');
        return (-1 == unit ? mDisplayName : mDisplayName.substring(0, unit)).replace(" ", "").trim();
    }
}
