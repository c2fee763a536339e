/*
 * Names the sources an IPv6 address can come from, with UNKNOWN as a further value.
 */
package com.velvera.ssm.ipmi.command.ethernetinterface;

/**
 * How the BMC got an IPv6 address (LAN configuration parameters 56 and 59, byte 2 low nibble).
 */
public enum Ipv6AddressOriginEnum {
    STATIC,
    SLAAC,
    DHCP_V6,
    UNKNOWN
}
