/*
 * Update parameters for a BIOS firmware flash that extend UpdateParametersResource with an Oem
 * block of preserve and backup flags, nested as Oem, then the vendor key, then BIOS. The nested
 * objects are created with the resource, so each setter writes through without null checks. The
 * @JsonIgnore getters keep the flags from appearing again as top-level properties. BiosOem is
 * NON_NULL, so flags that are still null are omitted from the body, while PreserveME and
 * PreserveNVRAM start as false and are sent unless set to null.
 */
package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateBiosParametersResource extends UpdateParametersResource {
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    /**
     * Setters take Boolean rather than boolean, so passing null clears a flag and removes it from
     * the serialized body.
     */
    public void setPreserveSMBIOS(Boolean preserveSMBIOS) {
        oem.smcOem.biosOem.preserveSMBIOS = preserveSMBIOS;
    }

    public void setBackupBIOS(Boolean backupBIOS) {
        oem.smcOem.biosOem.backupBIOS = backupBIOS;
    }

    public void setPreserveME(Boolean preserveME) {
        oem.smcOem.biosOem.preserveME = preserveME;
    }

    public void setPreserveNVRAM(Boolean preserveNVRAM) {
        oem.smcOem.biosOem.preserveNVRAM = preserveNVRAM;
    }

    public void setPreserveOA(Boolean preserveOA) {
        oem.smcOem.biosOem.preserveOA = preserveOA;
    }

    public void setPreserveSETUPCONF(Boolean preserveSETUPCONF) {
        oem.smcOem.biosOem.preserveSETUPCONF = preserveSETUPCONF;
    }

    public void setPreserveSETUPPWD(Boolean preserveSETUPPWD) {
        oem.smcOem.biosOem.preserveSETUPPWD = preserveSETUPPWD;
    }

    public void setPreserveSECBOOTKEY(Boolean preserveSECBOOTKEY) {
        oem.smcOem.biosOem.preserveSECBOOTKEY = preserveSECBOOTKEY;
    }

    public void setPreserveBOOTCONF(Boolean preserveBOOTCONF) {
        oem.smcOem.biosOem.preserveBOOTCONF = preserveBOOTCONF;
    }

    public void setPreserveUserDefaultsConfig(Boolean preserveUserDefaultsConfig) {
        oem.smcOem.biosOem.preserveUserDefaultsConfig = preserveUserDefaultsConfig;
    }

    /**
     * Getters return the stored Boolean as is: null for an unset flag, except PreserveME and
     * PreserveNVRAM, which read false until changed.
     */
    @JsonIgnore
    public Boolean getPreserveSMBIOS() {
        return oem.smcOem.biosOem.preserveSMBIOS;
    }

    @JsonIgnore
    public Boolean getBackupBIOS() {
        return oem.smcOem.biosOem.backupBIOS;
    }

    @JsonIgnore
    public Boolean getPreserveME() {
        return oem.smcOem.biosOem.preserveME;
    }

    @JsonIgnore
    public Boolean getPreserveNVRAM() {
        return oem.smcOem.biosOem.preserveNVRAM;
    }

    @JsonIgnore
    public Boolean getPreserveOA() {
        return oem.smcOem.biosOem.preserveOA;
    }

    @JsonIgnore
    public Boolean getPreserveSETUPCONF() {
        return oem.smcOem.biosOem.preserveSETUPCONF;
    }

    @JsonIgnore
    public Boolean getPreserveSETUPPWD() {
        return oem.smcOem.biosOem.preserveSETUPPWD;
    }

    @JsonIgnore
    public Boolean getPreserveSECBOOTKEY() {
        return oem.smcOem.biosOem.preserveSECBOOTKEY;
    }

    @JsonIgnore
    public Boolean getPreserveBOOTCONF() {
        return oem.smcOem.biosOem.preserveBOOTCONF;
    }

    @JsonIgnore
    public Boolean getPreserveUserDefaultsConfig() {
        return oem.smcOem.biosOem.preserveUserDefaultsConfig;
    }


    /**
     * Holder whose only field maps to the vendor key beneath Oem; the nested classes are private,
     * so the flags are reachable only through the outer accessors.
     */
    private static class Oem {
        @JsonProperty("Velvera")
        private VelveraOem smcOem = new VelveraOem();
    }

    private static class VelveraOem {
        @JsonProperty("BIOS")
        private BiosOem biosOem = new BiosOem();
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class BiosOem {
        @JsonProperty("PreserveSMBIOS")
        private Boolean preserveSMBIOS;

        @JsonProperty("BackupBIOS")
        private Boolean backupBIOS;

        /**
         * Starts as false, so this flag appears in the JSON even when the caller never sets it.
         */
        @JsonProperty("PreserveME")
        private Boolean preserveME = Boolean.FALSE;
        /**
         * Starts as false for the same reason, so PreserveNVRAM is sent by default.
         */
        @JsonProperty("PreserveNVRAM")
        private Boolean preserveNVRAM = Boolean.FALSE;
        /**
         * Like the flags below it, this starts null and is serialized only after a non-null value
         * is set.
         */
        @JsonProperty("PreserveOA")
        private Boolean preserveOA;

        @JsonProperty("PreserveSETUPCONF")
        private Boolean preserveSETUPCONF;

        @JsonProperty("PreserveSETUPPWD")
        private Boolean preserveSETUPPWD;

        @JsonProperty("PreserveSECBOOTKEY")
        private Boolean preserveSECBOOTKEY;

        @JsonProperty("PreserveBOOTCONF")
        private Boolean preserveBOOTCONF;

        @JsonProperty("PreserveUserDefaultsConfig")
        private Boolean preserveUserDefaultsConfig;
    }
}
