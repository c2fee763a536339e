/*
 * Writes an executable script, starts the agent with one plugin and one action that passes two
 * arguments to that plugin, and asks the action through check_nrpe. The script's exit code and its
 * trimmed output come back unchanged.
 */
package com.velvera.ssm.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import agenttest.AgentProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent as a process in its own home and asks it an action with check_nrpe.
 */
class SSMAgentMainTest {

    @TempDir
    Path home;

    @Test
    void checkNrpeRunsAnExecutableAction() throws Exception {
        // The action names the script only as hello.sh, while the file itself sits in external/
        // under the home.
        Path script = Files.createDirectories(home.resolve("external")).resolve("hello.sh");
        Files.writeString(script, "#!/bin/sh\necho \"hello $1 $2\"\nexit 1\n");
        script.toFile().setExecutable(true);
        try (AgentProcess agent = AgentProcess.start(home, "define plugin {\n key executable\n name ExecutablePlugin\n"
                + " class com.velvera.ssm.agent.plugin.executable.ExecutablePlugin\n}\n"
                + "define action {\n name execute_script_args\n plugin executable\n args -e $ARG1$ -a $ARG2$\n"
                + " max_instance 1\n}\n")) {
            Map.Entry<Integer, String> answer = agent.ask("execute_script_args", "hello.sh", "a b");
            // Exit code 1 from the script passes through as check_nrpe's exit code.
            assertEquals(1, answer.getKey(), answer.getValue());
            assertEquals("hello a b", answer.getValue());
        }
    }
}
