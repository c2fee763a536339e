/*
 * Tests how BMCCommandProvider picks a command implementation for a BMC interface config. Three
 * Probe subclasses each accept one protocol and carry an @Order, and they are found through
 * service files. Every canExecute call appends to the static TRIED list, so the tests can see
 * which candidates were asked, in which order, and that asking stops at the first that accepts. A
 * declining probe adds an exception to the ErrorCollector. The provider hands that collector back
 * through the Optional variant or throws an UnhandledException holding the exceptions.
 */
package com.velvera.ssm.bmc.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCmdOrder;
import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Commands are looked up through META-INF/services of the test resources: ProbeCommand lists the
 * probes in @Order order, as the generated main files do; UnsortedProbeCommand lists them in reverse.
 */
class BMCCommandProviderTest {

    /**
     * Its service file lists the probes already sorted.
     */
    interface ProbeCommand extends BMCCommand {
    }

    /**
     * Every Probe implements this interface and so implements ProbeCommand too; its service file
     * lists the same probes in reverse.
     */
    interface UnsortedProbeCommand extends ProbeCommand {
    }

    /**
     * No service file names this interface, so lookups through it find no classes.
     */
    interface UnregisteredCommand extends BMCCommand {
    }

    /** The probes whose canExecute ran, in call order. */
    static final List<Class<?>> TRIED = new ArrayList<>();

    /** Accepts only the protocol it stands for, like the IPMI and Redfish commands. */
    abstract static class Probe implements UnsortedProbeCommand {
        /**
         * The only protocol this probe accepts; it is also returned as the check type.
         */
        private final BmcProtocol protocol;
        private BmcInterfaceConfig config;

        Probe(BmcProtocol protocol) {
            this.protocol = protocol;
        }

        @Override
        public boolean canExecute(ErrorCollector errorCollector) {
            TRIED.add(getClass());
            // config is set only by setBMCInterfaceConfig, so the provider must call that before
            // canExecute.
            if (config.getProtocol() == protocol) {
                return true;
            }
            // Each decline is stored under the probe's class; these are the keys and exceptions
            // counted in noCandidateGivesTheCollectedErrors.
            errorCollector.add(getClass(), new BMCCommandRequestException(config, getClass().getSimpleName() + " declined"));
            return false;
        }

        @Override
        public String getCmdCheckType() {
            return protocol.name();
        }

        @Override
        public void setBMCInterfaceConfig(BmcInterfaceConfig config) {
            this.config = config;
        }

        @Override
        public BmcInterfaceConfig getBMCInterfaceConfig() {
            return config;
        }
    }

    @Order(BMCCmdOrder.REDFISH)
    public static class RedfishProbe extends Probe {
        public RedfishProbe() {
            super(BmcProtocol.REDFISH);
        }
    }

    @Order(BMCCmdOrder.KCS)
    public static class KcsProbe extends Probe {
        public KcsProbe() {
            super(BmcProtocol.KCS);
        }
    }

    @Order(BMCCmdOrder.IPMI)
    public static class IpmiProbe extends Probe {
        public IpmiProbe() {
            super(BmcProtocol.RMCPPLUS);
        }
    }

    /**
     * Each test starts from a cleared cache and an empty TRIED list, so lookups and recorded calls
     * from one test cannot affect the next.
     */
    private final BMCCommandProvider provider = BMCCommandProvider.get();

    @BeforeEach
    void reset() {
        BMCCommandProviderImpl.get().resetCache();
        TRIED.clear();
    }

    private static BmcInterfaceConfig config(BmcProtocol protocol) {
        return BmcInterfaceConfig.custom().withIp("127.0.0.1").withProtocol(protocol).build();
    }

    @Test
    void kcsConfigTriesLocalCandidatesInOrderUntilOneAccepts() {
        // KCS is second in @Order order, so Redfish is asked first and declines, then KCS accepts
        // and IPMI is never asked.
        ProbeCommand cmd = provider.createCommand(config(BmcProtocol.KCS), ProbeCommand.class);

        assertInstanceOf(KcsProbe.class, cmd);
        assertEquals(List.of(RedfishProbe.class, KcsProbe.class), TRIED);
    }

    @Test
    void remoteConfigTriesCandidatesSortedByOrder() {
        // The REDFISH probe comes first in @Order order, so it alone is asked, although the
        // service file lists it last.
        ProbeCommand redfish = provider.createCommand(config(BmcProtocol.REDFISH), UnsortedProbeCommand.class);
        assertInstanceOf(RedfishProbe.class, redfish);
        assertEquals(List.of(RedfishProbe.class), TRIED);

        TRIED.clear();
        BmcInterfaceConfig rmcpPlus = config(BmcProtocol.RMCPPLUS);
        ProbeCommand ipmi = provider.createCommand(rmcpPlus, UnsortedProbeCommand.class);
        assertInstanceOf(IpmiProbe.class, ipmi);
        // The order follows @Order rather than the reversed file, so the provider sorts the
        // candidates itself.
        assertEquals(List.of(RedfishProbe.class, KcsProbe.class, IpmiProbe.class), TRIED);
        // The accepted command holds the config that was passed in.
        assertEquals(rmcpPlus, ipmi.getBMCInterfaceConfig());
    }

    @Test
    void noCandidateGivesTheCollectedErrors() {
        ErrorCollector collector = new ErrorCollector();
        // AUTO matches none of the three protocols, so every probe declines and the Optional is
        // empty.
        Optional<ProbeCommand> none = provider.createCommand(config(BmcProtocol.AUTO), ProbeCommand.class, collector);

        assertTrue(none.isEmpty());
        // The collector keeps its keys in the order the probes declined.
        assertEquals(List.of(RedfishProbe.class, KcsProbe.class, IpmiProbe.class), new ArrayList<>(collector.getKeys()));

        // Without a collector, the same failure is thrown instead of returned.
        UnhandledException ex = assertThrows(UnhandledException.class,
                () -> provider.createCommand(config(BmcProtocol.AUTO), ProbeCommand.class));
        // One exception for each declining probe.
        assertEquals(3, ex.getExceptions().size());
    }

    @Test
    void unregisteredInterfaceNamesTheInterface() {
        UnhandledException ex = assertThrows(UnhandledException.class,
                () -> provider.createCommand(config(BmcProtocol.KCS), UnregisteredCommand.class));

        // With no registered class, the exception message ends with the interface's name.
        assertTrue(ex.getMessage().endsWith(UnregisteredCommand.class.getName()), ex.getMessage());
        // getAllCommands answers the same case with an empty result rather than an exception.
        assertTrue(provider.getAllCommands(config(BmcProtocol.REDFISH), UnregisteredCommand.class).isEmpty());
    }
}
