/*
 * Maps a launch-script path to a Java program run in-process. The script's lower-cased base name
 * is looked up in a fixed table, and the class is loaded by reflection and built with its
 * no-argument constructor. It is then optionally told the script's folder, and its execute result
 * is returned. isEmbeddedJava uses the same name rule, so callers can check before executing.
 * Unknown scripts and load failures come back as CRITICAL states rather than exceptions.
 */
package com.velvera.ssm.common.embedded;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs, inside this JVM, the Java programs that are otherwise started through a launch script.
 * A command names the script (e.g. "shared/builtin/check_ipmi.sh"); its file name without the
 * extension selects the program.
 */
public final class EmbeddedJavaManager {

    private static Logger logger = LoggerFactory.getLogger(EmbeddedJavaManager.class);

    /** Script name to the {@link IEmbeddedJava} it starts. */
    private static final Map<String, String> PROGRAMS = Map.of(
            "check_ipmi", "com.velvera.ssm.plugin.CheckIPMI",
            "sendtrap", "com.velvera.ssm.tool.sendtrap.SendTrap");

    private EmbeddedJavaManager() {
    }

    /** Whether the script starts a program that can run embedded. */
    public static boolean isEmbeddedJava(String aScript) {
        return PROGRAMS.containsKey(programName(aScript));
    }

    /**
     * Runs the script's program with the arguments. A program that cannot be loaded gives
     * CRITICAL.
     */
    public static IPluginState executeEmbeddedJava(String aScript, String[] aArgs) {
        String className = PROGRAMS.get(programName(aScript));
        if (className == null) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, aScript + " is not an embedded Java program.");
        }
        IEmbeddedJava program;
        try {
            // An inaccessible constructor surfaces as a ReflectiveOperationException and is caught
            // below. A class that does not implement IEmbeddedJava makes the cast throw
            // ClassCastException, which reaches the caller.
            program = (IEmbeddedJava) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            logger.error("Cannot load {}", className, e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot load " + className + ": " + e);
        }
        if (program instanceof ISetDirectoryAware) {
            // Resolving against the current directory first yields a folder even for a bare script
            // name: "check_ipmi.sh" gives the working directory.
            File parent = new File(aScript).getAbsoluteFile().getParentFile();
            ((ISetDirectoryAware) program).setWorkingDirectory(parent.getPath());
        }
        return program.execute(aArgs);
    }

    private static String programName(String aScript) {
        String name = new File(aScript).getName();
        // dot > 0 keeps a leading-dot name whole and cuts only the last extension.
        // "shared/builtin/check_ipmi.sh" gives "check_ipmi", ".sendtrap" stays ".sendtrap", and
        // "a.b.sh" gives "a.b".
        int dot = name.lastIndexOf('.');
        // The English locale keeps lower-casing independent of the default locale, where for
        // instance a Turkish one maps "I" to a dotless i.
        return (dot > 0 ? name.substring(0, dot) : name).toLowerCase(Locale.ENGLISH);
    }
}
