/*
 * Runs CheckIPMI's command-line entry, with the arguments a user would type, against a local
 * ipmi_sim BMC started by StandInIpmiBmc, and checks the summaries and exit codes it returns. The
 * setup points the shared static RMCP port at the simulator's LAN port and installs one
 * standard-RAKP session handler into both command base classes; the teardown puts all three back,
 * so other tests in the same JVM see the defaults again. Tests share the simulator's state, so
 * order matters: the SEL health tests (order 1) must read the SEL before clearSel (order 2)
 * empties it. Unannotated tests take JUnit's middle default order, and the power test runs after
 * all of them.
 */
package com.velvera.ssm.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.BaseIPMICommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.ipmi.connection.SessionControllerHandlerFactory;

import ipmibmc.StandInIpmiBmc;

import java.nio.file.Files;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * CheckIPMI's jobs through its own entry against the stand-in BMC (stubs/ipmi-bmc: ipmi_sim on
 * free loopback ports, user admin/secret; sensors CPU Temp 45 C, FAN1 5000 RPM, 12V, PS1 Status,
 * Chassis Intru; a SEL with a CPU Temp critical event and a recovered PS1 failure).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CheckIPMITest {
    private static StandInIpmiBmc bmc;
    private static int savedPort;

    @BeforeAll
    static void startBmc() throws Exception {
        // The simulator picks free loopback ports, so the LAN port is known only after start and
        // is read from bmc.lanPort next.
        bmc = StandInIpmiBmc.start(Files.createTempDirectory("ipmi-sim"), false);
        // The commands are pointed at the simulator by overwriting this static field, so the
        // previous value is kept for stopBmc to restore.
        savedPort = GlobalDefine.rmcpPort;
        GlobalDefine.rmcpPort = bmc.lanPort;
        // ipmi_sim follows the IPMI spec: the standard RAKP, as with smc_rakp_detection=false
        SessionControllerHandlerFactory.disableAutoDetection();
        // Auto detection must be turned off before create(), so that the factory builds the
        // standard handler that ipmi_sim understands.
        useSessionHandler(SessionControllerHandlerFactory.create());
        // Waits until the BMC answers a GUID request: at most 50 polls 200 ms apart, about 10
        // seconds. An empty array means no answer yet. If it never answers, the loop simply ends
        // and the tests fail on their own.
        for (int i = 0; i < 50 && IPMIMessagingCommand.getSystemGUIDByIP("127.0.0.1", 1, 1).length == 0; i++) {
            Thread.sleep(200);
        }
    }

    @AfterAll
    static void stopBmc() throws Exception {
        // bmc stays null when start threw, and in that case the port and handler were never
        // changed, so there is nothing to restore.
        if (bmc != null) {
            GlobalDefine.rmcpPort = savedPort;
            // Re-enables detection before a fresh handler is created, so the handler left behind
            // is the default kind rather than the one forced above.
            SessionControllerHandlerFactory.eanbleAutoDetection();
            useSessionHandler(SessionControllerHandlerFactory.create());
            bmc.close();
        }
    }

    /**
     * Both base classes keep their own handler reference, so setting only one of them would leave
     * the other command family on the old handler.
     */
    private static void useSessionHandler(SessionControllerHandler handler) {
        AbstractIPMICommand.setSessionControllerHandler(handler);
        BaseIPMICommand.setSessionHandler(handler);
    }

    private static IPluginState run(String... options) {
        String[] args = Stream.concat(Stream.of("-i", "127.0.0.1", "-a", "admin", "-p", "secret"), Stream.of(options))
                .toArray(String[]::new);
        return new CheckIPMI().execute(args);
    }

    @Test
    void guidAndSystemWorking() {
        IPluginState state = run("-t", "0");
        assertEquals(ExitCodeEnum.OK, state.getExitCode(), state.getSummary());
        // The whole summary is compared, so any change to its wording or to the GUID's hex
        // formatting breaks this test.
        assertEquals("IPMI type = BEFORE_X12, IPMI GUID = 453330314D532D53494D424D432D3031.", state.getSummary());
    }

    @Test
    void sensorNames() {
        // Job 7 returns a JSON object keyed by sensor number, in the simulator's SDR order.
        IPluginState state = run("-t", "7");
        assertEquals("{\"1\":\"CPU Temp\",\"2\":\"FAN1\",\"3\":\"12V\",\"4\":\"PS1 Status\",\"5\":\"Chassis Intru\"}",
                state.getSummary());
    }

    /**
     * Readings and thresholds converted with the SDR's factors: FAN1 M=100, 12V M=6 R=-2.
     */
    @Test
    void sensorStates() {
        // Job 8 returns an array in SDR order, so index 1 is FAN1 and index 2 is 12V. With the
        // formula y = M·x·10^R, FAN1's 5000 comes from a raw 50 (100 × 50), and 12V's 12 comes
        // from a raw 200 (6 × 200 × 10^-2).
        JsonNode sensors = JacksonUtil.parse(run("-t", "8").getSummary());
        assertEquals(5, sensors.size());
        assertEquals("5000", sensors.get(1).get("reading").asText());
        assertEquals("500", sensors.get(1).get("ll").asText());
        assertEquals("12", sensors.get(2).get("reading").asText());
        assertEquals("13.2", sensors.get(2).get("hl").asText());
        // PS1 Status is a discrete sensor, so its reading is a state word rather than a number.
        assertEquals("OK", sensors.get(3).get("reading").asText());
    }

    @Test
    void oneSensorInAndOutOfLimits() {
        // Job 6 checks sensor 1 (CPU Temp, 45) against the given limits. The high limit is
        // inclusive: 45 against -hl 45 gives status 0, and 45 against -hl 44.5 gives status 2.
        assertEquals(0, JacksonUtil.parse(run("-t", "6", "-n", "1", "-ll", "10", "-hl", "45").getSummary())
                .get("status").asInt());
        assertEquals(2, JacksonUtil.parse(run("-t", "6", "-n", "1", "-ll", "10", "-hl", "44.5").getSummary())
                .get("status").asInt());
    }

    @Test
    void allInOne() {
        // -ig 3 leaves out sensor 3 (12V), so 4 of the 5 sensors appear as entries.
        IPluginState state = run("-t", "9", "-ig", "3");
        assertEquals(ExitCodeEnum.OK, state.getExitCode());
        JsonNode result = JacksonUtil.parse(state.getSummary());
        assertEquals("All sensors are OK.", result.get("output").asText());
        assertEquals(4, result.get("entries").size());
    }

    @Test
    void lanConfiguration() {
        IPluginState state = run("-l", "ip,mac");
        assertEquals(ExitCodeEnum.OK, state.getExitCode());
        assertTrue(state.getSummary().contains("MAC Address=00:00:00:00:00:00"), state.getSummary());
    }

    @Test
    void wrongPasswordIsRefused() {
        // Built by hand because run() always supplies the correct password.
        IPluginState state = new CheckIPMI().execute(new String[] { "-i", "127.0.0.1", "-a", "admin", "-p", "wrong" });
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertTrue(state.getSummary().contains("Login to the BMC failed."), state.getSummary());
    }

    @Test
    @Order(1)
    void selHealthReportsTheUnrecoveredEvent() {
        // The PS1 failure has a recovery event and is left out, while the CPU Temp critical event
        // has none, so it alone makes the result CRITICAL.
        IPluginState state = run("-sh");
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        String output = JacksonUtil.parse(state.getSummary()).get("output").asText();
        assertTrue(output.startsWith("SEL needs attention;"), output);
        assertTrue(output.contains("CRITICAL, Temperature, Upper Critical - going high@CPU Temp"), output);
        assertTrue(!output.contains("Power Supply"), output);
    }

    /**
     * A sensor type excluded whole and again with an offset leaves the other types checked.
     */
    @Test
    @Order(1)
    void excludedSensorTypeKeepsOtherTypes() {
        // The excluded type is not Temperature, so the unrecovered CPU Temp event still makes the
        // result CRITICAL.
        IPluginState state = run("-sh", "-ex", "05,05:01");
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode(), state.getSummary());
    }

    @Test
    @Order(2)
    void clearSel() {
        // Job 14 clears the SEL. Once it is empty, the same health check reports OK, which is why
        // this test must run after the order-1 tests.
        assertEquals("Clear BMC SEL successfully.", run("-t", "14").getSummary());
        assertEquals("SEL is OK.", JacksonUtil.parse(run("-sh").getSummary()).get("output").asText());
    }

    /**
     * Last: ipmi_sim ends the host's power a moment after Chassis Control, so the state is
     * polled in ipmitool's way, through Get Chassis Status (-t 0).
     */
    @Test
    @Order(Integer.MAX_VALUE)
    void powerDownAndUp() throws InterruptedException {
        // Job 1 powers down and job 2 powers up; each change is confirmed by polling, because the
        // simulator applies it only after a moment.
        assertEquals("Power down successfully.", run("-t", "1").getSummary());
        assertTrue(waitForPower(ExitCodeEnum.CRITICAL).endsWith("System is power off."));
        assertEquals("Power up successfully.", run("-t", "2").getSummary());
        waitForPower(ExitCodeEnum.OK);
    }

    /**
     * Polls job 0 up to 50 more times, 200 ms apart (about 10 seconds), until the exit code
     * matches. The final assert fails with the last summary on timeout. Otherwise the summary is
     * returned so the caller can check its text.
     */
    private static String waitForPower(ExitCodeEnum expected) throws InterruptedException {
        IPluginState state = run("-t", "0");
        for (int i = 0; i < 50 && state.getExitCode() != expected; i++) {
            Thread.sleep(200);
            state = run("-t", "0");
        }
        assertEquals(expected, state.getExitCode(), state.getSummary());
        return state.getSummary();
    }
}
