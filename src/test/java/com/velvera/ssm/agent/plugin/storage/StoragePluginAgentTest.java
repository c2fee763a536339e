/*
 * Links stubs/raid/storcli as the RAID CLI in a fresh agent home, starts the agent with the
 * storage plugin only, and asks storage_health first with -1 and then with one more than the count
 * it got back. The disk count depends on the host, so the second, failing request is built from
 * the first answer.
 */
package com.velvera.ssm.agent.plugin.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import agenttest.AgentProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent with the storage plugin, the storcli stand-in as the RAID CLI, and asks it the
 * disk count with check_nrpe.
 */
class StoragePluginAgentTest {

    @TempDir
    Path home;

    @Test
    void aWrongExpectedDiskCountIsCritical() throws Exception {
        // The link target is absolute because a relative target would be resolved from the link's
        // own folder.
        Files.createSymbolicLink(Files.createDirectories(home.resolve("libs/native")).resolve("storcli_x64"),
                Path.of("stubs/raid/storcli").toAbsolutePath());
        try (AgentProcess agent = AgentProcess.start(home, "define plugin {\n key storage\n name StoragePlugin\n"
                + " class com.velvera.ssm.agent.plugin.storage.StoragePlugin\n}\n"
                + "define action {\n name storage_health\n plugin storage\n args -q $ARG1$ -s 0 -r 0\n}\n")) {
            // With -1 the answer is only the count sentence and the exit code is 0.
            Map.Entry<Integer, String> answer = agent.ask("storage_health", "-1");
            assertEquals(0, answer.getKey(), answer.getValue() + agent.log());
            Matcher count = Pattern.compile("(\\d+) physical disk\\(s\\) in the system\\.").matcher(answer.getValue());
            assertTrue(count.matches(), answer.getValue());
            int disks = Integer.parseInt(count.group(1));
            // the stand-in controller's two drives, beside the disks smartctl finds here
            assertTrue(disks >= 2, answer.getValue());

            // Expecting one disk more than found, e.g. 4 when 3 are found, gives CRITICAL with
            // both numbers in the text.
            answer = agent.ask("storage_health", String.valueOf(disks + 1));
            assertEquals(2, answer.getKey(), answer.getValue());
            assertEquals("The number of existing drives is incorrect in the system, expect: " + (disks + 1) + ", actual: "
                    + disks, answer.getValue());
        }
    }
}
