/*
 * Starts one Redfish BMC server for the whole class and builds a single BmcInterfaceConfig
 * pointing at it. Each test then goes through a real caller: firmware upload with task polling,
 * BIOS update arguments, definition generation, BMC status checks and leak detection options. The
 * server writes actions it receives under records in the temp directory, and the upload test reads
 * them back from actions.log.
 */
package com.velvera.ssm.redfish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.domain.checkbmcstatus.BmcStatusCheckerBuilder;
import com.velvera.ssm.bmc.updatefw.GetUpdateBiosArgsCommand;
import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.nm.NodeManagerCommandProvider;
import com.velvera.ssm.plugin.genconfig.ConfigInteractor;
import com.velvera.ssm.plugin.genconfig.NMConfigInteractor;
import com.velvera.ssm.redfish.firmware.FwInventoryEnum;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.firmware.UpdateParametersResource;
import com.velvera.ssm.redfish.oem.leakdetection.LeakDetectionOptions;
import com.velvera.ssm.redfish.oem.leakdetection.LeakDetectionResourceController;
import com.velvera.ssm.redfish.oem.leakdetection.PowerMode;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.task.BmcTask;
import com.velvera.ssm.redfish.task.TaskServiceController;
import com.velvera.ssm.usecase.bmc.passivecheck.impl.IsPassiveCheckSupportedInteractorImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import redfishbmc.RedfishBmcServer;
import redfishbmc.StandInBmcs;

/**
 * The Redfish command families and controllers the agent calls, through their callers, against the
 * stand-in BMC (stubs/redfish-bmc/tree) over HTTPS on a free loopback port.
 */
class RedfishFamiliesTest {
    @TempDir
    static Path tmp;

    private static RedfishBmcServer bmc;
    private static BmcInterfaceConfig config;

    @BeforeAll
    static void startBmc() throws Exception {
        // The credentials given to the server must match withId and withPasswd in the config
        // below.
        bmc = new RedfishBmcServer(StandInBmcs.TREE, "ADMIN", "ADMIN", tmp.resolve("records"));
        // Port 0 asks for any free port, and the port actually bound is returned and used in the
        // config.
        int port = bmc.start(0, StandInBmcs.ssl(tmp));
        // Every controller, command and IPMI object in the tests is built from this one config.
        config = BmcInterfaceConfig.custom().withIp("127.0.0.1").withPort(port).withId("ADMIN").withPasswd("ADMIN")
                .withProtocol(BmcProtocol.REDFISH).build();
    }

    @AfterAll
    static void stopBmc() {
        // Runs once, after every test has used the shared server.
        bmc.stop();
    }

    @Test
    void firmwareUploadIsRecordedAndItsTaskPolledToCompletion() throws Exception {
        // The provider builds each controller for the given class against the config.
        UpdateFwServiceResourceController updateService =
                RedfishResourceControllerProvider.get().provide(UpdateFwServiceResourceController.class, config);
        TaskServiceController tasks = RedfishResourceControllerProvider.get().provide(TaskServiceController.class, config);
        // The image is five bytes long, which is the Size the server is expected to record.
        Path image = Files.write(tmp.resolve("BIOS_X13.bin"), new byte[] {1, 2, 3, 4, 5});
        UpdateParametersResource parameters = new UpdateParametersResource();
        // The BIOS inventory id becomes the first entry of UpdateParameters.Targets in the
        // recorded action.
        parameters.addTarget(FwInventoryEnum.BIOS.getId());

        // orElseThrow fails the test when the response carries no entity, so the task id is known
        // to exist.
        ActionResponse accepted = updateService.upload(parameters, image.toFile()).getEntity().orElseThrow();
        BmcTask task = tasks.getTaskById(accepted.getTaskId());
        // Re-reads the task until it reports an end time, stopping after at most 10 more reads. A
        // task that never ends therefore fails the COMPLETED assertion instead of hanging.
        for (int polls = 0; task.getEndTime().isEmpty() && polls < 10; polls++) {
            task = tasks.getTaskById(accepted.getTaskId());
        }

        assertEquals(TaskState.COMPLETED, task.getTaskState());
        assertEquals(100, task.getPercentage());
        // Only the first line of actions.log is parsed as JSON and checked.
        JsonNode recorded = JacksonUtil.fromJson(Files.readAllLines(tmp.resolve("records/actions.log")).get(0), JsonNode.class);
        assertEquals(5, recorded.get("Size").asInt());
        assertEquals(FwInventoryEnum.BIOS.getId(), recorded.get("UpdateParameters").get("Targets").get(0).asText());
        // The version comes from a separate firmware inventory read, not from the upload.
        assertEquals("2.1", updateService.getFwInventory(FwInventoryEnum.BIOS).getVersion().orElseThrow());
    }

