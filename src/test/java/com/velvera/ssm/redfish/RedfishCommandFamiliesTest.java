/*
 * Drives one command from each Redfish family, either through the shared BMCCommandProvider or
 * through a resource controller from RedfishResourceControllerProvider, against a RedfishBmcServer
 * serving StandInBmcs.TREE. Effects are confirmed in two ways: by reading the changed resource
 * back, or by inspecting records/actions.log, where the server appends one JSON line per action
 * POST. Most tests share one server and one config, so later reads see earlier writes. The account
 * deletion and the fractional power reading each use their own server, so they cannot disturb the
 * shared one.
 */
package com.velvera.ssm.redfish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.velvera.ssm.account.cmm.DeleteAccountCommand;
import com.velvera.ssm.bmc.AuthenticationMode;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.bios.bootoption.BootOption;
import com.velvera.ssm.bmc.bios.bootoption.ChangeBootOptionCommand;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.dmi.DmiInfoData;
import com.velvera.ssm.bmc.dmi.DmiInfoField;
import com.velvera.ssm.bmc.dmi.UploadDmiInfoCommand;
import com.velvera.ssm.bmc.exception.BMCAuthException;
import com.velvera.ssm.bmc.license.License;
import com.velvera.ssm.bmc.license.QueryLicenseCommand;
import com.velvera.ssm.bmc.mel.GetMELEntriesCommand;
import com.velvera.ssm.bmc.oem.GetChassisMultiNodeCommand;
import com.velvera.ssm.bmc.oem.GetNTPSettingCommand;
import com.velvera.ssm.bmc.oem.NTPSettingInfo;
import com.velvera.ssm.bmc.oem.ScreenCaptureCommand;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPParameter;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPSettingCommand;
import com.velvera.ssm.bmc.powercontrol.PowerCycleCommand;
import com.velvera.ssm.bmc.powermgt.PowerConsumption;
import com.velvera.ssm.bmc.powermgt.PowerPolicy;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.system.AddSystemPowerPolicyCommand;
import com.velvera.ssm.bmc.powermgt.system.GetSystemPowerConsumptionCommand;
import com.velvera.ssm.bmc.powermgt.system.GetSystemPowerPolicyCommand;
import com.velvera.ssm.bmc.storage.DriveLocation;
import com.velvera.ssm.bmc.storage.StorageEnum;
import com.velvera.ssm.bmc.storage.TurnDiskLedOnOffCommand;
import com.velvera.ssm.bmc.vm.MountIsoCommand;
import com.velvera.ssm.bmc.vm.UnmountIsoCommand;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.externalevent.EventProcessContext;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.externalevent.RedfishEventResolver;
import com.velvera.ssm.ipmi.MELRecord;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.redfish.bios.BiosResourceController;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeBody;
import com.velvera.ssm.redfish.event.subscribe.SubscribeStrategy;
import com.velvera.ssm.redfish.event.subscribe.impl.RedfishSubscribeFactory;
import com.velvera.ssm.redfish.eventservice.RedfishEventServiceResourceController;
import com.velvera.ssm.redfish.secureboot.SecureBootResourceController;
import com.velvera.ssm.redfish.storage.StorageResourceController;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.ServiceConfigurationError;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import redfishbmc.RedfishBmcServer;
import redfishbmc.StandInBmcs;

/**
 * One command of each remaining Redfish family through BMCCommandProvider (or, for the families
 * without a command, their entry class) against the stand-in BMC over HTTPS on a free loopback
 * port.
 */
class RedfishCommandFamiliesTest {
    @TempDir
    static Path tmp;

    private static RedfishBmcServer bmc;
    private static int port;
    private static BmcInterfaceConfig config;
    /**
     * One provider for all tests; each createCommand call builds a command for the config it is
     * given.
     */
    private static final BMCCommandProvider PROVIDER = BMCCommandProvider.get();

    @BeforeAll
    static void startBmc() throws Exception {
        // The records directory is where the server writes actions.log, which actions() reads.
        bmc = new RedfishBmcServer(StandInBmcs.TREE, "ADMIN", "ADMIN", tmp.resolve("records"));
        port = bmc.start(0, StandInBmcs.ssl(tmp));
        config = config(port, AuthenticationMode.NONE);
    }

    @AfterAll
    static void stopBmc() {
        bmc.stop();
    }

