/*
 * Catalogue of Redfish firmware-inventory resources, each pairing a URI under
 * /redfish/v1/UpdateService/FirmwareInventory with a display name. A static map built at class
 * load indexes every constant by its URI. getFwEnum tries an exact lookup first; on a miss, it
 * rewrites a trailing _<digits> in the last path segment to _%s and looks that key up instead.
 * Constants whose URIs end in _%s therefore act as templates that match any numbered instance,
 * while fixed URIs such as those ending in _0 match only exactly.
 */
package com.velvera.ssm.redfish.firmware;

import java.util.HashMap;
import java.util.Map;

public enum FwInventoryEnum {
    BIOS_BACKUP("/redfish/v1/UpdateService/FirmwareInventory/Backup_BIOS", "BIOS Backup"),
    BIOS_GOLDEN("/redfish/v1/UpdateService/FirmwareInventory/Golden_BIOS", "BIOS Golden"),
    BIOS_STAGING("/redfish/v1/UpdateService/FirmwareInventory/Staging_BIOS", "BIOS Staging"),
    BMC_BACKUP("/redfish/v1/UpdateService/FirmwareInventory/Backup_BMC", "BMC Backup"),
    BMC_GOLDEN("/redfish/v1/UpdateService/FirmwareInventory/Golden_BMC", "BMC Golden"),
    BMC_STAGING("/redfish/v1/UpdateService/FirmwareInventory/Staging_BMC", "BMC Staging"),
    BIOS("/redfish/v1/UpdateService/FirmwareInventory/BIOS", "BIOS"),
    BMC("/redfish/v1/UpdateService/FirmwareInventory/BMC", "BMC"),
    /**
     * The three motherboard CPLD spellings each have their own URI and none ends in _%s, so each
     * one resolves only by exact match; CPLD_Motherboard_3, for example, finds nothing.
     */
    CPLD_MOTHERBOARD_1_v1("/redfish/v1/UpdateService/FirmwareInventory/CPLD_Motherboard_1", "CPLD_Motherboard_1"),
    CPLD_MOTHERBOARD_1_v2("/redfish/v1/UpdateService/FirmwareInventory/CPLD_Motherboard", "CPLD_Motherboard"),
    CPLD_MOTHERBOARD_1("/redfish/v1/UpdateService/FirmwareInventory/Motherboard_CPLD_1", "Motherboard_CPLD_1"),
    CPLD_MOTHERBOARD_2_v1("/redfish/v1/UpdateService/FirmwareInventory/CPLD_Motherboard_2", "CPLD_Motherboard_2"),
    CPLD_MOTHERBOARD_2("/redfish/v1/UpdateService/FirmwareInventory/Motherboard_CPLD_2", "Motherboard_CPLD_2"),
    CAPSULE_MCU("/redfish/v1/UpdateService/FirmwareInventory/Capsule_MCU", "Capsule MCU"),
    STAGING_CAPSULE_MCU("/redfish/v1/UpdateService/FirmwareInventory/Staging_Capsule_MCU", "Staging Capsule MCU"),
    IFWI_ACTIVE("/redfish/v1/UpdateService/FirmwareInventory/ifwi_active", "ifwi_active"),
    RETIMER_ACTIVE("/redfish/v1/UpdateService/FirmwareInventory/retimer_active", "retimer_active"),
    RMI_ACTIVE("/redfish/v1/UpdateService/FirmwareInventory/rmi_active", "rmi_active"),
    ROT_ACTIVE("/redfish/v1/UpdateService/FirmwareInventory/rot_active", "rot_active"),
    VR_BUNDLE_ACTIVE("/redfish/v1/UpdateService/FirmwareInventory/vr_bundle_active", "vr_bundle_active"),
    BUNDLE_ACTIVE("/redfish/v1/UpdateService/FirmwareInventory/bundle_active", "bundle_active"),
    AMC_ACTIVE("/redfish/v1/UpdateService/FirmwareInventory/amc_active", "amc_active"),
    AMC_FPGA_ACTIVE("/redfish/v1/UpdateService/FirmwareInventory/amc_fpga_active", "amc_fpga_active"),
    UBB_FPGA_ACTIVE("/redfish/v1/UpdateService/FirmwareInventory/ubb_fpga_active", "ubb_fpga_active"),
    /**
     * Template URIs keep the literal _%s as their map key, so only the rewritten key built in
     * findPatternMatch reaches them; String.format(getId(), n) fills the slot with a concrete
     * instance.
     */
    UBB_RETIMER("/redfish/v1/UpdateService/FirmwareInventory/UBB_1_Retimer_%s", "UBB_1_Retimer"),
    HGX_FW_PCIE_RETIMER("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_PCIeRetimer_%s", "HGX_FW_PCIeRetimer"),
    HGX_FW_EROT_GPU_SXM("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ERoT_GPU_SXM_%s", "HGX_FW_ERoT_GPU_SXM"),
    HGX_FW_GPU_SXM("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_GPU_SXM_%s", "HGX_FW_GPU_SXM"),
    HGX_FW_GPU("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_GPU_%s", "HGX_FW_GPU"),
    HGX_INFO_ROM_GPU_SXM("/redfish/v1/UpdateService/FirmwareInventory/HGX_InfoROM_GPU_SXM_%s", "HGX_InfoROM_GPU_SXM"),
    HGX_INFO_ROM_GPU("/redfish/v1/UpdateService/FirmwareInventory/HGX_InfoROM_GPU_%s", "HGX_InfoROM_GPU"),
    HGX_FW_CONNECTX("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ConnectX_%s", "HGX_FW_ConnectX"),
    HGX_FW_CONNECTX_SMA("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ConnectX_SMA_%s", "HGX_FW_ConnectX_SMA"),
    HGX_FW_SXM_SMA("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_SXM_SMA_%s", "HGX_FW_SXM_SMA"),
    /**
     * Entries fixed at _0 are not templates: HGX_FW_BMC_1 rewrites to HGX_FW_BMC_%s, which is not
     * a key, so getFwEnum returns null.
     */
    HGX_FW_BMC("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_BMC_0", "HGX_FW_BMC"),
    HGX_FW_EROT_BMC("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ERoT_BMC_0", "HGX_FW_ERoT_BMC"),
    HGX_FW_FPGA("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_FPGA_0", "HGX_FW_FPGA"),
    HGX_FW_EROT_FPGA("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ERoT_FPGA_0", "HGX_FW_ERoT_FPGA"),
    HGX_FW_NVSWITCH("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_NVSwitch_%s", "HGX_FW_NVSwitch"),
    HGX_FW_EROT_NVSWITCH("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ERoT_NVSwitch_%s", "HGX_FW_ERoT_NVSwitch"),
    HGX_INFO_ROM_NVSWITCH("/redfish/v1/UpdateService/FirmwareInventory/HGX_InfoROM_NVSwitch_%s", "HGX_InfoROM_NVSwitch"),
    HGX_FW_EROT_NVLINKMANAGEMENTNIC("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ERoT_NVLinkManagementNIC_0", "HGX_FW_ERoT_NVLinkManagementNIC"),
    HGX_FW_NVLINKMANAGEMENTNIC("/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_NVLinkManagementNIC_0", "HGX_FW_NVLinkManagementNIC"),
    MGX_GPU("/redfish/v1/UpdateService/FirmwareInventory/MGX_GPU_%s", "MGX_GPU"),
    EROT_GPU("/redfish/v1/UpdateService/FirmwareInventory/ERoT_GPU_%s", "ERoT_GPU"),
    INFO_ROM_GPU("/redfish/v1/UpdateService/FirmwareInventory/InfoROM_GPU_%s", "InfoROM_GPU"),
    EROT_CPU("/redfish/v1/UpdateService/FirmwareInventory/ERoT_CPU_%s", "ERoT_CPU"),
    GOLDEN_EROT_CPU("/redfish/v1/UpdateService/FirmwareInventory/Golden_ERoT_CPU", "Golden_ERoT_CPU");

