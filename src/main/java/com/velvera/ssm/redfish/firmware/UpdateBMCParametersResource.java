/*
 * Update parameters for a BMC firmware flash that add a nested Oem block to the fields inherited
 * from UpdateParametersResource. Setters write straight into the Oem, vendor-key and BMC chain,
 * which is built when the resource is constructed, so no null checks are needed. The boolean
 * getters are @JsonIgnore, so Jackson emits the flags only inside the Oem tree and not again at
 * top level.
 */
package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateBMCParametersResource extends UpdateParametersResource {
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    /**
     * Setters take a primitive boolean, so once called a flag is true or false; the Boolean
     * getters give null for a flag that was never set.
     */
    public void setBackupImg(boolean isBackup) {
        oem.smcOem.bmc.backupBMC = isBackup;
    }

    public void setPreserveCfg(boolean isPreserveCfg) {
        oem.smcOem.bmc.preserveCfg = isPreserveCfg;
    }

    public void setPreserveSdr(boolean isPreserveSdr) {
        oem.smcOem.bmc.preserveSdr = isPreserveSdr;
    }

    public void setPreserveSsl(boolean isPreserveSsl) {
        oem.smcOem.bmc.preserveSsl = isPreserveSsl;
    }

    @JsonIgnore
    public Boolean isBackupImg() {
        return oem.smcOem.bmc.backupBMC;
    }

    @JsonIgnore
    public Boolean isPreserveCfg() {
        return oem.smcOem.bmc.preserveCfg;
    }

    @JsonIgnore
    public Boolean isPreserveSdr() {
        return oem.smcOem.bmc.preserveSdr;
    }

    @JsonIgnore
    public Boolean isPreserveSsl() {
        return oem.smcOem.bmc.preserveSsl;
    }

    /**
     * Private wrappers fix the JSON shape as Oem, then the vendor key, then BMC; callers reach the
     * flags only through the outer accessors.
     */
    private static class Oem {
        @JsonProperty("Velvera")
        private VelveraOem smcOem = new VelveraOem();
    }

    private static class VelveraOem {
        @JsonProperty("BMC")
        private BMC bmc = new BMC();
    }

    private static class BMC {
        @JsonProperty("PreserveCfg")
        private Boolean preserveCfg;

        @JsonProperty("PreserveSdr")
        private Boolean preserveSdr;

        @JsonProperty("PreserveSsl")
        private Boolean preserveSsl;

        /**
         * BackupBMC is the only field in this class with its own NON_NULL, so it is left out of
         * the JSON while it is unset.
         */
        @JsonProperty("BackupBMC")
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private Boolean backupBMC;
    }
}
