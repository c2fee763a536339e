/*
 * Writes a bioslog with one CPU failure record into the agent home's cache folder, starts an agent
 * whose config defines the compound and component plugins and three actions, then asks
 * compound_health for processors and for memory. Both answers are CRITICAL (exit code 2). The
 * actual counts depend on the host and are matched with \d+, while the expected 9 comes from the
 * p9 and m9 arguments.
 */
package com.velvera.ssm.agent.plugin.compound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import agenttest.AgentProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent with the compound and component plugins and asks the compound check's
 * processor and memory parts (processor_health, memory_health) with check_nrpe, with a BIOS log
 * that holds a CPU failure record.
 */
class ComponentHealthPluginAgentTest {

    @TempDir
    Path home;

    @Test
    void wrongCountsAndACpuFailureRecordAreCritical() throws Exception {
        // The record is stamped with the current time in the line's own yyyy/MM/dd,HH:mm:ss form,
        // so it always lies inside the one-year window the answer names.
        Files.writeString(Files.createDirectories(home.resolve("cache")).resolve("bioslog"),
                new SimpleDateFormat("yyyy/MM/dd,HH:mm:ss").format(new Date()) + ",11,{\"CpuIndex\":1}\n");
        // try-with-resources closes the AgentProcess when the block ends, also after a failed
        // assertion.
        try (AgentProcess agent = AgentProcess.start(home, "define plugin {\n key compound\n name CompoundHealthPlugin\n"
                + " class com.velvera.ssm.agent.plugin.compound.CompoundHealthPlugin\n}\n"
                + "define plugin {\n key component\n name ComponentHealthPlugin\n"
                + " class com.velvera.ssm.agent.plugin.compound.ComponentHealthPlugin\n}\n"
                + "define action {\n name compound_health\n plugin compound\n args -t $ARG1$ -cn $ARG2$\n}\n"
                + "define action {\n name processor_health\n plugin component\n args -t p -cn $ARG1$ -bc $ARG2$\n}\n"
                + "define action {\n name memory_health\n plugin component\n args -t m -cn $ARG1$ -bc $ARG2$\n}\n")) {
            // "p" and "p9" fill $ARG1$ and $ARG2$ of compound_health, giving -t p -cn p9.
            Map.Entry<Integer, String> answer = agent.ask("compound_health", "p", "p9");
            assertEquals(2, answer.getKey(), answer.getValue());
            assertTrue(answer.getValue().matches("The number of processors is incorrect, expect: 9, actual: \\d+\n"
                    + "1 CPU failure record\\(s\\) in the BIOS log within 1y\\."), answer.getValue());

            // The memory answer has no BIOS log line, so the CPU failure record counts only for
            // processors.
            answer = agent.ask("compound_health", "m", "m9");
            assertEquals(2, answer.getKey(), answer.getValue());
            assertTrue(answer.getValue().matches("The number of memory modules is incorrect, expect: 9, actual: \\d+"),
                    answer.getValue());
        }
    }
}
