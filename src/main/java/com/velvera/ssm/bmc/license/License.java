/*
 * Holds the ID, name and creation date of an activated licence key as plain, unparsed strings.
 * Instances are built only through createLicense, which sets all three fields at once.
 */
package com.velvera.ssm.bmc.license;

/**
 * A licence key activated on the BMC.
 */
public class License {
    private String licenseID;
    private String licenseName;
    private String createDate;

    public static License createLicense(String licenseID, String licenseName, String createDate) {
        License license = new License();
        license.licenseID = licenseID;
        license.licenseName = licenseName;
        license.createDate = createDate;
        return license;
    }

    public String getLicenseID() {
        return licenseID;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public String getCreateDate() {
        return createDate;
    }
}
