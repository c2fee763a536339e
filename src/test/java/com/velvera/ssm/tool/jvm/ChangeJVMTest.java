/*
 * Drives ChangeJVM through setJVMPath, setChangePath and startChange against a temporary folder.
 * The tool must check the chosen java from its -version output, refusing one older than 17 or one
 * that is not 64-bit. It must then rewrite the java path in the start scripts and wrapper conf
 * files it finds under the search folder. Shell scripts made by fakeJava print chosen version
 * lines, so the version checks can be tried without installing other JVMs.
 */
package com.velvera.ssm.tool.jvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChangeJVMTest {

    @Test
    void pointsScriptsAndWrapperConfAtA64Bit17Jvm(@TempDir Path aDir) throws Exception {
        Path bin = Files.createDirectories(aDir.resolve("bin"));
        Files.writeString(bin.resolve("start_agent.sh"), "JAVA_REPLACE=\"/old/bin/java\"\n");
        Files.writeString(bin.resolve("start_tray.sh"), "JAVA_REPLACE=\"/old/bin/java\"\n");
        Files.writeString(aDir.resolve("wrapper-linux.conf"), "wrapper.java.command=/old/bin/java\n");
        // The accepted JVM here is the one running the tests, so this test passes only when the
        // build itself runs on a 64-bit JVM of version 17 or later.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();

        changeJvm(java, aDir);

        assertEquals("JAVA_REPLACE=\"" + java + "\"\n", Files.readString(bin.resolve("start_agent.sh")));
        // The tray script gets the path with a w appended, while the agent script and the wrapper
        // conf get it unchanged; files are found both in bin and directly in the search folder.
        assertEquals("JAVA_REPLACE=\"" + java + "w\"\n", Files.readString(bin.resolve("start_tray.sh")));
        assertEquals("wrapper.java.command=" + java + "\n", Files.readString(aDir.resolve("wrapper-linux.conf")));
    }

    @Test
    void rejectsOldOr32BitJvm(@TempDir Path aDir) throws Exception {
        Path old = fakeJava(aDir, "old", "openjdk version \"11.0.21\" 2023-10-17", "OpenJDK 64-Bit Server VM");
        Path bits32 = fakeJava(aDir, "x86", "openjdk version \"17.0.9\" 2023-10-17", "OpenJDK Server VM");

        // Each refusal is a RuntimeException whose message names the broken rule: an 11.x version
        // line fails the version check, and a VM line without "64-Bit" fails the bit check even
        // though its 17.0.9 version passes.
        assertEquals("JVM version newer than 17.0.0 is required.",
                assertThrows(RuntimeException.class, () -> changeJvm(old.toString(), aDir)).getMessage());
        assertEquals("JVM 64-bit version is required.",
                assertThrows(RuntimeException.class, () -> changeJvm(bits32.toString(), aDir)).getMessage());
    }

    @Test
    void acceptsAVersionWithoutMinorAndPatch(@TempDir Path aDir) throws Exception {
        // The quoted version is a bare "21" with no dots, so the tool's parsing must accept a
        // single number and still rank it above 17.0.0.
        Path jdk21 = fakeJava(aDir, "jdk21", "openjdk version \"21\" 2023-09-19", "OpenJDK 64-Bit Server VM");
        // Here the script lies directly in the search folder rather than in bin, and no wrapper
        // conf exists; the change must still succeed.
        Files.writeString(aDir.resolve("start_agent.sh"), "JAVA_REPLACE=\"/old/bin/java\"\n");

        changeJvm(jdk21.toString(), aDir);

        assertEquals("JAVA_REPLACE=\"" + jdk21 + "\"\n", Files.readString(aDir.resolve("start_agent.sh")));
    }

    private static void changeJvm(String aJava, Path aSearchPath) throws Exception {
        ChangeJVM tool = new ChangeJVM();
        tool.setJVMPath(aJava);
        tool.setChangePath(aSearchPath.toString());
        tool.startChange();
    }

    /** A "java" that prints the given -version lines, as a JVM does, on stderr. */
    private static Path fakeJava(Path aDir, String aName, String aVersionLine, String aVmLine) throws Exception {
        Path java = Files.createDirectories(aDir.resolve(aName)).resolve("java");
        // Both lines go to stderr because java -version writes there, and the VM line gets the
        // build suffix a JVM prints after its name; running the file needs /bin/sh and the
        // executable bit set below.
        Files.writeString(java, "#!/bin/sh\necho '" + aVersionLine + "' >&2\necho '" + aVmLine + " (build 1, mixed mode)' >&2\n");
        java.toFile().setExecutable(true);
        return java;
    }
}