    @Test
    void biosUpdateArgumentsFollowTheRootOfTrustAndTheBmcInfoVersions() throws Exception {
        // The command is built for the same config and reads the BMC's inventory and info to
        // derive the flags.
        UpdateBiosArguments args = BMCCommandProvider.get().createCommand(config, GetUpdateBiosArgsCommand.class)
                .getUpdateBiosArgs();

        // Golden_BIOS in the firmware inventory: a root of trust keeps a backup and needs no reboot
        assertTrue(args.isBackupImg());
        assertFalse(args.isReboot());
        // BIOSRuntimeUpdate 01.00 with a root of trust; NewHII 01.01
        assertTrue(args.isStagedUpdate());
        assertTrue(args.isPreserveUserDefaultConfig());
    }

    @Test
    void definitionDetectsNodeManagerLeakDetectionAndTheGpuPlatform() {
        // IPMI access is built from the same Redfish config.
        SsmIPMI ipmi = new SsmIPMIProvider().provide(config);
        BMCCommandProvider provider = BMCCommandProvider.get();
        // One BMCCommandProvider is shared by ConfigInteractor, the Node Manager interactor and
        // the passive-check interactor.
        ConfigInteractor interactor = new ConfigInteractor(ipmi, new NMConfigInteractor(ipmi, NodeManagerCommandProvider.get(), provider),
                new IsPassiveCheckSupportedInteractorImpl(provider), provider);

        // The requested services are a single comma-separated string.
        JsonNode definition = JacksonUtil.fromJson(interactor.generateDefinition(
                "redfish_check_leak_detection,redfish_check_gpu_health,power_consumption", true), JsonNode.class);

        // Element 0 holds the host entries, and its first "use" lists both host templates the BMC
        // qualifies for.
        assertEquals("redfish_host, nm_2.0_host", definition.get(0).get(0).get("use").asText());
        // findValuesAsText collects every "use" field under element 1 in document order, so the
        // order of services is checked too. Power consumption comes back with a redfish_ prefix.
        List<String> services = definition.get(1).findValuesAsText("use");
        assertEquals(List.of("redfish_check_leak_detection", "redfish_check_gpu_health", "redfish_power_consumption"), services);
    }

    @Test
    void bmcStatusCheckerPassesAnAliveManageablePoweredBmcWithVoltageSensors() throws Exception {
        // There is no assertion: the test passes when check returns without throwing.
        BmcStatusCheckerBuilder.custom(BMCCommandProvider.get()).checkAlive().checkManageable().checkPowerOn()
                .checkSensorsEnabled().build().check(config);
    }

    @Test
    void leakDetectionWithoutOemSettingsReadsAsNoReactionAndNoLock() throws Exception {
        LeakDetectionResourceController leakDetection =
                RedfishResourceControllerProvider.get().provide(LeakDetectionResourceController.class, config);

        // Only the first option set is read.
        LeakDetectionOptions options = leakDetection.getLeakDetectionOptions().get(0);

        assertEquals(PowerMode.DO_NOTHING, options.getPowerMode());
        assertFalse(options.getPowerOnLock());
    }
}
