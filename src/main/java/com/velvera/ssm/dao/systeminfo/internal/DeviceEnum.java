/*
 * Pairs each inventory element with a text key and with the SysInfoNameEnum element that supplies
 * its records. getName gives the key and getValue gives that element's number. For some entries
 * the constant's own name differs from the key, so code must use getName, not name().
 */
package com.velvera.ssm.dao.systeminfo.internal;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

/**
 * The inventory elements SSMAgentSystemInfoImp turns into beans. The name prefixes the Spring
 * bean of the element's key map ("bios" uses "biosLookup"), the same names as DeviceLookupEnum;
 * the value is the element's SysInfoNameEnum number.
 */
public enum DeviceEnum {
    /**
     * The constant is account, but the element is useraccount.
     */
    account("account", SysInfoNameEnum.useraccount),
    baseboard("baseboard", SysInfoNameEnum.baseboard),
    bios("bios", SysInfoNameEnum.bios),
    cdrom("cdrom", SysInfoNameEnum.cdrom),
    chassis("chassis", SysInfoNameEnum.chassis),
    /**
     * The key differs from the constant here: computer.name() is "computer", but getName() is
     * "computerSystem". lsiAdapter, startupcommand and summary differ in the same way.
     */
    computer("computerSystem", SysInfoNameEnum.computersystem),
    disk("disk", SysInfoNameEnum.disk),
    floppy("floppy", SysInfoNameEnum.floppy),
    fru("fru", SysInfoNameEnum.fru),
    ipmi("ipmi", SysInfoNameEnum.ipmi),
    keyboard("keyboard", SysInfoNameEnum.keyboard),
    logicaldisk("logicaldisk", SysInfoNameEnum.logicaldisk),
    /**
     * The key is "storageAdapter", while lsiPD and lsiVD keep their constant names as keys.
     */
    lsiAdapter("storageAdapter", SysInfoNameEnum.storageAdapter),
    lsiPD("lsiPD", SysInfoNameEnum.storagePD),
    lsiVD("lsiVD", SysInfoNameEnum.storageVD),
    memory("memory", SysInfoNameEnum.memory),
    monitor("monitor", SysInfoNameEnum.monitor),
    network("network", SysInfoNameEnum.network),
    oemString("oemString", SysInfoNameEnum.oemString),
    os("os", SysInfoNameEnum.os),
    parallelport("parallelport", SysInfoNameEnum.parallelport),
    pointingdevice("pointingdevice", SysInfoNameEnum.pointingdevice),
    portconnector("portconnector", SysInfoNameEnum.portconnector),
    powerSupply("powerSupply", SysInfoNameEnum.powersupply),
    printer("printer", SysInfoNameEnum.printer),
    process("process", SysInfoNameEnum.process),
    processor("processor", SysInfoNameEnum.processor),
    serialport("serialport", SysInfoNameEnum.serialport),
    service("service", SysInfoNameEnum.service),
    share("share", SysInfoNameEnum.share),
    startupcommand("startupCmd", SysInfoNameEnum.startupcommand),
    summary("computerSummary", SysInfoNameEnum.summary),
    systemCfgOption("systemCfgOption", SysInfoNameEnum.systemCfgOption),
    systemslot("systemslot", SysInfoNameEnum.systemslot),
    timezone("timezone", SysInfoNameEnum.timezone),
    videocontroller("videocontroller", SysInfoNameEnum.videocontroller);

    /**
     * A private field separate from Enum.name(), which stays the constant's identifier.
     */
    private final String name;
    private final SysInfoNameEnum element;

    DeviceEnum(String aName, SysInfoNameEnum aElement) {
        name = aName;
        element = aElement;
    }

    public String getName() {
        return name;
    }

    /**
     * Asks the SysInfoNameEnum element on each call rather than storing the number, so it always
     * follows that enum's value.
     */
    public int getValue() {
        return element.getValue();
    }
}
