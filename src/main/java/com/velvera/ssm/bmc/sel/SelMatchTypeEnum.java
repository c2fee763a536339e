/*
 * Lists the ways a SEL rule can match records; parse turns configuration text into a constant.
 */
package com.velvera.ssm.bmc.sel;

/**
 * How a SEL rule matches records.
 */
public enum SelMatchTypeEnum {
    /**
     * An assert record and the deassert record that ends it.
     */
    EVENT_PAIR;

    /**
     * @return The match type named by name, ignoring case; null when name names none.
     */
    public static SelMatchTypeEnum parse(String name) {
        // equalsIgnoreCase(null) is false, so a null name falls through to the null result.
        for (SelMatchTypeEnum type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
