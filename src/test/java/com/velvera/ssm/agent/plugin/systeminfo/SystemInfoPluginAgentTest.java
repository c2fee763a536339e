/*
 * Starts an agent with the systeminfo plugin and one action that passes its argument as -i, asks
 * it for element 14 and element 999, and checks the exit codes and the answers. A known element
 * comes back as a JSON array, an unknown one as CRITICAL with the exception text.
 */
package com.velvera.ssm.agent.plugin.systeminfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import agenttest.AgentProcess;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent with the system information plugin and asks it one element with check_nrpe.
 */
class SystemInfoPluginAgentTest {

    @TempDir
    Path home;

    @Test
    void oneElementIsAnsweredAsJson() throws Exception {
        try (AgentProcess agent = AgentProcess.start(home, "define plugin {\n key systeminfo\n name SystemInfoPlugin\n"
                + " class com.velvera.ssm.agent.plugin.systeminfo.SystemInfoPlugin\n}\n"
                + "define action {\n name systeminfo_item\n plugin systeminfo\n args -i $ARG1$\n}\n")) {
            // 14: the operating system (GenConfig asks it), from /etc/os-release and /proc
            Map.Entry<Integer, String> answer = agent.ask("systeminfo_item", "14");
            assertEquals(0, answer.getKey(), answer.getValue() + agent.log());
            // Only the start is checked, since the caption depends on the host.
            assertTrue(answer.getValue().startsWith("[{\"Caption\":\""), answer.getValue());

            answer = agent.ask("systeminfo_item", "999");
            assertEquals(2, answer.getKey(), answer.getValue());
            // The answer is the exception's toString: class name, then message.
            assertEquals("java.lang.IllegalArgumentException: No system information element 999", answer.getValue());
        }
    }
}
