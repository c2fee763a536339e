package com.velvera.ssm.agent.plugin.admin;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent through the bootstrap with the admin plugin in its own home and asks it with check_nrpe.
 */
class AdminPluginAgentTest {

    private static final String CHECK_NRPE = "/usr/lib/nagios/plugins/check_nrpe";

    @TempDir
    Path home;

    private int agentPort;
    private final List<Process> processes = new ArrayList<>();
    private StandInIpmiBmc bmc;

    @BeforeEach
    void writeHome() throws IOException {
        assumeTrue(new File(CHECK_NRPE).canExecute(), "check_nrpe (Debian nagios-nrpe-plugin) is not installed");
        agentPort = StandInIpmiBmc.freeTcpPort();
        // "bootstrap" marks the working directory as the agent home
        Files.createDirectories(home.resolve("bootstrap"));
        Files.writeString(home.resolve("version.properties"), "version=build.1-20250101\n");
        Files.writeString(home.resolve("agent.cfg"), "define agent {\n threadpool_size 2\n allow_ips 127.0.0.1\n}\n"
                + "define acceptor {\n key nrpe\n address 127.0.0.1\n port " + agentPort + "\n check_allow_ip true\n}\n"
                + "define plugin {\n key admin\n name AdminPlugin\n class " + AdminPlugin.class.getName() + "\n}\n"
                + "define action {\n name update\n plugin admin\n args -u $ARG1$\n}\n"
                + "define action {\n name version\n plugin admin\n args -v\n}\n"
                + "define action {\n name check_new\n plugin admin\n args -check_new $ARG1$\n}\n"
                + "define action {\n name genconfig\n plugin admin\n args -H $ARG1$ -a $ARG2$ -check_ipmi $ARG3$\n}\n");
    }

    @AfterEach
    void stop() throws InterruptedException {
        for (Process p : processes) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        if (bmc != null) {
            bmc.close();
        }
    }

    private void startAgent(List<String> aJvmArgs, Map<String, String> aEnv) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(aJvmArgs);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "com.velvera.ssm.agent.SD5Bootstrap", "-c",
                "agent.cfg"));
        ProcessBuilder builder = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true)
                .redirectOutput(home.resolve("agent.log").toFile());
        builder.environment().putAll(aEnv);
        Process agent = builder.start();
        processes.add(agent);
        for (int i = 0; i < 300 && agent.isAlive(); i++) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), agentPort)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the agent did not listen: " + Files.readString(home.resolve("agent.log")));
    }

    /** @return exit code and output */
    private Map.Entry<Integer, String> ask(String... aActionAndArgs) throws Exception {
        List<String> command = new ArrayList<>(List.of(CHECK_NRPE, "-H", "127.0.0.1", "-p", String.valueOf(agentPort),
                "-n", "-t", "60", "-c", aActionAndArgs[0]));
        if (aActionAndArgs.length > 1) {
            command.add("-a");
            command.addAll(List.of(aActionAndArgs).subList(1, aActionAndArgs.length));
        }
        Process check = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        return Map.entry(check.waitFor(), output);
    }

    @Test
    void updateDownloadsTheNewerVersionAndTheBootstrapAppliesIt() throws Exception {
        Path site = Files.createDirectories(home.resolve("site"));
        Files.writeString(site.resolve("manifest.properties"),
                "agent.version=build.2-20250601\nagent.update_file=SuperUpdate-2.zip\n");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(site.resolve("SuperUpdate-2.zip")))) {
            zip.putNextEntry(new ZipEntry("version.properties"));
            zip.write("version=build.2-20250601\n".getBytes(StandardCharsets.UTF_8));
        }
        startAgent(List.of(), Map.of());

        Map.Entry<Integer, String> answer = ask("update", "file://" + site);
        assertEquals(0, answer.getKey(), answer.getValue());
        assertEquals("Agent restart message has been sent.", answer.getValue());
        // the bootstrap stops the agent, applies the zip and starts the agent again
        for (int i = 0; i < 100 && !answer.getValue().startsWith("Agent version = build.2-20250601"); i++) {
            Thread.sleep(300);
            answer = ask("version");
        }
        assertTrue(answer.getValue().startsWith("Agent version = build.2-20250601"), answer.getValue());
        assertEquals("version=build.1-20250101\n",
                Files.readString(home.resolve("update/backup/build.1-20250101/version.properties")));

        answer = ask("check_new", "file://" + home.resolve("nosite"));
        assertEquals(2, answer.getKey(), answer.getValue());
        assertEquals(UpdateSiteManifest.UPDATE_PACK_NOT_FOUND, answer.getValue());
    }

    @Test
    void hostConfigAddsTheLocalBmcOverKcs() throws Exception {
        File kcsLibs = StandInIpmiBmc.kcsLibraryFolder();
        bmc = StandInIpmiBmc.start(home.resolve("bmc"), false);
        startAgent(List.of("-Djna.library.path=" + kcsLibs), bmc.kcsEnvironment());

        Map.Entry<Integer, String> answer = ask("genconfig", "127.0.0.1", "ping_host", "ipmi");
        assertEquals(0, answer.getKey(), answer.getValue());
        assertTrue(answer.getValue().startsWith("[[{"), answer.getValue());
        assertTrue(answer.getValue().contains("\"use\":\"agent_managed_host, linux_host, ipmi_host\""), answer.getValue());
        // the firmware name follows from the stand-in's GUID
        assertTrue(answer.getValue().contains("IPMI Firmware: X11 OpenBMC"), answer.getValue());
        assertTrue(answer.getValue().contains("\"nrpe_keypair_port\":" + agentPort), answer.getValue());

        answer = ask("genconfig", "127.0.0.1", "ping_host", "$none");
        assertTrue(!answer.getValue().contains("ipmi"), answer.getValue());
    }
}