    private static BmcInterfaceConfig config(int port, AuthenticationMode authMode) {
        return BmcInterfaceConfig.custom().withIp("127.0.0.1").withPort(port).withId("ADMIN").withPasswd("ADMIN")
                .withProtocol(BmcProtocol.REDFISH).withAuthMode(authMode).build();
    }

    /** The action POSTs the stand-in recorded, oldest first. */
    private static List<JsonNode> actions() throws Exception {
        return Files.readAllLines(tmp.resolve("records/actions.log")).stream()
                .map(line -> JacksonUtil.fromJson(line, JsonNode.class)).toList();
    }

    private static JsonNode lastAction(String uriEnd) throws Exception {
        // reduce keeps the last match, so a test sees its own action even when an earlier test hit
        // the same URI. If nothing matches, orElseThrow fails the test.
        return actions().stream().filter(a -> a.get("Uri").asText().endsWith(uriEnd)).reduce((a, b) -> b).orElseThrow();
    }

    @Test
    void bootOptionBiosSettingsSecureBootAndPowerCycle() throws Exception {
        // After the command runs, the boot override is read back from the computer system resource
        // as Hdd and Continuous.
        PROVIDER.createCommand(config, ChangeBootOptionCommand.class)
                .changeBootOption(new BootOption(BootOption.BootDeviceEnum.BOOT_FROM_HDD), tmp.toString(), tmp.toString());
        SystemResourceController system = RedfishResourceControllerProvider.get().provide(SystemResourceController.class, config);
        JsonNode boot = JacksonUtil.fromJson(system.getComputerSystemResourceRawContent(), JsonNode.class).get("Boot");
        assertEquals("Hdd", boot.get("BootSourceOverrideTarget").asText());
        assertEquals("Continuous", boot.get("BootSourceOverrideEnabled").asText());

        BiosResourceController bios = RedfishResourceControllerProvider.get().provide(BiosResourceController.class, config);
        // Only QuietBoot is sent; reading the BIOS config back shows the attribute changed to
        // false.
        bios.changeBiosCfg("{\"Attributes\":{\"QuietBoot\":false}}");
        assertFalse(JacksonUtil.fromJson(bios.getBiosConfig(), JsonNode.class).get("QuietBoot").asBoolean());

        RedfishResourceControllerProvider.get().provide(SecureBootResourceController.class, config).resetKeys("ResetAllKeysToDefault");
        assertEquals("ResetAllKeysToDefault", lastAction("/SecureBoot.ResetKeys").get("Body").get("ResetKeysType").asText());

        // The secure boot reset and the power cycle are confirmed only from the action log, by the
        // body each POST carried.
        PROVIDER.createCommand(config, PowerCycleCommand.class).powerCycle();
        assertEquals("PowerCycle", lastAction("/ComputerSystem.Reset").get("Body").get("ResetType").asText());
    }

    @Test
    void nodeManagerPolicyAddedIsReadBack() throws Exception {
        // The same request, carrying policy ID 3, is used again below to select which policy is
        // read back.
        PowerPolicyRequest request = new PowerPolicyRequest();
        request.setPolicyId(3);
        request.setLimit(450);
        request.setCorrectionTimeMs(6000);
        request.setReportingPeriod(60);
        PROVIDER.createCommand(config, AddSystemPowerPolicyCommand.class).execute(request);

        Optional<PowerPolicy> policy = PROVIDER.createCommand(config, GetSystemPowerPolicyCommand.class).execute(request);

        assertEquals(450L, policy.orElseThrow().powerLimit());
    }

    @Test
    void powerConsumptionReadsTheLatestHourlyMetricsAndTheChassisReading() throws Exception {
        // All four readings come from the tree's hourly metric reports and the chassis reading.
        PowerConsumption power = PROVIDER.createCommand(config, GetSystemPowerConsumptionCommand.class).execute();

        assertEquals(180, power.average().getReading());
        assertEquals(182, power.current().getReading());
        assertEquals(215, power.max().getReading());
        assertEquals(158, power.min().getReading());
    }

