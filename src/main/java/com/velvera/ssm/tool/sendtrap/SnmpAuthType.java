/*
 * Lists the SNMPv3 authentication choices. Each display name is paired with the SNMP4J
 * authentication protocol OID, or with null for NONE.
 */
package com.velvera.ssm.tool.sendtrap;

import org.snmp4j.security.AuthHMAC128SHA224;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC256SHA384;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.smi.OID;

/**
 * SNMP V3 Auth Type Enum
 *
 */
public enum SnmpAuthType {
    NONE("None", null), SHA224("SHA224", AuthHMAC128SHA224.ID), SHA256("SHA256", AuthHMAC192SHA256.ID), SHA384("SHA384", AuthHMAC256SHA384.ID), SHA512("SHA512", AuthHMAC384SHA512.ID);

    private final String name;

    private final OID oid;

    private SnmpAuthType(final String aName, final OID aOid) {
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
     * Looks up by exact, case-sensitive display name. An unknown or null name falls back to NONE
     * instead of failing, e.g. "sha256" gives NONE while "SHA256" gives SHA256.
     */
    public static SnmpAuthType get(final String aName) {
        SnmpAuthType[] values = values();
        SnmpAuthType result = NONE;
        for (SnmpAuthType e : values) {
            if (e.getName().equals(aName)) {
                result = e;
                break;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        // Returns the display name, which can differ from the constant name.
        return this.name;
    }
}
