/*
 * Tests PluginInvocater's two ways of running a command. The synchronous execute splits a command
 * line into tokens and returns an IPluginState whose exit code comes from the process status.
 * executeAsync returns a CmdFutureTask that hands each output line to ICmdStatusListeners, and its
 * getValue turns a wait that runs past its timeout into a CRITICAL state whose summary mentions
 * the timeout. The last test drives a CmdFutureTask directly, with no executor.
 */
package com.velvera.ssm.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.tasks.ICmdStatusListener;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tests call printf, sh, sleep and touch and expect them to be on the PATH, as they are on
 * Linux and macOS.
 */
@EnabledOnOs({ OS.LINUX, OS.MAC })
class PluginInvocaterTest {

    /** A quoted argument stays one token, and its spaces are kept. */
    @Test
    void quotedArgumentIsOneToken() {
        // The format "%s|" is reused for each argument, so two tokens print "a  b|c|". If the
        // quotes were ignored, a and b would arrive as separate fields.
        IPluginState state = PluginInvocater.execute("printf %s| \"a  b\" c");

        assertEquals("a  b|c|", state.getSummary().trim());
        assertEquals(ExitCodeEnum.OK, state.getExitCode());
    }

    /** Exit status 0..3 map to OK, WARNING, CRITICAL, UNKNOWN; others are UNKNOWN. */
    @Test
    void exitStatusMapsToExitCode() {
        ExitCodeEnum[] expected = { ExitCodeEnum.OK, ExitCodeEnum.WARNING, ExitCodeEnum.CRITICAL,
                ExitCodeEnum.UNKNOWN, ExitCodeEnum.UNKNOWN };
        int[] statuses = { 0, 1, 2, 3, 5 };
        for (int i = 0; i < statuses.length; i++) {
            // sh -c "exit N" makes the process status exactly N, and 5 lies outside 0..3 to reach
            // the fallback.
            IPluginState state = PluginInvocater.execute("sh -c \"exit " + statuses[i] + "\"");
            assertEquals(expected[i], state.getExitCode(), "exit " + statuses[i]);
            // The raw code keeps the number itself, so 5 is still visible although it maps to
            // UNKNOWN.
            assertEquals(statuses[i], state.getRawExitCode());
        }
    }

    /** The flash-BIOS way: output lines reach the listener, then the real exit status. */
    @Test
    void asyncCommandStreamsLinesAndEndsWithExitStatus() throws Exception {
        List<String> lines = new ArrayList<>();
        // CmdCallable appends System.lineSeparator() to every line before calling listeners, so
        // trim is needed to compare bare words.
        ICmdStatusListener listener = (line, output) -> lines.add(line.trim());

        CmdFutureTask task = PluginInvocater.executeAsync("sh -c \"echo one; echo two; exit 2\"", listener);
        IPluginState state = task.getValue(30);

        assertEquals(List.of("one", "two"), lines);
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        // mExitCode is set only after waitFor returns, so it reads 2 here and -1 before the
        // command ends.
        assertEquals(2, task.getRealExitCode());
        assertTrue(task.getSummary().contains("two"));
    }

    @Test
    void asyncCommandPastTimeoutIsCriticalTimeout() throws Exception {
        // sleep 30 outlasts the one-second wait below.
        CmdFutureTask task = PluginInvocater.executeAsync("sleep 30");

        // get throws TimeoutException, and getValue then cancels the task, kills the process and
        // returns CRITICAL with "sleep 30 timeout after 1 second(s)".
        IPluginState state = task.getValue(1);

        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertTrue(state.getSummary().contains("timeout"));
    }

    /** A task whose wait timed out before it ran never starts its command. */
    @Test
    void commandTimedOutBeforeItStartedNeverRuns(@TempDir Path aDir) throws Exception {
        Path marker = aDir.resolve("ran");
        CmdFutureTask task = new CmdFutureTask(new ProcessBuilder("touch", marker.toString()));

        // With a zero wait the unstarted task times out at once. getValue cancels it, and destroy
        // does nothing because mProcess is still null.
        assertTrue(task.getValue(0).getSummary().contains("timeout"));
        task.run();

        // The test expects run after that cancel to skip the call, so touch never creates the
        // marker.
        assertFalse(Files.exists(marker));
    }
}