    @Test
    void powerConsumptionTakesAFractionalMetricValue() throws Exception {
        // Works on a copy of the tree, so the shared server keeps its own report of 180.
        Path tree = StandInBmcs.copyTree(Files.createDirectories(tmp.resolve("fractional")));
        Path report = tree.resolve("redfish/v1/TelemetryService/MetricReports/AvgPowerConsumptionHour/index.json");
        // Replaces the quoted hourly average "180" with "180.6" in the copied report.
        Files.writeString(report, Files.readString(report).replace("\"180\"", "\"180.6\""));
        RedfishBmcServer other = new RedfishBmcServer(tree, "ADMIN", "ADMIN", tmp.resolve("records-fractional"));
        try {
            PowerConsumption power = PROVIDER.createCommand(config(other.start(0, StandInBmcs.ssl(tmp)), AuthenticationMode.NONE),
                    GetSystemPowerConsumptionCommand.class).execute();
            // 180.6 is read as 180, not 181: the fraction is dropped rather than rounded, and the
            // value does not fail to parse.
            assertEquals(180, power.average().getReading());
        } finally {
            // Stops the extra server even when an assertion fails, so its port and thread do not
            // outlive the test.
            other.stop();
        }
    }

    @Test
    void ntpServerSetIsReadBack() throws Exception {
        UpdateNTPParameter parameter = new UpdateNTPParameter();
        parameter.setNtpEnable(true);
        parameter.setPrimaryNtpServer("ntp1.test.example");
        PROVIDER.createCommand(config, UpdateNTPSettingCommand.class).updateNTPSetting(parameter);

        NTPSettingInfo ntp = PROVIDER.createCommand(config, GetNTPSettingCommand.class).getNTPSetting();

        assertTrue(ntp.isEnable());
        assertEquals("ntp1.test.example", ntp.getPrimaryNTPServer());
    }

    @Test
    void licenceQueryReadsTheInstalledLicence() throws Exception {
        List<License> licences = PROVIDER.createCommand(config, QueryLicenseCommand.class).queryKey();

        assertEquals(1, licences.size());
        assertEquals("SFT-DCMS-SINGLE", licences.get(0).getLicenseName());
        assertEquals("3", licences.get(0).getLicenseID());
    }

    @Test
    void virtualMediaMountIsRecordedThenEjected() throws Exception {
        // The InsertMedia body carries the image URL and user name given here; the password is not
        // checked.
        assertEquals(ExitCodeEnum.OK, PROVIDER.createCommand(config, MountIsoCommand.class)
                .mountIso("https://127.0.0.1/images/os.iso", "web", "secret", tmp.toString()).getExitCode());
        JsonNode insert = lastAction("/VirtualMedia.InsertMedia").get("Body");
        assertEquals("https://127.0.0.1/images/os.iso", insert.get("Image").asText());
        assertEquals("web", insert.get("UserName").asText());

        assertEquals(ExitCodeEnum.OK, PROVIDER.createCommand(config, UnmountIsoCommand.class).unmountIso(tmp.toString()).getExitCode());
        // The newest action overall must be the eject on CD1.
        assertEquals("/redfish/v1/Managers/1/VirtualMedia/CD1/Actions/VirtualMedia.EjectMedia",
                actions().get(actions().size() - 1).get("Uri").asText());
    }

    @Test
    void diskLedTurnsOnAndAnUnsupportedStorageTypeIsRefused() throws Exception {
        TurnDiskLedOnOffCommand led = PROVIDER.createCommand(config, TurnDiskLedOnOffCommand.class);
        // The drive at location 0,0,0 under HARAID is read back, with its LocationIndicatorActive
        // now true.
        led.turnDiskLedOnOff(StorageEnum.HARAID, new DriveLocation(0, 0, 0), true);
        JsonNode drive = JacksonUtil.fromJson(RedfishResourceControllerProvider.get()
                .provide(StorageResourceController.class, config).getRaidDriveBay(0, 0, 0), JsonNode.class);
        assertTrue(drive.get("LocationIndicatorActive").asBoolean());

        // SATAEmbedded is refused with IllegalArgumentException, and the message names the storage
        // type.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> led.turnDiskLedOnOff(StorageEnum.SATAEmbedded, new DriveLocation(0, 0, 1), true));
        assertEquals("Unsupported storage type: SATAEmbedded", e.getMessage());
    }

    @Test
    void dmiUploadPostsTheDmiFileToTheFileAction() throws Exception {
        // A minimal DMI image: signature, 2-byte version, 6 reserved bytes and one System serial
        // field.
        DmiInfoData dmi = new DmiInfoData();
        dmi.setSignature("$DMI".getBytes());
        dmi.setVersion(new byte[] {1, 0});
        dmi.setReserve(new byte[6]);
        dmi.setDmiInfoFields(List.of(new DmiInfoField("[System]", "Serial Number", "S2T4A0999999", new byte[] {1, 0})));

        PROVIDER.createCommand(config, UploadDmiInfoCommand.class).upload(dmi);

        JsonNode upload = lastAction("/restapi/Actions/File.Upload");
        // The log's File entry names the file the server saved. Reading it as ISO-8859-1 maps each
        // byte to one character, so the serial can be found in the binary layout.
        assertTrue(Files.readString(Path.of(upload.get("File").asText()), StandardCharsets.ISO_8859_1)
                .contains("S2T4A0999999"));
    }

