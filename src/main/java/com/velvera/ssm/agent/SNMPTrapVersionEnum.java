/*
 * The constant names are the text values themselves, so they are case-sensitive and renaming one
 * changes the text it matches.
 */
package com.velvera.ssm.agent;

/**
 * The SNMP versions an alert trap is sent with; the name is what polling.properties stores as
 * trapversion.
 */
public enum SNMPTrapVersionEnum {
    v1, v3
}
