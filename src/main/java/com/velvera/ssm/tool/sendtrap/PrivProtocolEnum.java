/*
 * Maps each privacy choice's display name to the snmp4j privacy protocol OID. get turns a stored
 * name back into a constant and toString gives that name, so get(p.toString()) returns p.
 */
package com.velvera.ssm.tool.sendtrap;

import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.smi.OID;

/**
 * SNMP V3 privacy protocol enum, the counterpart of SnmpAuthType.
 */
public enum PrivProtocolEnum {
    /**
     * NONE has a null OID, which createUsmUser passes through as no privacy.
     */
    NONE("None", null), AES128("AES128", PrivAES128.ID), AES192("AES192", PrivAES192.ID), AES256("AES256", PrivAES256.ID);

    /**
     * Display name, which get matches and toString returns.
     */
    private final String name;

    /**
     * Privacy protocol identifier handed to snmp4j; it is null only for NONE.
     */
    private final OID oid;

    private PrivProtocolEnum(final String aName, final OID aOid) {
        this.name = aName;
        this.oid = aOid;
    }

    public String getName() {
        return name;
    }

    public OID getOid() {
        return oid;
    }

    /**
     * Lookup is by display name and is case-sensitive. An unknown or null name yields NONE.
     */
    public static PrivProtocolEnum get(final String aName) {
        for (PrivProtocolEnum e : values()) {
            if (e.getName().equals(aName)) {
                return e;
            }
        }
        return NONE;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
