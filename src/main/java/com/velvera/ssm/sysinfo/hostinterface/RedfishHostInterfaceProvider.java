/*
 * Builds a Redfish host interface description from the first SMBIOS type 42 table reached through
 * the system-information support. getHostInterface takes the first Redfish protocol record in that
 * table and copies its service address and port into a new RedfishHostInterface. It then runs a
 * platform strategy from the factory with the record's host address and mask. Nothing is cached:
 * SMBIOS is reread on every call, and callers such as ProxyRedfishHostInterfaceProvider wrap it to
 * reuse a result.
 */
package com.velvera.ssm.sysinfo.hostinterface;

import com.velvera.ssm.common.FeaturesTool;
import com.velvera.ssm.redfish.HttpClientFeature;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.hostinterface.platformstrategy.SetupRHIStrategy;
import com.velvera.ssm.sysinfo.hostinterface.platformstrategy.SetupRHIStrategyFactory;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.RedfishProtocolRecord;
import com.velvera.ssm.sysinfo.smbios.table.Type42;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide the redfish host interface from the SMBIOS type 42 table.
 *
 */
public class RedfishHostInterfaceProvider implements IRedfishHostInterfaceProvider {

    private static Logger logger = LoggerFactory.getLogger(RedfishHostInterfaceProvider.class);

    private ISysInfoSupport sysinfoSupport;

    private SetupRHIStrategyFactory strategyFactory;

    /**
     * Create a RHIProvider.
     *
     * @param sysinfoSupport system information support.
     * @param strategyFactory ex: new SetupRHIStrategyFactory() .
     */
    public RedfishHostInterfaceProvider(ISysInfoSupport sysinfoSupport, SetupRHIStrategyFactory strategyFactory) {
        // Sets a process-wide feature flag on every construction, before any field is assigned,
        // and nothing here resets it when the provider is discarded.
        FeaturesTool.setValue(HttpClientFeature.BASIC_HTTP_CLIENT_ENABLE, true);
        this.sysinfoSupport = sysinfoSupport;
        this .strategyFactory = strategyFactory;
    }

    /**
     * Get redfish hose interface.
     *
     * @return optional of RedfishHostInterface.
     */
    @Override
    public Optional<RedfishHostInterface> getHostInterface() {
        List<ISmBiosTable> smBiosTable = new ArrayList<>();

        // A null SMBIOS provider leaves the list empty, which the next check turns into an empty
        // result instead of a failure.
        ISmBiosProvider smBiosProvider = sysinfoSupport.getSmBiosProvider();
        if (smBiosProvider != null) {
            // SMBIOS type 42: management controller host interface
            smBiosTable = smBiosProvider.getTablesByType(42);
        }

        if (smBiosTable.isEmpty()) {
            logger.info("Failed to get sm bios table.");
            return Optional.empty();
        }

        // Only the first type 42 table is read and any further tables are ignored; the cast
        // assumes the SMBIOS provider returns Type42 objects for type 42.
        Type42 type42 = (Type42) smBiosTable.get(0);

        Optional<RedfishProtocolRecord> redfishProtocolRecordOpt = type42.getProtoclRecords().stream()
                .filter(RedfishProtocolRecord.class::isInstance)
                .map(RedfishProtocolRecord.class::cast)
                .findFirst();

        if (!redfishProtocolRecordOpt.isPresent()) {
            logger.info("Failed to get redfish protocol.");
            return Optional.empty();
        }

        RedfishProtocolRecord redfishProtocolRecord = redfishProtocolRecordOpt.get();
        RedfishHostInterface redfishHostInterface = new RedfishHostInterface();
        redfishHostInterface.setAddress(redfishProtocolRecord.getServiceIpAddress());
        redfishHostInterface.setPort(redfishProtocolRecord.getServiceIpPort());

        // A failing strategy is only logged and the interface is still returned, so whether it is
        // usable is left to a connectability check by callers such as the proxy provider.
        SetupRHIStrategy strategy = strategyFactory.createStrategy();
        try {
            strategy.execute(redfishProtocolRecord.getHostIpAddress(), redfishProtocolRecord.getHostIpMask());
        } catch (Throwable e) {
            logger.warn("Failed to setup redfish host interface: ", e);
        }

        return Optional.of(redfishHostInterface);
    }
}
