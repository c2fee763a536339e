/*
 * Display names for licences. Each constant delegates to its LicenseEnum's node name, and the
 * static form does the same lookup from a software name string.
 */
package com.velvera.ssm.common.enums;

/**
 * How licences are named to users: by the SKU (node name) of their {@link LicenseEnum}.
 */
public enum LicenseDisplayEnum {

    OOB(LicenseEnum.OOB);

    private final LicenseEnum license;

    LicenseDisplayEnum(LicenseEnum aLicense) {
        license = aLicense;
    }

    public String getDisplayName() {
        return license.getNodeName();
    }

    /**
     * The SKU of a product key's software name; a name no licence knows is shown as it is.
     */
    public static String getDisplayName(String aSwName) {
        return LicenseEnum.getNodeName(aSwName);
    }
}
