/*
 * Finds the stunnel program by scanning each PATH directory for a regular file named stunnel.
 * Before tunnelling it checks that the first file found can be run. A tunnel is stopped by reading
 * the process ID kept in its folder. The class keeps no state, so every call scans PATH again.
 */
package com.velvera.ssm.ipmi.stunnel;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The stunnel program that the screen capture tunnels the BMC's remote console through: it is
 * run by name from the PATH (StunnelUtility), each tunnel in its own folder holding stunnel.pid.
 */
public final class StunnelUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(StunnelUtil.class);
    private static final String STUNNEL = "stunnel";
    private static final String PID_FILE = "stunnel.pid";

    private StunnelUtil() {
    }

    public static boolean isStunnelInstalled() {
        return findStunnel().isPresent();
    }

    /**
     * The program comes from the system, so nothing is unpacked: this only checks that it can be
     * run.
     */
    public static void prepareStunnelExecutionFile() throws BMCCommandRequestException {
        // Stricter than isStunnelInstalled: a file that is found but lacks execute permission
        // counts as installed there yet fails here.
        if (findStunnel().filter(Files::isExecutable).isEmpty()) {
            throw new BMCCommandRequestException("The stunnel program is not installed or cannot be run.");
        }
    }

    /**
     * Stops the tunnel whose pid file is in the folder and removes the folder; failures are only
     * logged.
     */
    public static void deleteStunnelProcess(String stunnelFolder) {
        Path pidFile = Paths.get(stunnelFolder, PID_FILE);
        try {
            if (Files.exists(pidFile)) {
                // The file text is trimmed and read as a decimal process ID; text that is not a
                // number raises NumberFormatException, which also skips the folder deletion below.
                long pid = Long.parseLong(new String(Files.readAllBytes(pidFile), StandardCharsets.US_ASCII).trim());
                // destroy asks the process to end without waiting for it to exit, and an ID with
                // no live process is ignored.
                ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy);
            }
            // Runs even when no pid file exists, so a folder without a tunnel is still removed.
            FileUtil.deleteRetry(stunnelFolder);
        } catch (IOException | NumberFormatException e) {
            LOGGER.warn("Failed to stop the stunnel of {}", stunnelFolder, e);
        }
    }

    private static Optional<Path> findStunnel() {
        String path = System.getenv("PATH");
        if (path == null) {
            return Optional.empty();
        }
        // Directories are tried in PATH order, and the first match wins.
        return Stream.of(path.split(File.pathSeparator))
                .map(dir -> Paths.get(dir, STUNNEL))
                .filter(Files::isRegularFile)
                .findFirst();
    }
}
