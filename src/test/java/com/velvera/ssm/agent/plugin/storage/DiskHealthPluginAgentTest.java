package com.velvera.ssm.agent.plugin.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent with the storage and disk plugins, a copy of the storcli stand-in whose drives
 * are offline as the RAID CLI, and asks the storage check with check_nrpe: its SMART part
 * (storage_health_cache) and its RAID part (raid_health).
 */
class DiskHealthPluginAgentTest {

    private static final String CHECK_NRPE = "/usr/lib/nagios/plugins/check_nrpe";

    @TempDir
    Path home;

    private static String[] ask(int aPort, String... aArgs) throws Exception {
        Process check = new ProcessBuilder(CHECK_NRPE, "-H", "127.0.0.1", "-p", String.valueOf(aPort), "-n", "-t", "120",
                "-c", "storage_health", "-a", aArgs[0], aArgs[1], aArgs[2]).redirectErrorStream(true).start();
        String output = new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        return new String[] {String.valueOf(check.waitFor()), output};
    }

    @Test
    void theSmartCacheIsWrittenAndAnOfflineRaidDriveIsCritical() throws Exception {
        assumeTrue(new File(CHECK_NRPE).canExecute(), "check_nrpe (Debian nagios-nrpe-plugin) is not installed");
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Files.createDirectories(home.resolve("bootstrap"));
        Path storcli = home.resolve("storcli-offline");
        Files.writeString(storcli, Files.readString(Path.of("stubs/raid/storcli")).replace("Onln", "Offln"));
        assertTrue(storcli.toFile().setExecutable(true));
        Files.createSymbolicLink(Files.createDirectories(home.resolve("libs/native")).resolve("storcli_x64"), storcli);
        Files.writeString(home.resolve("agent.cfg"), "define agent {\n threadpool_size 4\n allow_ips 127.0.0.1\n}\n"
                + "define acceptor {\n key nrpe\n address 127.0.0.1\n port " + port + "\n check_allow_ip true\n}\n"
                + "define plugin {\n key storage\n name StoragePlugin\n"
                + " class com.velvera.ssm.agent.plugin.storage.StoragePlugin\n}\n"
                + "define plugin {\n key disk\n name DiskHealthPlugin\n"
                + " class com.velvera.ssm.agent.plugin.storage.DiskHealthPlugin\n active true\n enabled true\n}\n"
                + "define action {\n name storage_health\n plugin storage\n args -q $ARG1$ -s $ARG2$ -r $ARG3$\n}\n"
                + "define action {\n name storage_health_cache\n plugin disk\n args -q $ARG1$ -s $ARG2$\n}\n"
                + "define action {\n name raid_health\n plugin disk\n args -r\n}\n");
        Process agent = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "com.velvera.ssm.agent.SSMAgentMain", "-c", "agent.cfg")
                .directory(home.toFile()).redirectErrorStream(true).redirectOutput(home.resolve("agent.log").toFile())
                .start();
        try {
            // the disk plugin's preload writes the SMART cache the storage check counts from
            Path cache = home.resolve("cache/smartcache.properties");
            for (int i = 0; i < 600 && agent.isAlive() && !Files.exists(cache); i++) {
                Thread.sleep(100);
            }
            for (int i = 0; i < 300 && agent.isAlive(); i++) {
                try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    break;
                } catch (IOException e) {
                    Thread.sleep(100);
                }
            }
            String[] answer = ask(port, "-1", "1", "0");
            Properties smart = new Properties();
            try (Reader r = Files.newBufferedReader(cache)) {
                smart.load(r);
            }
            int outsideRaid = Integer.parseInt(smart.getProperty("totalHDQty"));
            assertTrue(answer[1].startsWith((outsideRaid + 2) + " physical disk(s) in the system."), answer[1]);
            assertFalse(Files.readString(home.resolve("agent.log")).contains("NumberFormatException"));

            answer = ask(port, "-1", "0", "1");
            assertEquals("2", answer[0], answer[1]);
            assertTrue(answer[1].contains("VD 0 (RAID1): Good\n  Slot 0: Bad\n  Slot 1: Bad"), answer[1]);
        } finally {
            agent.destroy();
            agent.waitFor(10, TimeUnit.SECONDS);
        }
    }
}
