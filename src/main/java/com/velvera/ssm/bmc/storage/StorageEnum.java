package com.velvera.ssm.bmc.storage;

/**
 * Supported storage type name
 * 
 *
 */
public enum StorageEnum {
    /**
     * For HARAID and MRVLHARAID the names differ from the constant names. Look these up with
     * parseName, not valueOf.
     */
    HARAID ("HA-RAID"),  //$NON-NLS-1$
    HBA ("HBA"),  //$NON-NLS-1$
    SATAEmbedded ("SATAEmbedded"),  //$NON-NLS-1$
    NVMeSSD ("NVMeSSD"),  //$NON-NLS-1$
    RAIDIntegrated ("RAIDIntegrated"),  //$NON-NLS-1$
    IntelVROC ("IntelVROC"),  //$NON-NLS-1$
    MRVLHARAID ("MRVL.HA-RAID");  //$NON-NLS-1$

    /**
     * This must match the string tested in parseName. A constant added without a branch there
     * makes parseName return null.
     */
    private String name;
        
    StorageEnum(String aName){
        name = aName;
    }
    
    public String getName(){
        return name;
    }
    
    /**
     * Map a storage type name to its enum; names such as "MRVL.HA-RAID" differ from the enum constant names.
     * 
     * @param name
     * @return the matching enum, or null if none matches
     */
    public static StorageEnum parseName(String name) {
        // name must not be null, because equals is called on it. Matching is exact and
        // case-sensitive.
        if (name.equals("HA-RAID")) {
            return StorageEnum.HARAID;
        } else if (name.equals("SATAEmbedded")) {
            return StorageEnum.SATAEmbedded;
        } else if (name.equals("NVMeSSD")) {
            return StorageEnum.NVMeSSD;
        } else if (name.equals("RAIDIntegrated")) {
            return StorageEnum.RAIDIntegrated;
        } else if (name.equals("IntelVROC")) {
            return StorageEnum.IntelVROC;
        } else if (name.equals("MRVL.HA-RAID")) {
            return StorageEnum.MRVLHARAID;
        } else if (name.equals("HBA")) {
            return StorageEnum.HBA;
        }

        return null;
    }
}
