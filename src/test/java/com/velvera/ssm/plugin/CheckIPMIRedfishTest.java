/*
 * Runs CheckIPMI's execute with REDFISH arguments against two RedfishBmcServer instances on ::1,
 * and checks the exit code and summary of several -t modes and of -d. Both servers start once for
 * the class with one TLS context, each from its own copy of the tree. The first copy is edited for
 * a high 12V reading and an intrusion; the second lacks the Thermal resource. check prepends the
 * common arguments, and the clear-intrusion test changes the first server's state, which its own
 * second call reads back.
 */
package com.velvera.ssm.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.json.JacksonUtil;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.StreamSupport;

import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import redfishbmc.RedfishBmcServer;
import redfishbmc.StandInBmcs;

/**
 * CheckIPMI -protocol REDFISH through its own entry against the stand-in Redfish BMC. CheckIPMI
 * has no port option: the Redfish URI is https://&lt;-i&gt;, so the stand-in listens on a free port
 * of ::1 and -i names it as "[::1]:port", which becomes the URI's authority. In the stand-in's
 * tree for these tests 12V reads 13.5 V (above its fatal 13.2 V) and the chassis reports an
 * intrusion.
 */
class CheckIPMIRedfishTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Static, so one folder holds both trees, the TLS material and both records folders for the
     * whole class.
     */
    @TempDir
    static Path tmp;

    private static RedfishBmcServer bmc;
    private static RedfishBmcServer bmcWithoutThermal;
    private static String address;
    private static String addressWithoutThermal;

    @BeforeAll
    static void startBmcs() throws Exception {
        // Failing here skips every test in the class, and stopBmcs then finds bmc null.
        assumeTrue(ipv6LoopbackWorks(), "no ::1 to give CheckIPMI a Redfish port through -i");
        SSLContext ssl = StandInBmcs.ssl(tmp);
        // Each server gets its own copy, so edits and deletions touch neither the shared tree nor
        // each other.
        Path tree = StandInBmcs.copyTree(Files.createDirectories(tmp.resolve("a")));
        // Voltages[0] is the 12V sensor, and every 12V expectation below rests on this 13.5.
        edit(tree.resolve("redfish/v1/Chassis/1/Power/index.json"),
                json -> ((ObjectNode) json.get("Voltages").get(0)).put("ReadingVolts", 13.5));
        // HardwareIntrusion set here is what the clear test later resets.
        edit(tree.resolve("redfish/v1/Chassis/1/index.json"),
                json -> ((ObjectNode) json.get("PhysicalSecurity")).put("IntrusionSensor", "HardwareIntrusion"));
        bmc = new RedfishBmcServer(tree, "ADMIN", "ADMIN", tmp.resolve("records"));
        address = "[::1]:" + bmc.start("::1", 0, ssl);

        Path brokenTree = StandInBmcs.copyTree(Files.createDirectories(tmp.resolve("b")));
        // Only requests that need Thermal fail; the rest of the tree is served as before.
        Files.delete(brokenTree.resolve("redfish/v1/Chassis/1/Thermal/index.json"));
        bmcWithoutThermal = new RedfishBmcServer(brokenTree, "ADMIN", "ADMIN", tmp.resolve("records-b"));
        addressWithoutThermal = "[::1]:" + bmcWithoutThermal.start("::1", 0, ssl);
    }

    @AfterAll
    static void stopBmcs() {
        if (bmc != null) {
            bmc.stop();
            bmcWithoutThermal.stop();
        }
    }

    private static boolean ipv6LoopbackWorks() {
        // Any failure to bind a free port on ::1 counts as no IPv6 loopback.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("::1"))) {
            return socket.getInetAddress() instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * apply returns nothing, so edits change the parsed tree in place.
     */
    private interface Edit {
        void apply(JsonNode json);
    }

    /**
     * Parses the file, lets the edit change the nodes, then writes the result over the same file.
     */
    private static void edit(Path file, Edit edit) throws Exception {
        JsonNode json = MAPPER.readTree(file.toFile());
        edit.apply(json);
        MAPPER.writeValue(file.toFile(), json);
    }

    /**
     * The test's options follow the eight common ones, so check(address, "-t", "7") passes ten
     * arguments.
     */
    private static IPluginState check(String bmcAddress, String... option) {
        String[] args = {"-i", bmcAddress, "-a", "ADMIN", "-p", "ADMIN", "-protocol", "REDFISH"};
        String[] all = new String[args.length + option.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(option, 0, all, args.length, option.length);
        return new CheckIPMI().execute(all);
    }

    @Test
    void sensorNamesAndStatesComeFromThePowerAndThermalResources() {
        // With -t 7 the summary maps sensor index to name: 48 is 12V and 1 is CPU1 Temp.
        IPluginState names = check(address, "-t", "7");
        assertEquals(ExitCodeEnum.OK, names.getExitCode(), names.getSummary());
        JsonNode byIndex = JacksonUtil.fromJson(names.getSummary(), JsonNode.class);
        assertEquals("12V", byIndex.get("48").asText());
        assertEquals("CPU1 Temp", byIndex.get("1").asText());
        // A fan's key is the String hashCode of its name, computed here the same way.
        assertEquals("FAN1", byIndex.get(String.valueOf("FAN1".hashCode())).asText());

        // With -t 8 the summary is an array of sensors, each with a name, reading and status.
        IPluginState states = check(address, "-t", "8");
        JsonNode twelveVolts = StreamSupport.stream(JacksonUtil.fromJson(states.getSummary(), JsonNode.class).spliterator(), false)
                .filter(sensor -> sensor.get("name").asText().equals("12V")).findFirst().orElseThrow();
        assertEquals("13.5", twelveVolts.get("reading").asText());
        assertEquals(2, twelveVolts.get("status").asInt());
    }

    @Test
    void allInOneShowsTheSensorOutOfRangeAsCritical() {
        // -t 9 gives one text for all sensors, and the 12V error makes the whole result CRITICAL.
        IPluginState state = check(address, "-t", "9");

        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertTrue(state.getSummary().contains("12V = 13.5 Volts, ERROR"), "12V is not critical");
    }

    @Test
    void clearIntrusionPatchesTheChassis() throws Exception {
        // An OK result alone does not show that the chassis changed, so a fresh -t 8 read checks
        // the intrusion sensor.
        IPluginState state = check(address, "-t", "10");

        assertEquals(ExitCodeEnum.OK, state.getExitCode(), state.getSummary());
        IPluginState afterwards = check(address, "-t", "8");
        JsonNode intrusion = StreamSupport.stream(JacksonUtil.fromJson(afterwards.getSummary(), JsonNode.class).spliterator(), false)
                .filter(sensor -> sensor.get("name").asText().equals("Chassis Intru")).findFirst().orElseThrow();
        assertEquals(0, intrusion.get("status").asInt());
    }

    @Test
    void definitionNamesTheBmcFirmwareModelAndMac() {
        // -d gives nested arrays, and the first object of the first array describes the BMC host.
        IPluginState state = check(address, "-d");

        assertEquals(ExitCodeEnum.OK, state.getExitCode(), state.getSummary());
        JsonNode host = JacksonUtil.fromJson(state.getSummary(), JsonNode.class).get(0).get(0);
        assertEquals("redfish_host", host.get("use").asText());
        assertEquals("Firmware: AST2600", host.get("alias").asText());
        assertEquals("02:1A:2B:3C:4D:5E", host.get("ipmi_mac_address").asText());
    }

    @Test
    void aMissingResourceIsReportedAsNotSupported() {
        // Against the server without Thermal, -t 7 ends CRITICAL with a not supported summary.
        IPluginState state = check(addressWithoutThermal, "-t", "7");

        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertTrue(state.getSummary().contains("not supported"), state.getSummary());
    }
}
