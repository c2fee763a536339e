/*
 * A value object for one DMI item, fixed at construction except for the factory-reset flag.
 */
package com.velvera.ssm.bmc.dmi;

/**
 * One DMI item: where it sits (category and label), its value and the handle of its DMI type.
 */
public class DmiInfoField {
    private final String category;
    private final String label;
    private final String value;
    /**
     * getTypeHandle returns this same array, not a copy.
     */
    private final byte[] typeHandle;
    private boolean resetToFactory;

    /**
     * The arguments are stored exactly as given; null is not rejected.
     */
    public DmiInfoField(String category, String label, String value, byte[] typeHandle) {
        this.category = category;
        this.label = label;
        this.value = value;
        this.typeHandle = typeHandle;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public byte[] getTypeHandle() {
        return typeHandle;
    }

    /**
     * @return true when the item goes back to its factory value instead of taking the value.
     */
    public boolean isResetToFactory() {
        return resetToFactory;
    }
}
