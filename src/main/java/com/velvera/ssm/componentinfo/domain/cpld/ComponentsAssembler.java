/*
 * Turns a raw CPLD version string read through an IPMI-style command into a one-entry firmware
 * inventory list. The other fields are filled with fixed motherboard CPLD defaults.
 */
package com.velvera.ssm.componentinfo.domain.cpld;

import com.velvera.ssm.redfish.firmwareinventory.FwInventoryComponent;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryCpldComponent;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ComponentsAssembler {
    private static final boolean DEFAULT_CPLD_UPDATABLE = false;
    private static final String DEFAULT_CPLD_ID = "Motherboard_CPLD_1";
    private static final String DEFAULT_CPLD_NAME = "CPLD Motherboard";

    private ComponentsAssembler() {
    }

    /**
     * The version is upper-cased with the English locale, so "a1b2" becomes "A1B2" whatever the
     * JVM default locale is. A null version throws NullPointerException. The returned list is a
     * mutable ArrayList holding exactly one component.
     */
    public static List<FwInventoryComponent> assembleComponentsForIpmiProtocol(String version) {
        FwInventoryCpldComponent component = new FwInventoryCpldComponent();
        component.setFwVersion(version.toUpperCase(Locale.ENGLISH));
        component.setId(DEFAULT_CPLD_ID);
        component.setName(DEFAULT_CPLD_NAME);
        component.setUpdatable(DEFAULT_CPLD_UPDATABLE);
        component.setTargetedComponent(FwInventoryType.MB_CPLD.getType());

        List<FwInventoryComponent> componetList = new ArrayList<>();
        componetList.add(component);
        return componetList;
    }
}
