/*
 * Picks the inventory factory for a FwInventoryType and returns a new instance on every call.
 */
package com.velvera.ssm.redfish.firmwareinventory;

/**
 * Firmware Inventory factory factory.
 */
public class FwInventoryFactoryFactory {

    /**
     * Create firmware inventory factory.
     *
     * @param type firmware inventory type
     * @return firmware inventory factory
     */
    public FwInventoryFactory create(FwInventoryType type) {
        FwInventoryFactory factory;
        // A null type throws NullPointerException from the switch itself.
        switch (type) {
            case MB_CPLD:
                factory = new CpldFwInventoryFactory();
                break;
            case FANBOARD_CPLD:
                factory = new FanboardCpldFwInventoryFactory();
                break;
            case BACKPLANE_CPLD:
                factory = new BackplaneCpldFwInventoryFactory();
                break;
            case NETWORK_ADAPTER_CPLD:
                factory = new NicCpldFwInventoryFactory();
                break;
            // Reached only if FwInventoryType gains a constant not handled above, since all four
            // current values have cases.
            default:
                throw new IncompatibleClassChangeError();
        }
        return factory;
    }
}
