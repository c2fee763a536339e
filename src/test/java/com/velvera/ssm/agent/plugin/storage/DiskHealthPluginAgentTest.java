/*
 * Copies stubs/raid/storcli with every "Onln" changed to "Offln", links the copy as
 * libs/native/storcli_x64 in the agent home, starts an agent with the storage and disk plugins,
 * waits for the SMART cache and asks storage_health twice. The first ask runs only the SMART part,
 * and its disk count must be the cache's totalHDQty plus the two RAID drives. The second ask runs
 * only the RAID part and expects CRITICAL with both slots bad.
 */
package com.velvera.ssm.agent.plugin.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import agenttest.AgentProcess;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent with the storage and disk plugins, a copy of the storcli stand-in whose drives
 * are offline as the RAID CLI, and asks the storage check with check_nrpe: its SMART part
 * (storage_health_cache) and its RAID part (raid_health).
 */
class DiskHealthPluginAgentTest {

    @TempDir
    Path home;

    @Test
    void theSmartCacheIsWrittenAndAnOfflineRaidDriveIsCritical() throws Exception {
        Path storcli = home.resolve("storcli-offline");
        // Only the drive state text changes, so every drive reads offline while the rest of the
        // output stays as it is.
        Files.writeString(storcli, Files.readString(Path.of("stubs/raid/storcli")).replace("Onln", "Offln"));
        // writeString creates a plain file, so the copy needs its execute bit set before the agent
        // can run it.
        assertTrue(storcli.toFile().setExecutable(true));
        // Under libs/native in the agent home the agent finds the RAID CLI by the name
        // storcli_x64.
        Files.createSymbolicLink(Files.createDirectories(home.resolve("libs/native")).resolve("storcli_x64"), storcli);
        try (AgentProcess agent = AgentProcess.start(home, "define plugin {\n key storage\n name StoragePlugin\n"
                + " class com.velvera.ssm.agent.plugin.storage.StoragePlugin\n}\n"
                + "define plugin {\n key disk\n name DiskHealthPlugin\n"
                + " class com.velvera.ssm.agent.plugin.storage.DiskHealthPlugin\n active true\n enabled true\n}\n"
                + "define action {\n name storage_health\n plugin storage\n args -q $ARG1$ -s $ARG2$ -r $ARG3$\n}\n"
                + "define action {\n name storage_health_cache\n plugin disk\n args -q $ARG1$ -s $ARG2$\n}\n"
                + "define action {\n name raid_health\n plugin disk\n args -r\n}\n")) {
            // the disk plugin's preload writes the SMART cache the storage check counts from
            Path cache = home.resolve("cache/smartcache.properties");
            // Waits up to a minute; if the cache never appears, reading it below fails with an
            // exception.
            for (int i = 0; i < 600 && !Files.exists(cache); i++) {
                Thread.sleep(100);
            }
            // Fills -q -1, -s 1 and -r 0, so only the SMART part runs.
            Map.Entry<Integer, String> answer = agent.ask("storage_health", "-1", "1", "0");
            Properties smart = new Properties();
            try (Reader r = Files.newBufferedReader(cache)) {
                smart.load(r);
            }
            int outsideRaid = Integer.parseInt(smart.getProperty("totalHDQty"));
            // The two drives of the copied CLI come on top of totalHDQty; e.g. 3 in the cache
            // makes "5 physical disk(s)".
            assertTrue(answer.getValue().startsWith((outsideRaid + 2) + " physical disk(s) in the system."), answer.getValue());
            // A count that failed to parse would show as a NumberFormatException in the agent log.
            assertFalse(agent.log().contains("NumberFormatException"));

            // -s 0 and -r 1 run only the RAID part.
            answer = agent.ask("storage_health", "-1", "0", "1");
            assertEquals(2, answer.getKey(), answer.getValue());
            // The virtual drive itself still reads Good while each offline slot reads Bad.
            assertTrue(answer.getValue().contains("VD 0 (RAID1): Good\n  Slot 0: Bad\n  Slot 1: Bad"), answer.getValue());
        }
    }
}
