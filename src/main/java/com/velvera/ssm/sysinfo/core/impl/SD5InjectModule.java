/*
 * Guice module that chooses the system-information element implementations for the host platform
 * and builds the shared objects they need. configure() first creates one SystemSupportImpl, one
 * SsmIPMI and a chain of BMC credential providers that ends in a single BMCInfoProvider. It passes
 * these same instances to the baseboard, BIOS, processor and IPMI elements. It then registers
 * either the Windows set or the Linux set of bindings, chosen by PlatformUtil, followed by
 * bindings that every platform gets. Those common bindings cover storage, IPMI and PSU FRU data,
 * plus OS-specific data providers and consoles keyed by OSTypeImpl annotation values. Callers
 * obtain the module through the static get(), which always hands back the same module object.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.command.IPMICommandCreator;
import com.velvera.ssm.ipmi.credential.BootstrapAccountCredentialProvider;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.core.ostype.IOSDataProvider;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeImpl;
import com.velvera.ssm.sysinfo.core.ostype.impl.DefaultOsDataProvider;
import com.velvera.ssm.sysinfo.core.ostype.impl.Rhel5DataProvider;
import com.velvera.ssm.sysinfo.core.ostype.impl.Rhel6DataProvider;
import com.velvera.ssm.sysinfo.core.ostype.impl.Rhel7DataProvider;
import com.velvera.ssm.sysinfo.core.ostype.impl.SuseDataProvider;
import com.velvera.ssm.sysinfo.core.ostype.impl.UbuntuDataProvider;
import com.velvera.ssm.sysinfo.element.baseboard.IBaseboardInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.LinuxBaseboardInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Sd5BaseBoardInfo;
import com.velvera.ssm.sysinfo.element.bios.IBiosInfo;
import com.velvera.ssm.sysinfo.element.bios.impl.AgentBiosInfo;
import com.velvera.ssm.sysinfo.element.bios.impl.BiosInfo;
import com.velvera.ssm.sysinfo.element.bios.impl.LinuxBiosInfo;
import com.velvera.ssm.sysinfo.element.bioslog.IBiosLogInfo;
import com.velvera.ssm.sysinfo.element.bioslog.impl.LinuxBiosLogInfo;
import com.velvera.ssm.sysinfo.element.bioslog.impl.WindowsBiosLogInfo;
import com.velvera.ssm.sysinfo.element.cdrom.ICdromDriveInfo;
import com.velvera.ssm.sysinfo.element.cdrom.impl.LinuxCdromDriveInfo;
import com.velvera.ssm.sysinfo.element.cdrom.impl.WindowsCdromDriveInfo;
import com.velvera.ssm.sysinfo.element.computersummary.IComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersummary.impl.LinuxComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersummary.impl.WindowsComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersystem.IComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.computersystem.impl.LinuxComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.computersystem.impl.WindowsComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.desktopmonitor.IDesktopMonitorInfo;
import com.velvera.ssm.sysinfo.element.desktopmonitor.impl.LinuxDesktopMonitorInfo;
import com.velvera.ssm.sysinfo.element.desktopmonitor.impl.WindowsDesktopMonitorInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.IDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.LinuxDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.WindowsDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.floppydrive.IFloppyDriveInfo;
import com.velvera.ssm.sysinfo.element.floppydrive.impl.LinuxFloppyDriveInfo;
import com.velvera.ssm.sysinfo.element.floppydrive.impl.WindowsFloppyDriveInfo;
import com.velvera.ssm.sysinfo.element.ipmi.IIPMIInfo;
import com.velvera.ssm.sysinfo.element.ipmi.impl.IPMIInfoSD5Impl;
import com.velvera.ssm.sysinfo.element.keyboard.IKeyboardInfo;
import com.velvera.ssm.sysinfo.element.keyboard.impl.LinuxKeyboardInfo;
import com.velvera.ssm.sysinfo.element.keyboard.impl.WindowsKeyboardInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.ILogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.impl.LinuxLogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.impl.WindowsLogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.ILogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LinuxLogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.WindowsLogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.INetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.LinuxNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.WindowsNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.oemstring.IOemStringInfo;
import com.velvera.ssm.sysinfo.element.oemstring.impl.DmiOemStringInfo;
import com.velvera.ssm.sysinfo.element.oemstring.impl.OemStringInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.IOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.LinuxOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.WindowsOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.parallelport.IParallelPortInfo;
import com.velvera.ssm.sysinfo.element.parallelport.impl.LinuxParallelPortInfo;
import com.velvera.ssm.sysinfo.element.parallelport.impl.WindowsParallelPortInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.LinuxPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.PhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceConsole;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceInfo;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.LinuxPointingDeviceInfo;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.RhelMouseImpl;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.SuseMouseImpl;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.WindowsPointingDeviceInfo;
import com.velvera.ssm.sysinfo.element.portconnector.IPortConnectorInfo;
import com.velvera.ssm.sysinfo.element.portconnector.impl.DmiPortConnectorInfo;
import com.velvera.ssm.sysinfo.element.portconnector.impl.PortConnectorInfo;
import com.velvera.ssm.sysinfo.element.powersupply.IPsuFruInfo;
import com.velvera.ssm.sysinfo.element.powersupply.ISysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.powersupply.impl.DmiSysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.powersupply.impl.PsuFruInfo;
import com.velvera.ssm.sysinfo.element.powersupply.impl.SysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.printer.IPrinterInfo;
import com.velvera.ssm.sysinfo.element.printer.impl.LinuxPrinterInfo;
import com.velvera.ssm.sysinfo.element.printer.impl.WindowsPrinterInfo;
import com.velvera.ssm.sysinfo.element.process.IProcessInfo;
import com.velvera.ssm.sysinfo.element.process.impl.LinuxProcessInfo;
import com.velvera.ssm.sysinfo.element.process.impl.WindowsProcessInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.element.processor.impl.AgentProcessorInfo;
import com.velvera.ssm.sysinfo.element.processor.impl.LinuxProcessorInfo;
import com.velvera.ssm.sysinfo.element.processor.impl.ProcessorInfo;
import com.velvera.ssm.sysinfo.element.serialport.ISerialPortInfo;
import com.velvera.ssm.sysinfo.element.serialport.impl.LinuxSerialPortInfo;
import com.velvera.ssm.sysinfo.element.serialport.impl.WindowsSerialPortInfo;
import com.velvera.ssm.sysinfo.element.service.IServiceConsole;
import com.velvera.ssm.sysinfo.element.service.IServiceInfo;
import com.velvera.ssm.sysinfo.element.service.impl.LinuxServiceInfo;
import com.velvera.ssm.sysinfo.element.service.impl.RhelServiceImpl;
import com.velvera.ssm.sysinfo.element.service.impl.SuseServiceImpl;
import com.velvera.ssm.sysinfo.element.service.impl.UbuntuServiceImpl;
import com.velvera.ssm.sysinfo.element.service.impl.WindowsServiceInfo;
import com.velvera.ssm.sysinfo.element.share.IShareInfo;
import com.velvera.ssm.sysinfo.element.share.impl.LinuxShareInfo;
import com.velvera.ssm.sysinfo.element.share.impl.WindowsShareInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.IStartupCommandInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.impl.LinuxStartupCommandInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.impl.WindowsStartupCommandInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfoStorCli;
import com.velvera.ssm.sysinfo.element.storagepd.IStoragePDInfo;
import com.velvera.ssm.sysinfo.element.storagepd.impl.LSIStoragePDInfoStorCli;
import com.velvera.ssm.sysinfo.element.storagevd.IStorageVDInfo;
import com.velvera.ssm.sysinfo.element.storagevd.impl.LSIStorageVDInfoStorCli;
import com.velvera.ssm.sysinfo.element.syscfgopt.ISysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.impl.DmiSysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.impl.SysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.ISystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.LinuxSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.WindowsSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemslot.ISystemSlotInfo;
import com.velvera.ssm.sysinfo.element.systemslot.impl.DmiSystemSlotInfo;
import com.velvera.ssm.sysinfo.element.systemslot.impl.WindowsSystemSlotInfo;
import com.velvera.ssm.sysinfo.element.timezone.ITimeZoneInfo;
import com.velvera.ssm.sysinfo.element.timezone.impl.LinuxTimeZoneInfo;
import com.velvera.ssm.sysinfo.element.timezone.impl.WindowsTimeZoneInfo;
import com.velvera.ssm.sysinfo.element.useraccount.IUserAccountInfo;
import com.velvera.ssm.sysinfo.element.useraccount.impl.LinuxUserAccountInfo;
import com.velvera.ssm.sysinfo.element.useraccount.impl.WindowsUserAccountInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.IVideoControllerInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.LinuxVideoControllerInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.WindowsVideoControllerInfo;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.sysinfo.hostinterface.IRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.ProxyRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.credential.AccountCredentialValidator;
import com.velvera.ssm.sysinfo.hostinterface.credential.BMCInfoProviderImpl;
import com.velvera.ssm.sysinfo.hostinterface.credential.FileAccountCredentialProvider;
import com.velvera.ssm.sysinfo.hostinterface.credential.GetMemoryAccountCredentialProvider;
import com.velvera.ssm.sysinfo.hostinterface.platformstrategy.SetupRHIStrategyFactory;

/**
 * Has no public constructor, so the only instance is the one that get() creates and caches.
 */
