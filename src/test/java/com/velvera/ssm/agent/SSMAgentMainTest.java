package com.velvera.ssm.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
 * Starts the agent as a process in its own home and asks it an action with check_nrpe.
 */
class SSMAgentMainTest {

    private static final String CHECK_NRPE = "/usr/lib/nagios/plugins/check_nrpe";

    @TempDir
    Path home;

    @Test
    void checkNrpeRunsAnExecutableAction() throws Exception {
        assumeTrue(new File(CHECK_NRPE).canExecute(), "check_nrpe (Debian nagios-nrpe-plugin) is not installed");
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        // A "bootstrap" folder marks the working directory as the agent home.
        Files.createDirectories(home.resolve("bootstrap"));
        Path script = Files.createDirectories(home.resolve("external")).resolve("hello.sh");
        Files.writeString(script, "#!/bin/sh\necho \"hello $1 $2\"\nexit 1\n");
        script.toFile().setExecutable(true);
        Files.writeString(home.resolve("agent.cfg"), "define agent {\n threadpool_size 2\n allow_ips 127.0.0.1\n}\n"
                + "define acceptor {\n key nrpe\n address 127.0.0.1\n port " + port + "\n check_allow_ip true\n}\n"
                + "define plugin {\n key executable\n name ExecutablePlugin\n"
                + " class com.velvera.ssm.agent.plugin.executable.ExecutablePlugin\n}\n"
                + "define action {\n name execute_script_args\n plugin executable\n args -e $ARG1$ -a $ARG2$\n"
                + " max_instance 1\n}\n");

        Process agent = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), SSMAgentMain.class.getName(), "-c", "agent.cfg")
                .directory(home.toFile()).redirectErrorStream(true).redirectOutput(home.resolve("agent.log").toFile())
                .start();
        try {
            waitForPort(agent, port, home.resolve("agent.log"));
            Process check = new ProcessBuilder(CHECK_NRPE, "-H", "127.0.0.1", "-p", String.valueOf(port), "-n", "-c",
                    "execute_script_args", "-a", "hello.sh", "a b").redirectErrorStream(true).start();
            String output = new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(1, check.waitFor(), output);
            assertEquals("hello a b", output.trim());
        } finally {
            agent.destroy();
            agent.waitFor(10, TimeUnit.SECONDS);
        }
    }

    private static void waitForPort(Process aAgent, int aPort, Path aLog) throws Exception {
        for (int i = 0; i < 300 && aAgent.isAlive(); i++) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), aPort)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the agent did not listen on " + aPort + ": " + Files.readString(aLog));
    }
}
