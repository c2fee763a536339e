package com.velvera.ssm.agent.plugin.systeminfo;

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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent with the system information plugin and asks it one element with check_nrpe.
 */
class SystemInfoPluginAgentTest {

    private static final String CHECK_NRPE = "/usr/lib/nagios/plugins/check_nrpe";

    @TempDir
    Path home;

    private static String[] ask(int aPort, String aIndex) throws Exception {
        Process check = new ProcessBuilder(CHECK_NRPE, "-H", "127.0.0.1", "-p", String.valueOf(aPort), "-n", "-t", "120",
                "-c", "systeminfo_item", "-a", aIndex).redirectErrorStream(true).start();
        String output = new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        return new String[] {String.valueOf(check.waitFor()), output};
    }

    @Test
    void oneElementIsAnsweredAsJson() throws Exception {
        assumeTrue(new File(CHECK_NRPE).canExecute(), "check_nrpe (Debian nagios-nrpe-plugin) is not installed");
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Files.createDirectories(home.resolve("bootstrap"));
        Files.writeString(home.resolve("agent.cfg"), "define agent {\n threadpool_size 2\n allow_ips 127.0.0.1\n}\n"
                + "define acceptor {\n key nrpe\n address 127.0.0.1\n port " + port + "\n check_allow_ip true\n}\n"
                + "define plugin {\n key systeminfo\n name SystemInfoPlugin\n"
                + " class com.velvera.ssm.agent.plugin.systeminfo.SystemInfoPlugin\n}\n"
                + "define action {\n name systeminfo_item\n plugin systeminfo\n args -i $ARG1$\n}\n");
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
            // 16: the operating system, from /etc/os-release and /proc
            String[] answer = ask(port, "16");
            assertEquals("0", answer[0], answer[1] + Files.readString(home.resolve("agent.log")));
            assertTrue(answer[1].startsWith("[{\"Caption\":\""), answer[1]);

            answer = ask(port, "999");
            assertEquals("2", answer[0], answer[1]);
            assertEquals("java.lang.IllegalArgumentException: No system information element 999", answer[1]);
        } finally {
            agent.destroy();
            agent.waitFor(10, TimeUnit.SECONDS);
        }
    }
}
