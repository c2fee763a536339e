/*
 * Names each device section of the system-info display configuration by two keys: one for the JSON
 * object that lists the fields to read from a device bean, and one for the object that gives those
 * fields their labels. SystemInfoFilter looks both keys up among the top-level members of its
 * parsed configuration. A key with no matching member gives an empty field list or map rather than
 * an error.
 */
package com.velvera.ssm.dao.systemInfo.filter;

public enum DeviceLookupEnum {

    /**
     * Both strings are matched exactly, case included, against top-level JSON member names, so
     * each must be spelled as in the configuration file.
     */
    BIOS("biosLookup", "biosDisplay"),
    BASEBOARD("baseboardLookup", "baseboardDisplay"),
    ACCOUNT("accountLookup", "accountDisplay"),
    CDROM("cdromLookup", "cdromDisplay"),
    CHASSIS("chassisLookup", "chassisDisplay"),
    COMPUTERSYSTEM("computerSystemLookup", "computerSystemDisplay"),
    DISK("diskLookup", "diskDisplay"),
    FLOPPY("floppyLookup", "floppyDisplay"),
    KEYBOARD("keyboardLookup", "keyboardDisplay"),
    LOGICALDISK("logicaldiskLookup", "logicaldiskDisplay"),
    NVME("nvmeLookup", "nvmeDisplay"),
    PHYSICALMEMORY("memoryLookup", "memoryDisplay"),
    VIDEOCONTROLLER("videocontrollerLookup", "videocontrollerDisplay"),
    VD("lsiVDLookup", "lsiVDDisplay"),
    PD("lsiPDLookup", "lsiPDDisplay"),
    TIMEZONE("timezoneLookup", "timezoneDisplay"),
    SYSTEMSLOT("systemslotLookup", "systemslotDisplay"),
    SHARE("shareLookup", "shareDisplay"),
    PROCESSOR("processorLookup", "processorDisplay"),
    SERVICE("serviceLookup", "serviceDisplay"),
    PROCESS("processLookup", "processDisplay"),
    OS("osLookup", "osDisplay"),
    PRINTER("printerLookup", "printerDisplay"),
    PARALLELPORT("parallelportLookup", "parallelportDisplay"),
    PORTCONNECTOR("portconnectorLookup", "portconnectorDisplay"),
    NETWORK("networkLookup", "networkDisplay"),
    MONITOR("monitorLookup", "monitorDisplay"),
    SERIALPORT("serialportLookup", "serialPortDisplay"),
    LOGICALMEMORY("logicalMemoryLookup", "logicalMemoryDisplay"),
    STARTUPCMD("startupCmdLookup", "startupcmdDisplay"),
    COMPUTERSUMMARY("computerSummaryLookup", "computerSummaryDisplay"),
    POINTINGDEVICE("pointingdeviceLookup", "pointingDeviceDisaply"),
    IPMI("ipmiLookup", "ipmiDisplay"),
    FRU("fruLookup", "fruDisplay"),
    OEM("oemStringLookup", "oemStringDisplay"),
    SYSTEMCFGOPTION("systemCfgOptionLookup", "systemCfgOptionDisplay"),
    POWERSUPPLY("powerSupplyLookup", "powerSupplyDisplay"),
    STORAGEADAPTER("storageAdapterLookup", "storageAdapterDisplay"),
    CMMSWITCH("cmmSwitchLookup", "cmmSwitchDisplay")
    ;

    /**
     * The constructor sets these for every constant, so the empty initial values are never
     * visible.
     */
    private String name = "";
    private String displayName = "";

    DeviceLookupEnum(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    /**
     * Key of the field-to-property object, which also fixes the order in which fields are
     * displayed.
     */
    public String getName() {
        return name;
    }

    /**
     * Key of the field-to-label object; a field missing from it is shown under its own key.
     */
    public String getDisplayName() {
        return displayName;
    }

}
