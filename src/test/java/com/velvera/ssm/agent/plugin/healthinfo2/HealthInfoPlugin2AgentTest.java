package com.velvera.ssm.agent.plugin.healthinfo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ipmibmc.StandInIpmiBmc;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent with the healthinfo2 plugin over the stand-in BMC (stubs/ipmi-bmc: ipmi_sim, its
 * console on stdin) reached through the KCS stand-in (stubs/kcs), asked with check_nrpe.
 */
class HealthInfoPlugin2AgentTest {

    private static final String CHECK_NRPE = "/usr/lib/nagios/plugins/check_nrpe";

    @TempDir
    Path home;

    @Test
    void allInOneTurnsCriticalWhenASensorPassesItsThreshold() throws Exception {
        assumeTrue(new File(CHECK_NRPE).canExecute(), "check_nrpe (Debian nagios-nrpe-plugin) is not installed");
        File kcsLibs = StandInIpmiBmc.kcsLibraryFolder();
        int agentPort = StandInIpmiBmc.freeTcpPort();
        // the console is kept on stdin
        StandInIpmiBmc bmc = StandInIpmiBmc.start(home.resolve("bmc"), true);

        // "bootstrap" marks the agent home, "shared" the home of the BMC's sensor config
        Files.createDirectories(home.resolve("bootstrap"));
        Files.createDirectories(home.resolve("shared"));
        Files.writeString(home.resolve("agent.cfg"), "define agent {\n threadpool_size 2\n allow_ips 127.0.0.1\n}\n"
                + "define acceptor {\n key nrpe\n address 127.0.0.1\n port " + agentPort + "\n check_allow_ip true\n}\n"
                + "define plugin {\n key healthinfo2\n name HealthInfoPlugin2\n"
                + " class com.velvera.ssm.agent.plugin.healthinfo2.HealthInfoPlugin2\n active true\n}\n"
                + "define action {\n name health_all\n plugin healthinfo2\n args -a\n}\n");
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djna.library.path=" + kcsLibs, "-cp", System.getProperty("java.class.path"),
                "com.velvera.ssm.agent.SSMAgentMain", "-c", "agent.cfg").directory(home.toFile()).redirectErrorStream(true)
                .redirectOutput(home.resolve("agent.log").toFile());
        builder.environment().putAll(bmc.kcsEnvironment());
        Process agent = builder.start();
        try {
            waitForPort(agent, agentPort);
            String[] allInOne = {CHECK_NRPE, "-H", "127.0.0.1", "-p", String.valueOf(agentPort), "-n", "-t", "120", "-c", "health_all"};
            Process check = new ProcessBuilder(allInOne).redirectErrorStream(true).start();
            String output = new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(0, check.waitFor(), output + Files.readString(home.resolve("agent.log")));
            assertTrue(output.startsWith("All 5 monitor items are normal."), output);

            // CPU Temp to 95 C, over its upper critical threshold of 90 C
            bmc.console("sensor_set_value 0x20 0 1 95 0");
            Thread.sleep(3000);
            check = new ProcessBuilder(allInOne).redirectErrorStream(true).start();
            output = new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(2, check.waitFor(), output);
            assertTrue(output.startsWith("[1]CPU Temp is 95 C(CRITICAL); threshold: high=90C|"), output);
        } finally {
            agent.destroy();
            agent.waitFor(10, TimeUnit.SECONDS);
            bmc.close();
        }
    }

    private void waitForPort(Process aAgent, int aPort) throws Exception {
        for (int i = 0; i < 300 && aAgent.isAlive(); i++) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), aPort)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the agent did not listen on " + aPort + ": " + Files.readString(home.resolve("agent.log")));
    }
}
