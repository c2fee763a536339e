/*
 * A plain holder of version strings, one per image, filled only through setters. The class sets no
 * defaults, so a field never set reads null. The empty string that marks an image the BMC does not
 * list comes from whoever fills the object. Callers should therefore treat both null and "" as
 * having no value.
 */
package com.velvera.ssm.redfish.firmware;

/**
 * The BIOS and MCU capsule versions the firmware inventory reports besides the running BIOS; an
 * image the BMC does not list reads "".
 */
public class FwVersions {
    /**
     * The backup, golden and staging BIOS versions are kept apart; the running BIOS version is not
     * held by this class.
     */
    private String backupBiosVersion;
    private String goldenBiosVersion;
    private String stagingBiosVersion;
    private String uffn;
    /**
     * The MCU capsule's current and staging versions are two separate strings, with no link to the
     * BIOS fields.
     */
    private String mcuCapsuleVersion;
    private String stagingMcuCapsuleVersion;

    public String getBackupBiosVersion() {
        return backupBiosVersion;
    }

    public void setBackupBiosVersion(String backupBiosVersion) {
        this.backupBiosVersion = backupBiosVersion;
    }

    public String getGoldenBiosVersion() {
        return goldenBiosVersion;
    }

    public void setGoldenBiosVersion(String goldenBiosVersion) {
        this.goldenBiosVersion = goldenBiosVersion;
    }

    public String getStagingBiosVersion() {
        return stagingBiosVersion;
    }

    public void setStagingBiosVersion(String stagingBiosVersion) {
        this.stagingBiosVersion = stagingBiosVersion;
    }

    public String getUffn() {
        return uffn;
    }

    public void setUffn(String uffn) {
        this.uffn = uffn;
    }

    public String getMcuCapsuleVersion() {
        return mcuCapsuleVersion;
    }

    public void setMcuCapsuleVersion(String mcuCapsuleVersion) {
        this.mcuCapsuleVersion = mcuCapsuleVersion;
    }

    public String getStagingMcuCapsuleVersion() {
        return stagingMcuCapsuleVersion;
    }

    public void setStagingMcuCapsuleVersion(String stagingMcuCapsuleVersion) {
        this.stagingMcuCapsuleVersion = stagingMcuCapsuleVersion;
    }
}
