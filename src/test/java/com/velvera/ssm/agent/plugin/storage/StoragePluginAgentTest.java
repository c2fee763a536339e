package com.velvera.ssm.agent.plugin.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent with the storage plugin, the storcli stand-in as the RAID CLI, and asks it the
 * disk count with check_nrpe.
 */
class StoragePluginAgentTest {

    private static final String CHECK_NRPE = "/usr/lib/nagios/plugins/check_nrpe";

    @TempDir
    Path home;

    private static String[] ask(int aPort, String aArgs) throws Exception {
        Process check = new ProcessBuilder(CHECK_NRPE, "-H", "127.0.0.1", "-p", String.valueOf(aPort), "-n", "-t", "120",
                "-c", "storage_health", "-a", aArgs).redirectErrorStream(true).start();
        String output = new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        return new String[] {String.valueOf(check.waitFor()), output};
    }

    @Test
    void aWrongExpectedDiskCountIsCritical() throws Exception {
        assumeTrue(new File(CHECK_NRPE).canExecute(), "check_nrpe (Debian nagios-nrpe-plugin) is not installed");
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Files.createDirectories(home.resolve("bootstrap"));
        Files.createSymbolicLink(Files.createDirectories(home.resolve("libs/native")).resolve("storcli_x64"),
                Path.of("stubs/raid/storcli").toAbsolutePath());
        Files.writeString(home.resolve("agent.cfg"), "define agent {\n threadpool_size 2\n allow_ips 127.0.0.1\n}\n"
                + "define acceptor {\n key nrpe\n address 127.0.0.1\n port " + port + "\n check_allow_ip true\n}\n"
                + "define plugin {\n key storage\n name StoragePlugin\n"
                + " class com.velvera.ssm.agent.plugin.storage.StoragePlugin\n}\n"
                + "define action {\n name storage_health\n plugin storage\n args -q $ARG1$ -s 0 -r 0\n}\n");
        Process agent = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "com.velvera.ssm.agent.SSMAgentMain", "-c", "agent.cfg")
                .directory(home.toFile()).redirectErrorStream(true).redirectOutput(home.resolve("agent.log").toFile())
                .start();
        try {
            for (int i = 0; i < 300 && agent.isAlive(); i++) {
                try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    break;
                } catch (IOException e) {
                    Thread.sleep(100);
                }
            }
            String[] answer = ask(port, "-1");
            assertEquals("0", answer[0], answer[1] + Files.readString(home.resolve("agent.log")));
            Matcher count = Pattern.compile("(\\d+) physical disk\\(s\\) in the system\\.").matcher(answer[1]);
            assertTrue(count.matches(), answer[1]);
            int disks = Integer.parseInt(count.group(1));
            // the stand-in controller's two drives, beside the disks smartctl finds here
            assertTrue(disks >= 2, answer[1]);

            answer = ask(port, String.valueOf(disks + 1));
            assertEquals("2", answer[0], answer[1]);
            assertEquals("The number of existing drives is incorrect in the system, expect: " + (disks + 1) + ", actual: "
                    + disks, answer[1]);
        } finally {
            agent.destroy();
            agent.waitFor(10, TimeUnit.SECONDS);
        }
    }
}
