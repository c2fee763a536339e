/*
 * Launches the agent in a separate JVM that shares the test classpath, then talks to it only over
 * the network through the check_nrpe binary. start writes the config, starts the process and
 * blocks until the acceptor's port takes a connection. ask runs one check_nrpe call per question,
 * log reads what the process printed, and close stops it. Callers close it themselves, as the
 * tests do in try-with-resources or an after-each step.
 */
package agenttest;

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

/**
 * Test help: the agent as a process in its own home, with one plain acceptor on a free loopback
 * port, asked with check_nrpe (Debian nagios-nrpe-plugin). A test is skipped without check_nrpe.
 */
public final class AgentProcess implements AutoCloseable {
    /**
     * The binary every ask call runs, at a fixed install path.
     */
    public static final String CHECK_NRPE = "/usr/lib/nagios/plugins/check_nrpe";

    /** The acceptor's port. */
    public final int port;
    private final Path home;
    private final Process process;

    private AgentProcess(int aPort, Path aHome, Process aProcess) {
        port = aPort;
        home = aHome;
        process = aProcess;
    }

    /** SSMAgentMain with the given plugin and action definitions. */
    public static AgentProcess start(Path aHome, String aDefinitions) throws Exception {
        return start(aHome, "com.velvera.ssm.agent.SSMAgentMain", List.of(), Map.of(), aDefinitions);
    }

    /**
     * Marks aHome as the agent home (bootstrap/), writes its agent.cfg (the agent, the acceptor, then
     * aDefinitions), starts aMain there with the JVM arguments and environment (output to agent.log)
     * and waits until the acceptor listens.
     */
    public static AgentProcess start(Path aHome, String aMain, List<String> aJvmArgs, Map<String, String> aEnv,
            String aDefinitions) throws Exception {
        // Checked before a port is taken or any file is written, so a skipped test leaves nothing
        // behind.
        assumeTrue(new File(CHECK_NRPE).canExecute(), "check_nrpe (Debian nagios-nrpe-plugin) is not installed");
        int port = StandInIpmiBmc.freeTcpPort();
        Files.createDirectories(aHome.resolve("bootstrap"));
        Files.writeString(aHome.resolve("agent.cfg"), "define agent {\n threadpool_size 4\n allow_ips 127.0.0.1\n}\n"
                + "define acceptor {\n key nrpe\n address 127.0.0.1\n port " + port + "\n check_allow_ip true\n}\n"
                + aDefinitions);
        // Uses the same java binary and classpath as the test JVM, so the agent runs the classes
        // under test. JVM arguments go before -cp and the main class.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(aJvmArgs);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), aMain, "-c", "agent.cfg"));
        // The working directory is the home, so the relative agent.cfg resolves there. stderr is
        // merged into agent.log.
        ProcessBuilder builder = new ProcessBuilder(command).directory(aHome.toFile()).redirectErrorStream(true)
                .redirectOutput(aHome.resolve("agent.log").toFile());
        builder.environment().putAll(aEnv);
        AgentProcess agent = new AgentProcess(port, aHome, builder.start());
        // Polls up to 300 times at 100 ms, about 30 seconds, and stops early once the process has
        // exited. A successful connect means the acceptor listens, and the probe socket is closed
        // at once.
        for (int i = 0; i < 300 && agent.process.isAlive(); i++) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return agent;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        // On timeout or early exit the process is stopped, and the log goes into the message to
        // show why it never listened.
        agent.close();
        throw new IllegalStateException("the agent did not listen on " + port + ": " + agent.log());
    }

    /** @return check_nrpe's exit code and its output, trimmed */
    public Map.Entry<Integer, String> ask(String... aActionAndArgs) throws Exception {
        // -n turns off SSL to match the plain acceptor, and -t 120 gives slow actions two minutes.
        // The first element is the action, so at least one element is required.
        List<String> command = new ArrayList<>(List.of(CHECK_NRPE, "-H", "127.0.0.1", "-p", String.valueOf(port), "-n",
                "-t", "120", "-c", aActionAndArgs[0]));
        if (aActionAndArgs.length > 1) {
            command.add("-a");
            command.addAll(List.of(aActionAndArgs).subList(1, aActionAndArgs.length));
        }
        // The output is read to end of stream before waitFor, so the process never blocks on a
        // full pipe.
        Process check = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        return Map.entry(check.waitFor(), output);
    }

    public String log() throws IOException {
        return Files.readString(home.resolve("agent.log"));
    }

    @Override
    public void close() throws InterruptedException {
        // destroy asks the process to end, and waitFor then waits at most ten seconds; it does not
        // throw if the process is still alive after that.
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }
}