public class SD5InjectModule extends AbstractModule {

    /**
     * Starts as null and is filled on the first call to get(); every later call returns this same
     * reference.
     */
    private static Module mModule = null;
    /**
     * Set once when the class is loaded and shared by both baseboard bindings, so the baseboard
     * element on either platform receives the same command provider object.
     */
    private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();
    /**
     * Set at class load like cmdProvider and passed to whichever baseboard implementation the
     * platform branch creates.
     */
    private static RedfishResourceControllerProvider controllerProvider = RedfishResourceControllerProvider.get();

    // Disable default constructor
    private SD5InjectModule() {
    }

    /**
     * Creates the module lazily: on the first call mModule is null, so a new SD5InjectModule is
     * stored; after that the stored instance is returned and no further module objects are
     * created.
     */
    public static Module get() {
        if (mModule == null) {
            mModule = new SD5InjectModule();
        }
        return mModule;
    }

    /**
     * Bindings made with toInstance hand every injection point the exact object built in this
     * method, so those objects share the sysInfoSupport, ssmipmi and bmcInfoProvider created here.
     * Bindings made with to() let Guice construct the class itself, using whatever constructor
     * injection and scope that class declares.
     */
    @Override
    protected void configure() {
        // Taken from SysInfoFactoryImpl.getInstance() rather than created here. It is used only in
        // the Linux branch, where it is cast to IElementInfoFactory, so the returned object must
        // implement that interface as well.
        ISysInfoFactory factory = SysInfoFactoryImpl.getInstance();
        // One support object is shared by every element instance that this method constructs
        // directly.
        ISysInfoSupport sysInfoSupport = new SystemSupportImpl();

        // IPMI Related
        SsmIPMI ssmipmi = new SsmIPMI();
        // The objects from here through bmcInfoProvider must be built in this order, because each
        // constructor takes an object made on an earlier line. The strategy factory feeds the
        // proxy Redfish host interface provider. That provider feeds the account credential
        // validator, and the validator is given to both the file-based and the in-memory
        // credential providers.
        SetupRHIStrategyFactory SRS = new SetupRHIStrategyFactory();
        // This proxy provider is passed to the validator and also given directly to
        // BMCInfoProviderImpl, so both use the same host interface object.
        IRedfishHostInterfaceProvider proxyRedfishHostInterfaceProvider = new ProxyRedfishHostInterfaceProvider(sysInfoSupport, SRS);
        com.velvera.ssm.sysinfo.hostinterface.credential.AccountCredentialValidator accountCredentialValidator = new com.velvera.ssm.sysinfo.hostinterface.credential.AccountCredentialValidator(proxyRedfishHostInterfaceProvider);
        // The innermost credential provider, built on an IPMICommandCreator. The file-based
        // provider wraps it on the next line.
        IBMCCredentialProvider iConsoleCredentialProvider = new BootstrapAccountCredentialProvider(new IPMICommandCreator());
        // Wraps the bootstrap provider and shares the validator, which forms the middle layer of
        // the credential chain.
        IBMCCredentialProvider fileAccountCredentialProvider = new FileAccountCredentialProvider(iConsoleCredentialProvider, accountCredentialValidator);
        // The outermost layer, wrapping the file-based provider. BMCInfoProviderImpl receives only
        // this layer, so it reaches the inner providers solely through this object.
        IBMCCredentialProvider proxyCredentialProvider = new GetMemoryAccountCredentialProvider(fileAccountCredentialProvider, accountCredentialValidator);
        // This single BMCInfoProvider is passed to the agent BIOS, the agent processor, the
        // baseboard element and the IPMI element.
        BMCInfoProvider bmcInfoProvider = new BMCInfoProviderImpl(proxyRedfishHostInterfaceProvider, proxyCredentialProvider);

        // Bios
        IBiosInfo agentBios = new AgentBiosInfo(sysInfoSupport, new BiosInfo(sysInfoSupport), bmcInfoProvider);

        // Processor
        AgentProcessorInfo agentProcessor = new AgentProcessorInfo(sysInfoSupport, new ProcessorInfo(sysInfoSupport), bmcInfoProvider);

        // The agent BIOS and processor objects built just above are bound directly on Windows,
        // while on Linux they are wrapped in LinuxBiosInfo and LinuxProcessorInfo. If the platform
        // is neither Windows nor Linux, both branches are skipped. Only the common bindings below
        // are then registered, and the interfaces bound only in these branches have no binding in
        // this module.
        if (PlatformUtil.isWindows()) {
            /*
             * Windows specific modules
             */
            bind(IUserAccountInfo.class).to(WindowsUserAccountInfo.class);
            // Built here because its constructor needs the shared ssmipmi, bmcInfoProvider and the
            // two static providers. The Linux branch passes the same arguments to
            // LinuxBaseboardInfo.
            bind(IBaseboardInfo.class).toInstance(new Sd5BaseBoardInfo(sysInfoSupport, ssmipmi, bmcInfoProvider, cmdProvider, controllerProvider));
            // Binds the agent BIOS object itself, so any caller injecting IBiosInfo on Windows
            // receives that one instance.
            bind(IBiosInfo.class).toInstance(agentBios);
            bind(IBiosLogInfo.class).to(WindowsBiosLogInfo.class);
            bind(ICdromDriveInfo.class).to(WindowsCdromDriveInfo.class);
            bind(IComputerSummaryInfo.class).to(WindowsComputerSummaryInfo.class);
            bind(IComputerSystemInfo.class).to(WindowsComputerSystemInfo.class);
            bind(ISystemEnclosureInfo.class).to(WindowsSystemEnclosureInfo.class);
            bind(IDiskDriveInfo.class).to(WindowsDiskDriveInfo.class);
            bind(IFloppyDriveInfo.class).to(WindowsFloppyDriveInfo.class);
            bind(IKeyboardInfo.class).to(WindowsKeyboardInfo.class);
            bind(ILogicalDiskInfo.class).to(WindowsLogicalDiskInfo.class);
            // Windows uses PhysicalMemoryInfo built with sysInfoSupport, whereas Linux uses
            // LinuxPhysicalMemoryInfo built with the same support object.
            bind(IPhysicalMemoryInfo.class).toInstance(new PhysicalMemoryInfo(sysInfoSupport));
            bind(ILogicalMemoryInfo.class).to(WindowsLogicalMemoryInfo.class);
            bind(IDesktopMonitorInfo.class).to(WindowsDesktopMonitorInfo.class);
            bind(INetworkAdapterInfo.class).to(WindowsNetworkAdapterInfo.class);
            bind(IOperatingSystemInfo.class).to(WindowsOperatingSystemInfo.class);
            // The cast is needed because agentProcessor is declared as AgentProcessorInfo. The
            // object is bound as it stands, with no platform wrapper.
            bind(IProcessorInfo.class).toInstance((IProcessorInfo) agentProcessor);
            bind(IProcessInfo.class).to(WindowsProcessInfo.class);
            // Windows binds an instance built here for port connectors, whereas Linux lets Guice
            // construct DmiPortConnectorInfo.
            bind(IPortConnectorInfo.class).toInstance(new PortConnectorInfo(sysInfoSupport));
            bind(IPointingDeviceInfo.class).to(WindowsPointingDeviceInfo.class);
            bind(IParallelPortInfo.class).to(WindowsParallelPortInfo.class);
            bind(IPrinterInfo.class).to(WindowsPrinterInfo.class);
            bind(IServiceInfo.class).to(WindowsServiceInfo.class);
            bind(IShareInfo.class).to(WindowsShareInfo.class);
            bind(ISerialPortInfo.class).to(WindowsSerialPortInfo.class);
            bind(ISystemSlotInfo.class).to(WindowsSystemSlotInfo.class);
            bind(ITimeZoneInfo.class).to(WindowsTimeZoneInfo.class);
            bind(IVideoControllerInfo.class).to(WindowsVideoControllerInfo.class);
            bind(IStartupCommandInfo.class).to(WindowsStartupCommandInfo.class);
            // This line and the next two follow the same pattern: on Windows the OEM string,
            // configuration option and power supply elements are instances built with
            // sysInfoSupport, while Linux binds DMI-based classes that Guice constructs.
            bind(IOemStringInfo.class).toInstance(new OemStringInfo(sysInfoSupport));
            bind(ISysCfgOptionInfo.class).toInstance(new SysCfgOptionInfo(sysInfoSupport));
            bind(ISysPowerSupplyInfo.class).toInstance(new SysPowerSupplyInfo(sysInfoSupport));
        } else if (PlatformUtil.isLinux()) {
            /*
             * Linux specific modules
             */
            bind(IUserAccountInfo.class).to(LinuxUserAccountInfo.class);
            // Receives the same five shared arguments as the Windows Sd5BaseBoardInfo, so the
            // baseboard element reaches the BMC through the same provider chain on both platforms.
            bind(IBaseboardInfo.class).toInstance(new LinuxBaseboardInfo(sysInfoSupport, ssmipmi, bmcInfoProvider, cmdProvider, controllerProvider));
            // Wraps the shared agent BIOS instead of binding it directly, so Linux BIOS data goes
            // through LinuxBiosInfo before reaching the agent object.
            bind(IBiosInfo.class).toInstance(new LinuxBiosInfo(agentBios));
            bind(IBiosLogInfo.class).to(LinuxBiosLogInfo.class);
            bind(ICdromDriveInfo.class).to(LinuxCdromDriveInfo.class);
            // Summary and computer system elements receive the factory cast to IElementInfoFactory
            // along with sysInfoSupport. Because they are bound with toInstance, each injection
            // point gets the same object.
            bind(IComputerSummaryInfo.class).toInstance(new LinuxComputerSummaryInfo((IElementInfoFactory) factory, sysInfoSupport));
            bind(IComputerSystemInfo.class).toInstance(new LinuxComputerSystemInfo((IElementInfoFactory) factory, sysInfoSupport));
            bind(ISystemEnclosureInfo.class).toInstance(new LinuxSystemEnclosureInfo(sysInfoSupport));
            bind(IDiskDriveInfo.class).to(LinuxDiskDriveInfo.class);
            bind(IFloppyDriveInfo.class).to(LinuxFloppyDriveInfo.class);
            bind(IKeyboardInfo.class).to(LinuxKeyboardInfo.class);
            bind(ILogicalDiskInfo.class).to(LinuxLogicalDiskInfo.class);
            bind(IPhysicalMemoryInfo.class).toInstance(new LinuxPhysicalMemoryInfo(sysInfoSupport));
            bind(ILogicalMemoryInfo.class).to(LinuxLogicalMemoryInfo.class);
            bind(IDesktopMonitorInfo.class).to(LinuxDesktopMonitorInfo.class);
            bind(INetworkAdapterInfo.class).to(LinuxNetworkAdapterInfo.class);
            bind(IOperatingSystemInfo.class).to(LinuxOperatingSystemInfo.class);
            // Wraps the shared agent processor. The same AgentProcessorInfo object therefore sits
            // behind IProcessorInfo on both platforms, directly on Windows and wrapped here.
            bind(IProcessorInfo.class).toInstance(new LinuxProcessorInfo(agentProcessor));
            bind(IProcessInfo.class).to(LinuxProcessInfo.class);
            // Port connectors, system slots, OEM strings, configuration options and power supplies
            // use DMI-based classes on Linux, which Guice constructs itself.
            bind(IPortConnectorInfo.class).to(DmiPortConnectorInfo.class);
            bind(IPointingDeviceInfo.class).to(LinuxPointingDeviceInfo.class);
            bind(IParallelPortInfo.class).to(LinuxParallelPortInfo.class);
            bind(IPrinterInfo.class).to(LinuxPrinterInfo.class);
            bind(IServiceInfo.class).to(LinuxServiceInfo.class);
            bind(IShareInfo.class).to(LinuxShareInfo.class);
            bind(ISerialPortInfo.class).to(LinuxSerialPortInfo.class);
            bind(ISystemSlotInfo.class).to(DmiSystemSlotInfo.class);
            bind(ITimeZoneInfo.class).to(LinuxTimeZoneInfo.class);
            bind(IVideoControllerInfo.class).to(LinuxVideoControllerInfo.class);
            bind(IStartupCommandInfo.class).to(LinuxStartupCommandInfo.class);
            bind(IOemStringInfo.class).to(DmiOemStringInfo.class);
            bind(ISysCfgOptionInfo.class).to(DmiSysCfgOptionInfo.class);
            bind(ISysPowerSupplyInfo.class).to(DmiSysPowerSupplyInfo.class);
        }

        /*
         *  Common modules
         */
        bind(IStorageVDInfo.class).to(LSIStorageVDInfoStorCli.class);
        // The storage bindings come after the platform branch and do not depend on it. A host that
        // matched neither Windows nor Linux still gets these three storage bindings.
        bind(IStoragePDInfo.class).to(LSIStoragePDInfoStorCli.class);
        bind(IStorageAdapterInfo.class).to(LSIStorageAdapterInfoStorCli.class);

        // Shares ssmipmi and bmcInfoProvider with the baseboard element, so IPMI information and
        // baseboard data use the same IPMI object and the same credential chain.
        IIPMIInfo ipmiInfo = new IPMIInfoSD5Impl(sysInfoSupport, ssmipmi, bmcInfoProvider);
        bind(IIPMIInfo.class).toInstance(ipmiInfo);
        // Bound with to(), so Guice builds PsuFruInfo and resolves its constructor dependencies
        // from these same bindings.
        bind(IPsuFruInfo.class).to(PsuFruInfo.class);

        // Each binding is keyed by an OSTypeImpl annotation value. Guice compares annotation
        // instances by equality, so an IOSDataProvider injection point gets the provider bound to
        // an equal annotation value. Both top-level types such as SUSE and subtypes such as RHEL_5
        // serve as keys. For example, SUSE and SUSE_DEFAULT both resolve to SuseDataProvider,
        // while UNKNOWN, WINDOWS, WINDOWS_DEFAULT and UNKNOWN_SUBTYPE all resolve to
        // DefaultOsDataProvider. Red Hat data providers are keyed only by subtype: RHEL_5, RHEL_6
        // and RHEL_7.
        bind(IOSDataProvider.class).annotatedWith(new OSTypeImpl(OSTypeEnum.OSSubtypeEnum.RHEL_5)).to(Rhel5DataProvider.class);
        bind(IOSDataProvider.class).annotatedWith(new OSTypeImpl(OSTypeEnum.UNKNOWN)).to(DefaultOsDataProvider.class);
        bind(IOSDataProvider.class).annotatedWith(new OSTypeImpl(OSTypeEnum.WINDOWS)).to(DefaultOsDataProvider.class);
        bind(IOSDataProvider.class).annotatedWith(new OSTypeImpl(OSTypeEnum.SUSE)).to(SuseDataProvider.class);
        bind(IOSDataProvider.class).annotatedWith(new OSTypeImpl(OSTypeEnum.UBUNTU)).to(UbuntuDataProvider.class);
        bind(IOSDataProvider.class).annotatedWith(new OSTypeImpl(OSTypeEnum.OSSubtypeEnum.RHEL_6)).to(Rhel6DataProvider.class);
        bind(IOSDataProvider.class).annotatedWith(new OSTypeImpl(OSTypeEnum.OSSubtypeEnum.RHEL_7)).to(Rhel7DataProvider.class);
        bind(IOSDataProvider.class).annotatedWith(new OSTypeImpl(OSTypeEnum.OSSubtypeEnum.SUSE_DEFAULT)).to(SuseDataProvider.class);
        bind(IOSDataProvider.class).annotatedWith(new OSTypeImpl(OSTypeEnum.OSSubtypeEnum.UBUNTU_DEFAULT)).to(UbuntuDataProvider.class);
        bind(IOSDataProvider.class).annotatedWith(new OSTypeImpl(OSTypeEnum.OSSubtypeEnum.WINDOWS_DEFAULT)).to(DefaultOsDataProvider.class);
        bind(IOSDataProvider.class).annotatedWith(new OSTypeImpl(OSTypeEnum.OSSubtypeEnum.UNKNOWN_SUBTYPE)).to(DefaultOsDataProvider.class);

        // Service and pointing device consoles are keyed by top-level OS type. SUSE and RHEL have
        // both consoles. UBUNTU has a service console but no pointing device console here, and
        // UNKNOWN falls back to the Red Hat service implementation.
        bind(IServiceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.SUSE)).to(SuseServiceImpl.class);
        bind(IPointingDeviceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.SUSE)).to(SuseMouseImpl.class);
        bind(IServiceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.RHEL)).to(RhelServiceImpl.class);
        bind(IPointingDeviceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.RHEL)).to(RhelMouseImpl.class);
        bind(IServiceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.UBUNTU)).to(UbuntuServiceImpl.class);
        bind(IServiceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.UNKNOWN)).to(RhelServiceImpl.class);
        bind(IServiceConsole.class).annotatedWith(new OSTypeImpl(OSTypeEnum.UNKNOWN)).to(RhelServiceImpl.class);
    }

}
