/*
 * Starts the StandInIpmiBmc with its console kept on stdin, starts the agent with the KCS library
 * folder on its JNA path and the BMC's KCS environment, and asks health_all twice. The first ask
 * has every sensor normal; the second comes after raising one reading through the console and a
 * three-second pause, so the new reading can reach the agent before it is asked again.
 */
package com.velvera.ssm.agent.plugin.healthinfo2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import agenttest.AgentProcess;
import ipmibmc.StandInIpmiBmc;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent with the healthinfo2 plugin over the stand-in BMC (stubs/ipmi-bmc: ipmi_sim, its
 * console on stdin) reached through the KCS stand-in (stubs/kcs), asked with check_nrpe.
 */
class HealthInfoPlugin2AgentTest {

    @TempDir
    Path home;

    @Test
    void allInOneTurnsCriticalWhenASensorPassesItsThreshold() throws Exception {
        // Passed as jna.library.path so the agent process loads the KCS library from this folder.
        File kcsLibs = StandInIpmiBmc.kcsLibraryFolder();
        // the console is kept on stdin
        try (StandInIpmiBmc bmc = StandInIpmiBmc.start(home.resolve("bmc"), true)) {
            // "shared" marks the home of the BMC's sensor config
            Files.createDirectories(home.resolve("shared"));
            // kcsEnvironment ties the agent's KCS calls to this BMC; the agent runs in the
            // temporary home with SSMAgentMain as its main class.
            try (AgentProcess agent = AgentProcess.start(home, "com.velvera.ssm.agent.SSMAgentMain",
                    List.of("-Djna.library.path=" + kcsLibs), bmc.kcsEnvironment(),
                    "define plugin {\n key healthinfo2\n name HealthInfoPlugin2\n"
                    + " class com.velvera.ssm.agent.plugin.healthinfo2.HealthInfoPlugin2\n active true\n}\n"
                    + "define action {\n name health_all\n plugin healthinfo2\n args -a\n}\n")) {
                Map.Entry<Integer, String> answer = agent.ask("health_all");
                // The agent log is added to the failure message so a startup problem shows.
                assertEquals(0, answer.getKey(), answer.getValue() + agent.log());
                assertTrue(answer.getValue().startsWith("All 5 monitor items are normal."), answer.getValue());

                // CPU Temp to 95 C, over its upper critical threshold of 90 C
                bmc.console("sensor_set_value 0x20 0 1 95 0");
                Thread.sleep(3000);
                answer = agent.ask("health_all");
                // 2 is the NRPE exit code for CRITICAL.
                assertEquals(2, answer.getKey(), answer.getValue());
                // The text before | is the readable status; the part after it is performance data,
                // left unchecked.
                assertTrue(answer.getValue().startsWith("[1]CPU Temp is 95 C(CRITICAL); threshold: high=90C|"),
                        answer.getValue());
            }
        }
    }
}
