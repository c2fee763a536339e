/*
 * Holds shared matching keys for external events as static constants in a class that cannot be
 * instantiated. These include regular expressions for dotted event names and message text, literal
 * message fragments, hex-string event patterns with a sensor number, and bracketed MEL event tags.
 */
package com.velvera.ssm.externalevent;

public class EventConsts {
    /**
     * Requires at least one character and a literal dot before the name, so
     * "Registry.FileUploaded" matches while a bare "FileUploaded" does not. The group captures the
     * event name.
     */
    public static final String FILEUPLOAD_PATTERN = ".+\\.(FileUploaded)";
    public static final String FULLSMBIOS = "fullsmbios";

    public static final String UPDATE_GOLDEN_FW_PATTERN = ".+\\.(PfrGoldenFwUpdated)";
    public static final String UPDATE_GOLDEN_BMC_MESSAGE = "BMC";
    public static final String UPDATE_GOLDEN_BIOS_MESSAGE = "BIOS";

    public static final String UPDATE_STAGED_BIOS_PATTERN = ".+\\.(FwStartUpdate)";
    public static final String RECOVER_FW_FROM_BACKUP_PATTERN = ".+\\.(PfrBackupFwRestored)";
    public static final String RECOVER_BMC_FROM_BACKUP_MESSAGE =  "BMC";

    public static final String CAPSULE_FW_UPDATE_PATTERN = ".+\\.(ComponentFwUpdate)";
    public static final String BIOS_ME_CAPSULE_MESSAGE = "BIOS ME capsule";

    /**
     * The class [0-9a-e] leaves out f. The trailing 1 or 2 separates start from finish, so
     * "0xa09031" matches the start pattern and "0xa09032" matches the finish pattern.
     */
    public static final String AMT_START_PATTERN = "0xa090[0-9a-e]1";
    public static final String AMT_FINISH_PATTERN = "0xa090[0-9a-e]2";
    /**
     * Combines the start and finish patterns into one by accepting a trailing 1 or 2.
     */
    public static final String AMT_EVENT_PATTERN = "0xa090[0-9a-e][1-2]";
    /**
     * The success pattern is the 0x3fff subset of the event pattern, which also accepts 0x35ff.
     * Both end with two characters from [0-9a-e], as in "0x35ff0a".
     */
    public static final String PPR_SUCCESS_PATTERN = "0x3fff[0-9a-e]{2}";
    public static final String PPR_EVENT_PATTERN = "0x3[5f]ff[0-9a-e]{2}";
    /**
     * Alternation: either name after the dot matches.
     */
    public static final String LICENSE_ACTIVATION_PATTERN = ".+\\.(LicenseActivate|NodeProductKeyAction)";
    public static final String IPV6_ADDED_PATTERN = ".+\\.(Ipv6AddrAdded)";
    public static final String MAC_UPDATED_PATTERN = ".+\\.(MacAddressUpdated)";
    public static final String SEL_CLEARED_PATTERN = ".+\\.(SelCleared)";
    public static final String BMC_FWUPDATE_PATTERN = ".+\\.(ComponentIpmiFwUpdate)";
    /**
     * The cast is required because 0xFE lies outside the signed byte range; the stored value is
     * -2.
     */
    public static final byte PPR_SENSOR_NUMBER = (byte) 0xFE;

    public static final String FW_START_UPDATE_MEL_EVENT_ID = "[MEL-0269]";
    public static final String FW_FINISH_UPDATE_MEL_EVENT_ID = "[MEL-0270]";

    /**
     * Negative lookahead: a message with BIOS and "started" matches only when no ME, MCU or
     * capsule follows BIOS. So "BIOS update started" matches, while "BIOS ME capsule update
     * started" does not.
     */
    public static final String UPDATE_STAGED_BIOS_MESSAGE_PATTERN = ".*BIOS(?!.*?(?:ME|MCU|capsule)).*started.*";
    public static final String UPDATE_STAGED_BIOS_ME_MESSAGE_PATTERN= ".*BIOS ME capsule.*started.*";
    public static final String UPDATE_STAGED_BIOS_MCU_MESSAGE_PATTERN= ".*BIOS MCU capsule.*started.*";
    /**
     * Needs the exact phrase "BIOS capsule", so ME and MCU capsule messages, which put a word
     * between the two, do not match it.
     */
    public static final String UPDATE_STAGED_BIOS_CAPSULE_MESSAGE_PATTERN= ".*BIOS capsule.*started.*";

    // MELs related physical drive status changes
    public static final String LIT_UP_PD_EVENT_ID = "[MEL-0170]";
    public static final String LIT_UP_VD_EVENT_ID = "[MEL-0171]";
    public static final String REMOVE_PD_EVENT_ID = "[MEL-0172]";
    public static final String REMOVE_VD_EVENT_ID = "[MEL-0173]";
    public static final String ADD_PD_EVENT_ID = "[MEL-0174]";
    public static final String ADD_VD_EVENT_ID = "[MEL-0175]";
    public static final String CREATE_VD_EVENT_ID = "[MEL-0176]";
    public static final String CONFIG_RAID_BIOS_BOOT_MODE_EVENT_ID = "[MEL-0177]";
    public static final String CONFIG_RAID_JBOD_MODE_EVENT_ID = "[MEL-0178]";
    public static final String DELETE_MRVL_VD_EVENT_ID = "[MEL-0179]";
    public static final String ADD_MRVL_VD_EVENT_ID = "[MEL-0180]";
    public static final String REBUILD_MRVL_VD_EVENT_ID = "[MEL-0181]";
    public static final String IMPORT_MRVL_VD_EVENT_ID = "[MEL-0182]";
    public static final String ENABLE_SYS_LOCKDOWN_EVENT_ID = "[MEL-0183]";

    public static final String START_SECURE_ERASE_PD_EVENT_ID = "[MEL-0202]";
    public static final String COMPLETE_SECURE_ERASE_PD_EVENT_ID = "[MEL-0203]";
    public static final String ABORT_SECURE_ERASE_PD_EVENT_ID = "[MEL-0204]";

    public static final String CONFIG_MCTP_OVER_PCIE_MODE_EVENT_ID = "[MEL-0249]";

    //Add global hot spare
    public static final String ADD_GLOBAL_HOTSPARE_EVENT_ID = "[MEL-0271]";

    //Add dedicated hot spare
    public static final String ADD_DEDICATED_HOTSPARE_EVENT_ID = "[MEL-0272]";

    //Remove PD hot spare
    public static final String REMOVE_PD_HOTSPARE_EVENT_ID = "[MEL-0273]";

    //Clear the all RAID config
    public static final String CLEAR_ALL_CONFIG_EVENT_ID = "[MEL-0329]";

    //Clear the foreign config
    public static final String CLEAR_FOREIGN_CONFIG_EVENT_ID = "[MEL-0330]";

    //Import the foreign config
    public static final String IMPORT_FOREIGN_CONFIG_EVENT_ID = "[MEL-0331]";

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private EventConsts() {}
}
