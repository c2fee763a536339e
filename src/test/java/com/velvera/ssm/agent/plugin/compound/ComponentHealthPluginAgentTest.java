package com.velvera.ssm.agent.plugin.compound;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent with the compound and component plugins and asks the compound check's
 * processor and memory parts (processor_health, memory_health) with check_nrpe, with a BIOS log
 * that holds a CPU failure record.
 */
class ComponentHealthPluginAgentTest {

    private static final String CHECK_NRPE = "/usr/lib/nagios/plugins/check_nrpe";

    @TempDir
    Path home;

    private static String[] ask(int aPort, String aType, String aCounts) throws Exception {
        Process check = new ProcessBuilder(CHECK_NRPE, "-H", "127.0.0.1", "-p", String.valueOf(aPort), "-n", "-t", "120",
                "-c", "compound_health", "-a", aType, aCounts).redirectErrorStream(true).start();
        String output = new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        return new String[] {String.valueOf(check.waitFor()), output};
    }

    @Test
    void wrongCountsAndACpuFailureRecordAreCritical() throws Exception {
        assumeTrue(new File(CHECK_NRPE).canExecute(), "check_nrpe (Debian nagios-nrpe-plugin) is not installed");
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Files.createDirectories(home.resolve("bootstrap"));
        Files.writeString(Files.createDirectories(home.resolve("cache")).resolve("bioslog"),
                new SimpleDateFormat("yyyy/MM/dd,HH:mm:ss").format(new Date()) + ",11,{\"CpuIndex\":1}\n");
        Files.writeString(home.resolve("agent.cfg"), "define agent {\n threadpool_size 4\n allow_ips 127.0.0.1\n}\n"
                + "define acceptor {\n key nrpe\n address 127.0.0.1\n port " + port + "\n check_allow_ip true\n}\n"
                + "define plugin {\n key compound\n name CompoundHealthPlugin\n"
                + " class com.velvera.ssm.agent.plugin.compound.CompoundHealthPlugin\n}\n"
                + "define plugin {\n key component\n name ComponentHealthPlugin\n"
                + " class com.velvera.ssm.agent.plugin.compound.ComponentHealthPlugin\n}\n"
                + "define action {\n name compound_health\n plugin compound\n args -t $ARG1$ -cn $ARG2$\n}\n"
                + "define action {\n name processor_health\n plugin component\n args -t p -cn $ARG1$ -bc $ARG2$\n}\n"
                + "define action {\n name memory_health\n plugin component\n args -t m -cn $ARG1$ -bc $ARG2$\n}\n");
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
            String[] answer = ask(port, "p", "p9");
            assertEquals("2", answer[0], answer[1]);
            assertTrue(answer[1].matches("The number of processors is incorrect, expect: 9, actual: \\d+\n"
                    + "1 CPU failure record\\(s\\) in the BIOS log within 1y\\."), answer[1]);

            answer = ask(port, "m", "m9");
            assertEquals("2", answer[0], answer[1]);
            assertTrue(answer[1].matches("The number of memory modules is incorrect, expect: 9, actual: \\d+"), answer[1]);
        } finally {
            agent.destroy();
            agent.waitFor(10, TimeUnit.SECONDS);
        }
    }
}
