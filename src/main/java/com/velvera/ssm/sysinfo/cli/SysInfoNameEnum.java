/*
 * Lists every inventory element with a fixed number, the Guice-bound interface that supplies its
 * information, and, where one exists, the bean class for its records. All constants share one
 * static Guice injector: inject must run first to build it from the given modules, and until then
 * getObject returns null for every element. valueOf(int) maps a number back to its constant by a
 * linear scan, and getName returns the constant's identifier, the same name the -e help lists.
 */
package com.velvera.ssm.sysinfo.cli;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.element.baseboard.IBaseboardInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;
import com.velvera.ssm.sysinfo.element.bios.IBiosInfo;
import com.velvera.ssm.sysinfo.element.bios.impl.Bios;
import com.velvera.ssm.sysinfo.element.bioslog.IBiosLogInfo;
import com.velvera.ssm.sysinfo.element.cdrom.ICdromDriveInfo;
import com.velvera.ssm.sysinfo.element.computersummary.IComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersystem.IComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;
import com.velvera.ssm.sysinfo.element.desktopmonitor.IDesktopMonitorInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.IDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.element.floppydrive.IFloppyDriveInfo;
import com.velvera.ssm.sysinfo.element.ipmi.IIPMIInfo;
import com.velvera.ssm.sysinfo.element.keyboard.IKeyboardInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.ILogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.ILogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LogicalMemory;
import com.velvera.ssm.sysinfo.element.networkadapter.INetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.oemstring.IOemStringInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.IOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.parallelport.IParallelPortInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.PhysicalMemory;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceInfo;
import com.velvera.ssm.sysinfo.element.portconnector.IPortConnectorInfo;
import com.velvera.ssm.sysinfo.element.powersupply.IPsuFruInfo;
import com.velvera.ssm.sysinfo.element.powersupply.ISysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.printer.IPrinterInfo;
import com.velvera.ssm.sysinfo.element.process.IProcessInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.element.serialport.ISerialPortInfo;
import com.velvera.ssm.sysinfo.element.service.IServiceInfo;
import com.velvera.ssm.sysinfo.element.share.IShareInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.IStartupCommandInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storagepd.IStoragePDInfo;
import com.velvera.ssm.sysinfo.element.storagevd.IStorageVDInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.ISysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.ISystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.SystemEnclosure;
import com.velvera.ssm.sysinfo.element.systemslot.ISystemSlotInfo;
import com.velvera.ssm.sysinfo.element.timezone.ITimeZoneInfo;
import com.velvera.ssm.sysinfo.element.useraccount.IUserAccountInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.IVideoControllerInfo;

/**
 * The elements of the system inventory, one per binding of SD5InjectModule. Each constant holds
 * its number, the bound information interface and, for elements that are iterated, the bean
 * class GenericIterator fills. The numbers are the indexes SystemInfoPlugin -i takes; GenConfig
 * asks 14 for the operating system.
 */