    /**
     * Static initializers run in textual order, so all constants exist before this map and the
     * block below fill it. Every id is distinct, so no put overwrites another.
     */
    private static Map<String, FwInventoryEnum> fwInventoryEnumMap = new HashMap<>();

    static {
        for (FwInventoryEnum fw : values()) {
            fwInventoryEnumMap.put(fw.getId(), fw);
        }
    }

    private final String id;
    private final String name;

    FwInventoryEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when neither the exact URI nor its numbered-template form is known. A null id
     * misses the HashMap lookup and then fails with NullPointerException in findPatternMatch, so
     * callers must pass a non-null id.
     */
    public static FwInventoryEnum getFwEnum(String id) {
        FwInventoryEnum directMatch = fwInventoryEnumMap.get(id);
        if (directMatch != null) {
            return directMatch;
        }

        return findPatternMatch(id);
    }

    /**
    * Converts ID to pattern key and looks up the enum value.
    * Example: /path/HGX_FW_GPU_SXM_1 -> /path/HGX_FW_GPU_SXM_%s
    */
    private static FwInventoryEnum findPatternMatch(String id) {
        int lastSlashIndex = id.lastIndexOf('/');
        // With no slash, or a slash as the last character (e.g. "BIOS" or "/redfish/"), there is
        // no segment to rewrite, so the lookup yields null.
        if (lastSlashIndex == -1 || lastSlashIndex == id.length() - 1) {
            return null;
        }

        String pathPrefix = id.substring(0, lastSlashIndex + 1);
        String identifier = id.substring(lastSlashIndex + 1);

        // Replace trailing _<number> with _%s (e.g., GPU_SXM_1 -> GPU_SXM_%s)
        String patternIdentifier = identifier.replaceAll("_(\\d+)$", "_%s");
        String patternKey = pathPrefix + patternIdentifier;

        // Digits anywhere in the path prefix are kept verbatim; only the last segment is turned
        // into a template.
        return fwInventoryEnumMap.get(patternKey);
    }
}
