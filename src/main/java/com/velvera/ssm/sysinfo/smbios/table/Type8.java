/*
 * Decodes one port connector structure: two designator strings, internal and external connector
 * types taken from the same resource table, and a port type. The private lookup range-checks each
 * code before asking SMBiosResource for text, so only codes in the accepted ranges reach the
 * resource lookup.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

/**
 * Port Connector Information (type 8).
 */
public class Type8 extends AbstractSmBiosTable {

    /**
     * Highest standard connector code that lookup accepts.
     */
    private static final int LAST_CONNECTOR_TYPE = 0x23;
    /**
     * Highest standard port type code that lookup accepts.
     */
    private static final int LAST_PORT_TYPE = 0x23;

    public Type8(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type8"));
    }

    public String getInternalReferenceDesignator() {
        return getUnifiedString(0x04);
    }

    /**
     * @return the connector type (DSP0134 7.9.2), e.g. "DB-9 pin male"
     */
    public String getInternalConnectorType() {
        return lookup("Type8.Connector", getUnsignedShort(0x05), LAST_CONNECTOR_TYPE, 0xA4);
    }

    public String getExternalReferenceDesignator() {
        return getUnifiedString(0x06);
    }

    public String getExternalConnectorType() {
        return lookup("Type8.Connector", getUnsignedShort(0x07), LAST_CONNECTOR_TYPE, 0xA4);
    }

    /**
     * @return the port type (DSP0134 7.9.3), e.g. "Serial Port 16550A Compatible"
     */
    public String getPortType() {
        return lookup("Type8.Port", getUnsignedShort(0x08), LAST_PORT_TYPE, 0xA1);
    }

    /**
     * Codes run from 0 to aLast, from A0h to aLastVendor, and FFh is "Other".
     */
    private static String lookup(String aKey, int aValue, int aLast, int aLastVendor) {
        // There are three accepted ranges: connector codes 0x22 and 0xA3 pass, while 0x24 and 0xA5
        // fall through to "Unknown". The key is the prefix, a dot and the decimal code, so 0xA0
        // looks up "Type8.Connector.160".
        if ((aValue >= 0 && aValue <= aLast) || (aValue >= 0xA0 && aValue <= aLastVendor) || 0xFF == aValue) {
            return SMBiosResource.getInstance().getString(aKey + "." + aValue);
        }
        return "Unknown";
    }

    @Override
    public String dumpDetail() {
        return new DetailBuilder("Type8").add("InternalReferenceDesignator", getInternalReferenceDesignator())
                .add("InternalConnectorType", getInternalConnectorType())
                .add("ExternalReferenceDesignator", getExternalReferenceDesignator())
                .add("ExternalConnectorType", getExternalConnectorType()).add("PortType", getPortType()).toString();
    }
}
