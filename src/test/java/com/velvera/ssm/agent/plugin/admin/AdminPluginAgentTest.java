/*
 * Each test gets a fresh home holding a version.properties, starts SD5Bootstrap there, which runs
 * the agent, and asks admin actions through check_nrpe. The update tests poll the version action
 * until the bootstrap has restarted the agent on the new files. The last test also starts a
 * simulated BMC and gives the agent process its KCS library and environment. Agent and BMC are
 * stopped after each test.
 */
package com.velvera.ssm.agent.plugin.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import agenttest.AgentProcess;
import ipmibmc.StandInIpmiBmc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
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

    /**
     * Maps the action names asked below onto admin plugin flags; $ARGn$ takes the n-th argument
     * that check_nrpe passes after -a.
     */
    private static final String DEFINITIONS = "define plugin {\n key admin\n name AdminPlugin\n class "
            + AdminPlugin.class.getName() + "\n}\n"
            + "define action {\n name update\n plugin admin\n args -u $ARG1$\n}\n"
            + "define action {\n name version\n plugin admin\n args -v\n}\n"
            + "define action {\n name restart\n plugin admin\n args -s\n}\n"
            + "define action {\n name check_new\n plugin admin\n args -check_new $ARG1$\n}\n"
            + "define action {\n name genconfig\n plugin admin\n args -H $ARG1$ -a $ARG2$ -check_ipmi $ARG3$\n}\n";

    @TempDir
    Path home;

    private AgentProcess agent;
    private StandInIpmiBmc bmc;

    @BeforeEach
    void writeHome() throws IOException {
        // The version every test starts from; the update test expects this exact file back under
        // the backup folder named by its version.
        Files.writeString(home.resolve("version.properties"), "version=build.1-20250101\n");
    }

    @AfterEach
    void stop() throws InterruptedException {
        // Either may still be null: when a test failed before starting it, or when the test never
        // starts a BMC.
        if (agent != null) {
            agent.close();
        }
        if (bmc != null) {
            bmc.close();
        }
    }

    private void startAgent(List<String> aJvmArgs, Map<String, String> aEnv) throws Exception {
        agent = AgentProcess.start(home, "com.velvera.ssm.agent.SD5Bootstrap", aJvmArgs, aEnv, DEFINITIONS);
    }

    @Test
    void updateDownloadsTheNewerVersionAndTheBootstrapAppliesIt() throws Exception {
        // The site holds a manifest naming a newer version and its zip, and the zip carries only a
        // version.properties with that newer version.
        Path site = Files.createDirectories(home.resolve("site"));
        Files.writeString(site.resolve("manifest.properties"),
                "agent.version=build.2-20250601\nagent.update_file=SuperUpdate-2.zip\n");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(site.resolve("SuperUpdate-2.zip")))) {
            zip.putNextEntry(new ZipEntry("version.properties"));
            zip.write("version=build.2-20250601\n".getBytes(StandardCharsets.UTF_8));
        }
        startAgent(List.of(), Map.of());

        Map.Entry<Integer, String> answer = agent.ask("update", "file://" + site);
        assertEquals(0, answer.getKey(), answer.getValue());
        assertEquals("Agent restart message has been sent.", answer.getValue());
        // the bootstrap stops the agent, applies the zip and starts the agent again
        for (int i = 0; i < 100 && !answer.getValue().startsWith("Agent version = build.2-20250601"); i++) {
            Thread.sleep(300);
            answer = agent.ask("version");
        }
        assertTrue(answer.getValue().startsWith("Agent version = build.2-20250601"), answer.getValue());
        // The old file is kept under update/backup/ in a folder named by the old version.
        assertEquals("version=build.1-20250101\n",
                Files.readString(home.resolve("update/backup/build.1-20250101/version.properties")));

        // A site folder that does not exist gives exit code 2 and the not-found text from
        // UpdateSiteManifest.
        answer = agent.ask("check_new", "file://" + home.resolve("nosite"));
        assertEquals(2, answer.getKey(), answer.getValue());
        assertEquals(UpdateSiteManifest.UPDATE_PACK_NOT_FOUND, answer.getValue());
    }

    @Test
    void theBootstrapAppliesTheHighestBuildNumber() throws Exception {
        Path update = Files.createDirectories(home.resolve("update"));
        // Builds 9 and 10 tell a numeric comparison from a text one: as text "10" sorts before
        // "9", so ending on build.10 shows the numbers were compared.
        for (String build : List.of("9", "10")) {
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(update.resolve("Super-" + build + ".zip")))) {
                zip.putNextEntry(new ZipEntry("version.properties"));
                zip.write(("version=build." + build + "-20250601\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        // The bootstrap settings this test needs, in bootstrap/config under the home.
        Files.writeString(Files.createDirectories(home.resolve("bootstrap/config")).resolve("bootstrap.properties"),
                "COPY_FILE_LINUX=version.properties\nUPDATE_TYPE=VERSION_BUILDNO\n");
        startAgent(List.of(), Map.of());

        // After the restart, the version must come from the build 10 zip in update/.
        Map.Entry<Integer, String> answer = agent.ask("restart");
        for (int i = 0; i < 100 && !answer.getValue().startsWith("Agent version = build.10-20250601"); i++) {
            Thread.sleep(300);
            answer = agent.ask("version");
        }
        assertTrue(answer.getValue().startsWith("Agent version = build.10-20250601"), answer.getValue());
    }

    @Test
    void hostConfigAddsTheLocalBmcOverKcs() throws Exception {
        // JNA finds the simulated KCS library through jna.library.path, and kcsEnvironment goes
        // into the agent process's environment.
        File kcsLibs = StandInIpmiBmc.kcsLibraryFolder();
        bmc = StandInIpmiBmc.start(home.resolve("bmc"), false);
        startAgent(List.of("-Djna.library.path=" + kcsLibs), bmc.kcsEnvironment());

        // The arguments fill $ARG1$ to $ARG3$: the host, ping_host, and ipmi to ask for the IPMI
        // part.
        Map.Entry<Integer, String> answer = agent.ask("genconfig", "127.0.0.1", "ping_host", "ipmi");
        assertEquals(0, answer.getKey(), answer.getValue());
        assertTrue(answer.getValue().startsWith("[[{"), answer.getValue());
        assertTrue(answer.getValue().contains("\"use\":\"agent_managed_host, linux_host, ipmi_host\""), answer.getValue());
        // the firmware name follows from the stand-in's GUID
        assertTrue(answer.getValue().contains("IPMI Firmware: X11 OpenBMC"), answer.getValue());
        // The port in the generated config must be the acceptor's port written into agent.cfg.
        assertTrue(answer.getValue().contains("\"nrpe_keypair_port\":" + agent.port), answer.getValue());

        // With $none as the third argument, the output must not mention ipmi anywhere.
        answer = agent.ask("genconfig", "127.0.0.1", "ping_host", "$none");
        assertTrue(!answer.getValue().contains("ipmi"), answer.getValue());
    }
}
