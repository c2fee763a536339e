/*
 * Baseboard attribute names, each with a display name and an index; getName turns the display name
 * into a compact key. PRODUCT_NAME and PRODUCT share index 1.
 */
package com.velvera.ssm.sysinfo.element.baseboard;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum BaseboardEnum implements IAttribute {

    MODEL("Model", 3),
    MANUFACTURER("Manufacturer", 5),
    ASSET_TAG("Asset Tag", 9),
    SERIAL_NO("Serial Number", 7),
    VERSION("Version", 11),
    PRODUCT_NAME("Product Name", 1),
    PRODUCT("Product", 1),
    BOARDID("Board Id", 13),
    COMPONENT_INFO("Component Info", 15);

    private final String mDisplayName;
    private final int mIndex;

    private BaseboardEnum(final String aDisplayName, final int aIndex) {
        this.mDisplayName = aDisplayName;
        this.mIndex = aIndex;
    }

    @Override
    public String getDisplayName() {
        return this.mDisplayName;
    }

    @Override
    public int getIndex() {
        return this.mIndex;
    }

    /**
     * Removes spaces and, if the display name holds "(", keeps only the text before it: "Serial
     * Number" gives "SerialNumber". None of the display names shown contain "(", so for these
     * constants the second return applies.
     */
    @Override
    public String getName() {
        if (-1 != this.getDisplayName().indexOf("(")) {
            return this.filterUnitInName();
        }
        return this.getDisplayName().replace(" ", "").trim();
    }

    private String filterUnitInName() {
        return this.getDisplayName().substring(0, this.getDisplayName().indexOf("(")).replace(" ", "").trim();
    }
}
