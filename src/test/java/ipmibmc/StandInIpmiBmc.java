/*
 * Starts ipmi_sim as a child process on free loopback ports, with a lan.conf made from the
 * template under stubs/ipmi-bmc and the sim.emu there. It also tells the KCS native library where
 * to reach that process through environment variables. A test calls start, gives kcsEnvironment to
 * whatever loads the library from kcsLibraryFolder, and may type console commands when started
 * with a console. It closes the instance to stop the process. Missing tools end in JUnit
 * assumptions, so the test is skipped rather than failed.
 */
package ipmibmc;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sun.jna.Platform;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Test help: the stand-in BMC (Debian openipmi's ipmi_sim with stubs/ipmi-bmc's config, set up as
 * stubs/ipmi-bmc/start.sh does) on free loopback ports, and the KCS stand-in library (stubs/kcs)
 * that reaches it. A test is skipped when either cannot be had.
 */
public final class StandInIpmiBmc implements AutoCloseable {
    /** UDP port of the IPMI LAN. */
    public final int lanPort;
    /** TCP port of the system interface the KCS stand-in forwards to. */
    public final int kcsPort;
    /** ipmi_sim's state folder; its output goes to "log" there. */
    public final Path state;
    /**
     * The ipmi_sim child; console writes to its stdin, and close stops it.
     */
    private final Process process;

    private StandInIpmiBmc(int aLanPort, int aKcsPort, Path aState, Process aProcess) {
        lanPort = aLanPort;
        kcsPort = aKcsPort;
        state = aState;
        process = aProcess;
    }

    /**
     * Starts ipmi_sim with its state in aState; with aConsole its console reads the commands that
     * {@link #console(String)} types.
     */
    public static StandInIpmiBmc start(Path aState, boolean aConsole) throws IOException {
        // The PATH scan runs before any port, file or process is created, so a skipped test leaves
        // nothing behind.
        assumeTrue(Stream.of(System.getenv("PATH").split(File.pathSeparator))
                .anyMatch(dir -> new File(dir, "ipmi_sim").canExecute()), "ipmi_sim (Debian openipmi) is not installed");
        int lanPort;
        // Both ports are found by binding port 0 and releasing it for ipmi_sim: UDP for the IPMI
        // LAN side and TCP for the system interface.
        try (DatagramSocket udp = new DatagramSocket(0)) {
            lanPort = udp.getLocalPort();
        }
        int kcsPort = freeTcpPort();
        Files.createDirectories(aState);
        // The template's @LANPORT@ and @KCSPORT@ markers are replaced by the chosen ports; the
        // relative template paths require the project root as working folder.
        Files.writeString(aState.resolve("lan.conf"), Files.readString(Path.of("stubs/ipmi-bmc/lan.conf"))
                .replace("@LANPORT@", String.valueOf(lanPort)).replace("@KCSPORT@", String.valueOf(kcsPort)));
        List<String> command = new ArrayList<>(List.of("ipmi_sim"));
        // ipmi_sim gets -n only when no console is wanted; with aConsole, the commands written by
        // console reach it through its stdin.
        if (!aConsole) {
            command.add("-n");
        }
        command.addAll(List.of("-c", aState.resolve("lan.conf").toString(), "-f",
                new File("stubs/ipmi-bmc/sim.emu").getAbsolutePath(), "-s", aState.toString()));
        // All output, stderr included, goes to the log file in the state folder; start returns
        // without waiting for ipmi_sim to listen on its ports.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(aState.resolve("log").toFile()).start();
        return new StandInIpmiBmc(lanPort, kcsPort, aState, process);
    }

    /**
     * The folder of the KCS stand-in library, built with make when it is missing.
     */
    public static File kcsLibraryFolder() throws IOException, InterruptedException {
        // The library name depends on the CPU as JNA's Platform reports it: aarch64 on ARM, x64 on
        // anything else.
        File kcsLib = new File("target/libs/native/libssmkcs_" + (Platform.isARM() ? "aarch64" : "x64") + ".so")
                .getAbsoluteFile();
        if (!kcsLib.exists()) {
            // make runs only when the library is missing, with its output in the test log; its
            // exit code is ignored, and the exists check below decides whether the test goes on.
            new ProcessBuilder("make", "-C", "stubs/kcs").inheritIO().start().waitFor();
        }
        assumeTrue(kcsLib.exists(), "the KCS stand-in library does not build (make, gcc)");
        return kcsLib.getParentFile();
    }

    /** The environment by which the KCS stand-in finds this BMC. */
    public Map<String, String> kcsEnvironment() {
        // SSMKCS_SIM points at the TCP system-interface port and SSMKCS_SIM_LAN at the UDP LAN
        // port, both on loopback.
        return Map.of("SSMKCS_SIM", "127.0.0.1:" + kcsPort, "SSMKCS_SIM_LAN", "127.0.0.1:" + lanPort);
    }

    /** Types one command on ipmi_sim's console, e.g. "sensor_set_value 0x20 0 1 95 0". */
    public void console(String aCommand) throws IOException {
        // Each command ends in a newline and is flushed at once, so ipmi_sim can read it before
        // the test's next step; it has effect only for an instance started with aConsole.
        OutputStream console = process.getOutputStream();
        console.write((aCommand + "\n").getBytes(StandardCharsets.US_ASCII));
        console.flush();
    }

    public static int freeTcpPort() throws IOException {
        // Binds port 0 on loopback and closes the socket at once, so the returned port is free at
        // that moment but may be taken before it is used.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    @Override
    public void close() throws InterruptedException {
        // Asks ipmi_sim to stop and waits up to ten seconds, then kills it if it is still running.
        process.destroy();
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