    @Test
    void maintenanceEventLogAndMultiNodeAreRead() throws Exception {
        // The tree holds one maintenance event: a login by ADMIN.
        List<MELRecord> mel = PROVIDER.createCommand(config, GetMELEntriesCommand.class).getMELEntries();
        assertEquals(1, mel.size());
        assertEquals("ADMIN", mel.get(0).getUser());
        assertEquals("Login", mel.get(0).getCategory());

        assertEquals("SYS-2U4N-01", PROVIDER.createCommand(config, GetChassisMultiNodeCommand.class).getChassisMultiNode().getSystemPartNo());
    }

    @Test
    void eventSubscriptionAndAnEventResolvedFromItsLogEntry() throws Exception {
        RedfishEventServiceResourceController eventService = RedfishResourceControllerProvider.get()
                .provide(RedfishEventServiceResourceController.class, config);
        // The factory picks the subscription strategy from what the event service offers.
        SubscribeStrategy strategy = RedfishSubscribeFactory.get().create(eventService);
        String destination = "https://127.0.0.1:8443/api/events";
        URI subscription = strategy.addSubscription(new RedfishSubscribeBody().setDestination(destination).setContext("ssm"));
        // The ID the strategy finds for the destination must equal the text after the last slash
        // of the path returned when the subscription was added.
        assertEquals(subscription.getPath().replaceAll(".*/", ""), strategy.getSubscribeId(destination).orElseThrow());
        // no ResourceTypes on the event service: the legacy strategy posts the event types with the subscription
        JsonNode posted = JacksonUtil.fromJson(eventService.getSubscriptionWithURI(URI.create(subscription.getPath())), JsonNode.class);
        assertTrue(posted.get("EventTypes").toString().contains("\"Alert\""));

        // The event names only its log entry. The resolver fetches that entry through the
        // controllers, with the BMC config taken from the context, to fill in the message and
        // severity.
        String message = "{\"Events\":[{\"EventType\":\"Alert\",\"Severity\":\"Critical\",\"MessageId\":\"Event.1.0.Alert\","
                + "\"LogEntry\":{\"@odata.id\":\"/redfish/v1/Systems/1/LogServices/Log1/Entries/1\"}}]}";
        EventProcessContext context = new EventProcessContext();
        context.setBmcConfig(config);
        List<RedfishEventObject> events = new RedfishEventResolver(RedfishResourceControllerProvider.get())
                .resolveRedfishEvent(new ExternalEvent("1.3.6.1", message, "127.0.0.1"), context);
        assertEquals("CPU1 Temp upper critical going high", events.get(0).getMessage());
        assertEquals("Critical", events.get(0).getMessageSeverity());
    }

    @Test
    void accountDeletesItselfAndScreenCaptureKeepsItsErrorPath() throws Exception {
        // A separate server, because deleting the ADMIN account would leave the shared server's
        // credentials unusable for the other tests.
        RedfishBmcServer other = new RedfishBmcServer(StandInBmcs.TREE, "ADMIN", "ADMIN", tmp.resolve("records-other"));
        int otherPort = other.start(0, StandInBmcs.ssl(tmp));
        try {
            // The command deletes its own sessions before its account, so it signs each request (Basic)
            BmcInterfaceConfig self = config(otherPort, AuthenticationMode.BASIC);
            PROVIDER.createCommand(self, DeleteAccountCommand.class).deleteSelfAccount();
            // With the account gone, the same credentials are refused.
            assertThrows(BMCAuthException.class, () -> PROVIDER.createCommand(self, GetGUIDCommand.class).getGUID());
        } finally {
            other.stop();
        }

        // No DumpService here, so the KVM viewer capture is next; its hidden ScreenCaptureCommand.properties is absent
        ServiceConfigurationError e = assertThrows(ServiceConfigurationError.class,
                () -> PROVIDER.createCommand(config, ScreenCaptureCommand.class));
        // The failure occurs while the command is created: the provider's error wraps the
        // ExceptionInInitializerError raised while the class is being initialised.
        assertTrue(e.getCause() instanceof ExceptionInInitializerError);
    }
}