public enum SysInfoNameEnum {
    /**
     * Numbers run from 1 to 38 in declaration order without gaps, and they are the external
     * indexes. Nothing enforces uniqueness: if two constants shared a number, valueOf would return
     * the first one declared.
     */
    computersystem(1, IComputerSystemInfo.class, ComputerSystem.class),
    baseboard(2, IBaseboardInfo.class, Baseboard.class),
    bios(3, IBiosInfo.class, Bios.class),
    /**
     * Only eight of the 38 constants name a bean class; the other thirty pass null as the third
     * argument.
     */
    bioslog(4, IBiosLogInfo.class, null),
    processor(5, IProcessorInfo.class, null),
    memory(6, IPhysicalMemoryInfo.class, PhysicalMemory.class),
    chassis(7, ISystemEnclosureInfo.class, SystemEnclosure.class),
    systemslot(8, ISystemSlotInfo.class, null),
    portconnector(9, IPortConnectorInfo.class, null),
    oemString(10, IOemStringInfo.class, null),
    systemCfgOption(11, ISysCfgOptionInfo.class, null),
    powersupply(12, ISysPowerSupplyInfo.class, null),
    fru(13, IPsuFruInfo.class, null),
    os(14, IOperatingSystemInfo.class, OperatingSystem.class),
    summary(15, IComputerSummaryInfo.class, null),
    ipmi(16, IIPMIInfo.class, null),
    logicalmemory(17, ILogicalMemoryInfo.class, LogicalMemory.class),
    disk(18, IDiskDriveInfo.class, DiskDrive.class),
    logicaldisk(19, ILogicalDiskInfo.class, null),
    cdrom(20, ICdromDriveInfo.class, null),
    floppy(21, IFloppyDriveInfo.class, null),
    network(22, INetworkAdapterInfo.class, null),
    videocontroller(23, IVideoControllerInfo.class, null),
    monitor(24, IDesktopMonitorInfo.class, null),
    keyboard(25, IKeyboardInfo.class, null),
    pointingdevice(26, IPointingDeviceInfo.class, null),
    serialport(27, ISerialPortInfo.class, null),
    parallelport(28, IParallelPortInfo.class, null),
    printer(29, IPrinterInfo.class, null),
    process(30, IProcessInfo.class, null),
    service(31, IServiceInfo.class, null),
    startupcommand(32, IStartupCommandInfo.class, null),
    share(33, IShareInfo.class, null),
    useraccount(34, IUserAccountInfo.class, null),
    timezone(35, ITimeZoneInfo.class, null),
    storageAdapter(36, IStorageAdapterInfo.class, null),
    storageVD(37, IStorageVDInfo.class, null),
    storagePD(38, IStoragePDInfo.class, null);

    /**
     * Static and shared by all constants, since each enum constant exists once. It is replaced on
     * every inject call that has modules, so every constant sees the newest injector at once.
     */
    private static Injector mInjector;

    private final int mValue;
    /**
     * Typed to subtypes of IElementInfo, so getObject can return the instance without a cast.
     */
    private final Class<? extends IElementInfo> mInfoClass;
    /**
     * Null for elements that have no record bean, such as bioslog and processor.
     */
    private final Class<? extends IElement> mElementClass;

    SysInfoNameEnum(int aValue, Class<? extends IElementInfo> aInfoClass, Class<? extends IElement> aElementClass) {
        mValue = aValue;
        mInfoClass = aInfoClass;
        mElementClass = aElementClass;
    }

    /**
     * Builds the injector every constant takes its object from. Later modules override earlier
     * ones; null or no module keeps the earlier injector and returns null.
     */
    public static Injector inject(final com.google.inject.Module... aModules) {
        if (null == aModules || 0 == aModules.length) {
            return null;
        }
        com.google.inject.Module module = aModules[0];
        // Folds from the left: modules A, B and C give override(override(A).with(B)).with(C), so
        // C's bindings win over B's, and B's over A's.
        for (int i = 1; i < aModules.length; i++) {
            module = Modules.override(module).with(aModules[i]);
        }
        // If a binding is bad, Guice.createInjector throws; the exception propagates before the
        // assignment runs, so mInjector keeps its old value.
        mInjector = Guice.createInjector(module);
        return mInjector;
    }

    /**
     * @return the object bound to this element's interface, or null with no injector or binding
     */
    public IElementInfo getObject() {
        if (null == mInjector) {
            return null;
        }
        // Any RuntimeException from Guice, such as a missing binding or a provider that fails for
        // mInfoClass, becomes null. Callers therefore can't tell a missing binding from a failing
        // one.
        try {
            return mInjector.getInstance(mInfoClass);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Returns name(), the constant's identifier as written, for example "oemString", not its
     * number.
     */
    public String getName() {
        return name();
    }

    public int getValue() {
        return mValue;
    }

    /**
     * @return the bean GenericIterator creates per record, or null for elements without one
     */
    public Class<? extends IElement> getElementClass() {
        return mElementClass;
    }

    /**
     * @throws IllegalArgumentException when no constant has the number
     */
    public static SysInfoNameEnum valueOf(int aValue) {
        // Overloads the generated valueOf(String) to look a constant up by number. values()
        // returns a fresh array on each call, and with 38 constants the scan is short. For
        // example, valueOf(14) returns os, while 0 or 39 throws.
        for (SysInfoNameEnum value : values()) {
            if (value.mValue == aValue) {
                return value;
            }
        }
        throw new IllegalArgumentException("No system information element " + aValue);
    }
}
