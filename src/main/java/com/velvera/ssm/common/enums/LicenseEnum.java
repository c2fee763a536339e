package com.velvera.ssm.common.enums;

public enum LicenseEnum {

    /**
     * Out-of-Band Agent
     */
    OOB("SFT-OOB-LIC", "OOB"),

    /**
     * Update Manager
     */
    SUM("SFT-SUM-LIC", "SUM"),

    /**
     * Single Node
     */
    ALL("SFT-DCMS-Single", "ALL"),

    /**
     * Call Home
     */
    CALLHOME("SFT-DCMS-CALL-HOME", "DCMS-CALL-HOME"),

    SVC("SFT-DCMS-SVC-KEY", "DCMS-SVC-KEY"),

    /**
     * Single Node
     */
    SDDC("SFT-SDDC-SINGLE", "SFT-SDDC-SINGLE"),

    /**
     * Single Node
     */
    SDLC("SFT-SDLCR-NODE", "SFT-SDLCR-NODE"),

    /**
     * Single Node
     */
    ODLC("SFT-ODLCR-NODE", "SFT-ODLCR-NODE");

    /**
     * The node name identifier associated with the license.
     */
    private final String nodeName;

    /**
     * Represents the SWID, the name used to display the license
     */
    private final String swidDisplayName;

    /**
     * Initializes and constructs an enumeration constant for License Enum with specified attributes.
     *
     * @param aNodeName        The name of the node related to the license.
     * @param aSwidDisplayName The display name associated with the license.
     */
    LicenseEnum(String aNodeName, String aSwidDisplayName) {
        nodeName = aNodeName;
        swidDisplayName = aSwidDisplayName;
    }

    /**
     * Retrieves the node name associated with an instance of the enum.
     *
     * @return The node name as a string.
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Retrieves the node name associated enum keySwKey.
     *
     * @return The node name as a string.
     */
    public static String getNodeName(String productKeySwName) {
        // Accepts the constant name, the display name or the node name, and the first match in
        // declaration order wins. For example, "CALLHOME" and "DCMS-CALL-HOME" both give
        // "SFT-DCMS-CALL-HOME". Unmatched input, including null, is returned unchanged, so the
        // result is a real node name only when some constant matched.
        for (LicenseEnum lic : LicenseEnum.values()) {
            if (!lic.name().equals(productKeySwName) && !lic.swidDisplayName.equals(productKeySwName) && !lic.nodeName.equals(productKeySwName)) {
                continue;
            }
            return lic.getNodeName();
        }
        return productKeySwName;
    }

    /**
     * Retrieves a LicenseEnum instance based on the provided string key.
     *
     * @param aName The string representation of the license key to look for.
     * @return The LicenseEnum object corresponding to the provided key, or null if not found.
     */
    public static LicenseEnum getLicense(String aName) {
        // Unlike getNodeName, this does not check the display name. So "DCMS-CALL-HOME" gives
        // null, while "CALLHOME" or "SFT-DCMS-CALL-HOME" match. Null input also gives null.
        for (LicenseEnum lic : LicenseEnum.values()) {
            if (!lic.name().equals(aName) && !lic.nodeName.equals(aName)) {
                continue;
            }
            return lic;
        }
        return null;
    }
}
