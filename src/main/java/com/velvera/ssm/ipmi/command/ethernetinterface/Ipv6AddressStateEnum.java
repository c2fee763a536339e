/*
 * Names the IPv6 address states, each carrying a capitalised display text returned by getValue.
 */
package com.velvera.ssm.ipmi.command.ethernetinterface;

/**
 * The status of an IPv6 address (LAN configuration parameters 56 and 59, byte 20).
 */
public enum Ipv6AddressStateEnum {
    PREFERRED("Preferred"),
    DISABLED("Disabled"),
    TENTATIVE("Tentative"),
    FAILED("Failed"),
    DEPRECATED("Deprecated");

    /**
     * Display text, distinct from name(), which is all upper case.
     */
    private final String value;

    Ipv6AddressStateEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
