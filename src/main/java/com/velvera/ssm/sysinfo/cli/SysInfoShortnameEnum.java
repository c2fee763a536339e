/*
 * Each short code stands for exactly one SysInfoNameEnum constant, and no constant appears twice,
 * so a lookup from element name back to short code finds at most one match. A lookup by
 * Enum.valueOf matches only the exact upper-case codes, so "CPU" is found and "cpu" is not.
 */
package com.velvera.ssm.sysinfo.cli;

/**
 * Short names accepted by the -e option; each value is the name of a SysInfoNameEnum constant.
 */
public enum SysInfoShortnameEnum {
    CS(SysInfoNameEnum.computersystem),
    BD(SysInfoNameEnum.baseboard),
    BIOS(SysInfoNameEnum.bios),
    BL(SysInfoNameEnum.bioslog),
    CPU(SysInfoNameEnum.processor),
    MEM(SysInfoNameEnum.memory),
    CH(SysInfoNameEnum.chassis),
    SLOT(SysInfoNameEnum.systemslot),
    PORT(SysInfoNameEnum.portconnector),
    OEM(SysInfoNameEnum.oemString),
    CFG(SysInfoNameEnum.systemCfgOption),
    PS(SysInfoNameEnum.powersupply),
    FRU(SysInfoNameEnum.fru),
    IPMI(SysInfoNameEnum.ipmi),
    SUM(SysInfoNameEnum.summary),
    OS(SysInfoNameEnum.os),
    LM(SysInfoNameEnum.logicalmemory),
    HDD(SysInfoNameEnum.disk),
    LD(SysInfoNameEnum.logicaldisk),
    CD(SysInfoNameEnum.cdrom),
    FD(SysInfoNameEnum.floppy),
    NET(SysInfoNameEnum.network),
    VGA(SysInfoNameEnum.videocontroller),
    MON(SysInfoNameEnum.monitor),
    KB(SysInfoNameEnum.keyboard),
    MOUSE(SysInfoNameEnum.pointingdevice),
    COM(SysInfoNameEnum.serialport),
    LPT(SysInfoNameEnum.parallelport),
    PRN(SysInfoNameEnum.printer),
    PROC(SysInfoNameEnum.process),
    SVC(SysInfoNameEnum.service),
    STARTUP(SysInfoNameEnum.startupcommand),
    SHARE(SysInfoNameEnum.share),
    USER(SysInfoNameEnum.useraccount),
    TZ(SysInfoNameEnum.timezone),
    RAID(SysInfoNameEnum.storageAdapter),
    VD(SysInfoNameEnum.storageVD),
    PD(SysInfoNameEnum.storagePD);

    /**
     * Set once by the constructor, so a code always stands for the same element.
     */
    private final SysInfoNameEnum mName;

    SysInfoShortnameEnum(SysInfoNameEnum aName) {
        mName = aName;
    }

    /**
     * @return the name of the SysInfoNameEnum constant
     */
    public String getValue() {
        // name() gives the declared identifier with its case kept: OEM gives "oemString", CPU
        // gives "processor".
        return mName.name();
    }
}
