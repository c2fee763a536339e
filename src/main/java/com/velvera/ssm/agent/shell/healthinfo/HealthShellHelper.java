/*
 * Wires together the objects behind the BIOS flash use case, so shell code can get them through
 * static calls. genFlashBiosInteractor builds a chain of credential providers feeding a BMC info
 * provider, plus a proxy factory wrapping the concrete BIOS flash factory, and passes both with a
 * platform support checker to the interactor. Each call builds new objects. genRHIProvider runs
 * once directly and once inside genPlatformSupportChecker, so one interactor ends up with two
 * separate Redfish host interface providers. BMCCommandProvider and
 * RedfishResourceControllerProvider come from their static get methods rather than being
 * constructed here.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;
import com.velvera.ssm.dao.bios.internal.BMCCapabilityDetector;
import com.velvera.ssm.dao.bios.internal.FlashBIOSFactory;
import com.velvera.ssm.dao.bios.internal.PlatformSupportChecker;
import com.velvera.ssm.dao.bios.internal.PlatformSupportCheckerImpl;
import com.velvera.ssm.dao.bios.internal.ProxyFlashBiosFactory;
import com.velvera.ssm.dao.util.FlashBiosConfig;
import com.velvera.ssm.ipmi.command.IPMICommandCreator;
import com.velvera.ssm.ipmi.credential.BootstrapAccountCredentialProvider;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.repository.flashbios.FlashBiosProgressStatusRepository;
import com.velvera.ssm.repository.flashbios.impl.FlashBIOSHistoryRepositoryImpl;
import com.velvera.ssm.repository.flashbios.impl.FlashBiosProgressStatusRepositoryImpl;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.core.impl.SystemSupportImpl;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.sysinfo.hostinterface.IRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.ProxyRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.credential.AccountCredentialValidator;
import com.velvera.ssm.sysinfo.hostinterface.credential.BMCInfoProviderImpl;
import com.velvera.ssm.sysinfo.hostinterface.credential.FileAccountCredentialProvider;
import com.velvera.ssm.sysinfo.hostinterface.credential.GetMemoryAccountCredentialProvider;
import com.velvera.ssm.sysinfo.hostinterface.platformstrategy.SetupRHIStrategyFactory;
import com.velvera.ssm.usecase.flashbios.FlashBiosInteractor;
import com.velvera.ssm.usecase.flashbios.impl.IBFlashBiosInteractorImpl;

public class HealthShellHelper {

    /**
     * The private constructor blocks instantiation; only the static methods are meant for use.
     */
    private HealthShellHelper() {
    }

    public static FlashBiosInteractor genFlashBiosInteractor() {
        IRedfishHostInterfaceProvider rhiProvider = genRHIProvider();

        // The same validator, built on this call's host interface provider, is given to both the
        // file and the memory credential providers.
        AccountCredentialValidator validator = new AccountCredentialValidator(rhiProvider);
        IBMCCredentialProvider credentialProvider = new BootstrapAccountCredentialProvider(new IPMICommandCreator());
        IBMCCredentialProvider fileCredentialProvider = new FileAccountCredentialProvider(credentialProvider, validator);

        // Construction order nests the providers: the memory provider wraps the file provider,
        // which wraps the IPMI bootstrap provider, and the outermost one goes to
        // BMCInfoProviderImpl.
        IBMCCredentialProvider memoryCredentialProvider = new GetMemoryAccountCredentialProvider(fileCredentialProvider, validator);
        BMCInfoProvider bmcInfoProvider = new BMCInfoProviderImpl(rhiProvider, memoryCredentialProvider);

        FlashBIOSHistoryRepositoryImpl historyRepo = new FlashBIOSHistoryRepositoryImpl();
        // One checker instance is shared by the concrete flash factory and the interactor, but it
        // holds its own host interface provider, not rhiProvider.
        PlatformSupportChecker platformSupportChecker = genPlatformSupportChecker();

        BMCCommandProvider bmcCmdProvider = BMCCommandProvider.get();
        RedfishResourceControllerProvider resourceCtrlProvider = RedfishResourceControllerProvider.get();
        FlashBiosConfig config = new FlashBiosConfig();
        FlashBIOSFactory flashBIOSFactory = new FlashBIOSFactory(resourceCtrlProvider,
                                                                 historyRepo,
                                                                 bmcCmdProvider,
                                                                 platformSupportChecker);
        // The proxy receives the same BMC command provider as the concrete factory, together with
        // a fresh FlashBiosConfig and the factory itself.
        ProxyFlashBiosFactory factory = new ProxyFlashBiosFactory(bmcCmdProvider,
                                                                  config,
                                                                  flashBIOSFactory);

        return new IBFlashBiosInteractorImpl(bmcInfoProvider, factory, platformSupportChecker);
    }

    public static FlashBiosProgressStatusRepository genFlashBiosProgressStatusRepositoryImpl() {
        // Returns a new repository instance on every call; callers that need shared state must
        // keep the instance they got.
        return new FlashBiosProgressStatusRepositoryImpl();
    }
    
    public static PlatformSupportChecker genPlatformSupportChecker(){
        BMCCapabilityDetector rotDetector = new BMCCapabilityDetector();
        // The checker combines a new BMCCapabilityDetector with a freshly built host interface
        // provider and the shared Redfish resource controller provider.
        return new PlatformSupportCheckerImpl(rotDetector,
                                              genRHIProvider(),
                                              RedfishResourceControllerProvider.get());
    }
    
    private static IRedfishHostInterfaceProvider genRHIProvider() {
        // A new SystemSupportImpl and strategy factory are created on each call, so host interface
        // providers are never reused between calls.
        ISysInfoSupport aSysInfoSupport = new SystemSupportImpl();
        SetupRHIStrategyFactory setupRHIStrategyFactory = new SetupRHIStrategyFactory();
        return new ProxyRedfishHostInterfaceProvider(aSysInfoSupport, setupRHIStrategyFactory);
    }

}
