/*
 * Maps storage controller type labels to enum constants and back: each constant keeps its label,
 * getName returns it, and parseName looks a label up by exact, case-sensitive match.
 */
package com.velvera.ssm.redfish.storage;

public enum StorageEnum {

    HARAID ("HA-RAID"),
    HBA ("HBA"),
    SATAEmbedded ("SATAEmbedded"),
    NVMeSSD ("NVMeSSD"),
    RAIDIntegrated ("RAIDIntegrated"),
    MRVLHARAID ("MRVL.HA-RAID");

    private String name;

    StorageEnum(String aName) {
        name = aName;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for any unmatched label, such as "ha-raid"; a null argument throws
     * NullPointerException because equals is called on it.
     */
    public static StorageEnum parseName (String name) {

        if (name.equals("HA-RAID")) {
            return HARAID;
        } else if (name.equals("SATAEmbedded")) {
            return SATAEmbedded;
        } else if (name.equals("NVMeSSD")) {
            return NVMeSSD;
        } else if (name.equals("RAIDIntegrated")) {
            return RAIDIntegrated;
        } else if (name.equals("MRVL.HA-RAID")) {
            return MRVLHARAID;
        } else if (name.equals("HBA")) {
            return HBA;
        } else {
            return null;
        }
    }

}
