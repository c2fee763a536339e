/*
 * Launches SAS2ModelImp.main in a child JVM whose working directory is a temporary agent home,
 * with the tool name under libs/native linked to a script in stubs/raid. The test reads the
 * child's output until two disk lines appear, then stops the child.
 */
package com.velvera.ssm.dao.storage.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs SAS2ModelImp's own main in an agent home whose libs/native/sas2ircu is the stand-in (one
 * controller, two disks).
 */
class SAS2ModelImpTest {

    @TempDir
    Path home;

    @Test
    void listsEachDiskOfTheOneControllerTheListTableHolds() throws Exception {
        // A "bootstrap" folder marks the working directory as the agent home.
        Files.createDirectories(home.resolve("bootstrap"));
        Path tools = Files.createDirectories(home.resolve("libs/native"));
        // The target is made absolute because a relative one would resolve against the link's
        // folder, not the project.
        Files.createSymbolicLink(tools.resolve("sas2ircu"), Path.of("stubs/raid/sas2ircu").toAbsolutePath());

        Process main = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), SAS2ModelImp.class.getName())
                .directory(home.toFile()).redirectErrorStream(true).start();
        // enclosure:slot:serial of each disk; a second, empty adapter row would make "1 DISPLAY" fail.
        // The main's process threads keep the JVM up for a minute after it is done, so the test
        // reads what it needs and stops it.
        List<String> disks = new ArrayList<>();
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = main.inputReader(StandardCharsets.UTF_8)) {
            String line;
            // Ends after two disks or at the end of output; with fewer disks it waits until the
            // child closes its output.
            while (disks.size() < 2 && (line = reader.readLine()) != null) {
                output.append(line).append('\n');
                // Two numbers and a serial separated by colons, for example 1:0:Z1W00000.
                if (line.matches("\\d+:\\d+:\\S+")) {
                    disks.add(line);
                }
            }
        } finally {
            // Sits in finally, so no child outlives the test even if reading fails.
            main.destroy();
        }
        assertEquals(List.of("1:0:Z1W00000", "1:1:Z1W00001"), disks, output.toString());
    }
}
