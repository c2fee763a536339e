/*
 * Runs external commands and returns their output as text. Every public entry point goes through
 * run, which starts the process, closes its input, reads all output, drops one trailing newline
 * and waits for the exit code. The variants differ in whether stderr is kept, whether the command
 * is split from one string, and how a failed start or a non-zero exit is reported: as an empty
 * string, as null, or as an exception. run waits until the command ends, for as long as that
 * takes.
 */
package com.velvera.ssm.sysinfo.util;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the commands that system information is read from. A command given as one string is split
 * at spaces, a part in double quotes staying one argument; shell syntax needs
 * {"/bin/sh", "-c", line}.
 */
public final class CommandShell {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommandShell.class);

    private CommandShell() {
    }

    /**
     * @return standard output and error of the command without the last line break, or "" when
     *         it can not be started
     */
    public static String execute(String aCommand) {
        // Splitting happens before run, so no shell sees the string: pipes and redirections reach
        // the program as literal arguments.
        return execute(split(aCommand));
    }

    /**
     * @return standard output and error of the command, or "" when it can not be started
     */
    public static String execute(String[] aCommand) {
        // The exit code is ignored here; only a failed start changes the result.
        Output output = run(aCommand, true);
        return null == output ? "" : output.text;
    }

    /**
     * Leaves out what the command writes to standard error, such as fdisk's warnings.
     *
     * @return standard output of the command, or "" when it can not be started
     */
    public static String executeIgnoreWarn(String[] aCommand) {
        Output output = run(aCommand, false);
        return null == output ? "" : output.text;
    }

    /**
     * @return the output whatever the exit code
     * @throws SysInfoRuntimeException when the command can not be started
     */
    public static String forceExecute(String aCommand) {
        Output output = run(split(aCommand), true);
        if (null == output) {
            throw new SysInfoRuntimeException("Can not run " + aCommand);
        }
        return output.text;
    }

    /**
     * @return the output when the command exits with 0, else null
     */
    public static String smartExecute(String aCommand) {
        Output output = run(split(aCommand), true);
        // A command that starts but exits with 1 gives null, the same as one that fails to start.
        return (null != output && 0 == output.exitCode) ? output.text : null;
    }

    /**
     * @return the output whatever the exit code, or null when the command can not be started
     */
    public static String smartExecuteIgnoreExitCode(String aCommand) {
        Output output = run(split(aCommand), true);
        return null == output ? null : output.text;
    }

    /**
     * @return the output when it contains aContent, else null
     */
    public static String smartExecuteIfMatchContent(String aCommand, String aContent) {
        Output output = run(split(aCommand), true);
        // This is a plain substring test on the whole output, stderr included.
        return (null != output && output.text.contains(aContent)) ? output.text : null;
    }

    /**
     * @return a shell statement that runs aThen when aFile (a path that may hold wildcards)
     *         exists, else aElse
     */
    public static String getIfFileEmptyThenElseStmt(String aFile, String aThen, String aElse) {
        // For example, aFile "/dev/sd*", aThen "echo y" and aElse "echo n" give "if ls /dev/sd* >
        // /dev/null 2>&1 ; then echo y ; else echo n ; fi".
        return StringUtil.apendStrings("if ls ", aFile, " > /dev/null 2>&1 ; then ", aThen, " ; else ", aElse, " ; fi");
    }

    private static String[] split(String aCommand) {
        List<String> args = StringUtil.splitCommand(aCommand, ' ');
        return args.toArray(new String[args.size()]);
    }

    /**
     * @return the output and exit code, or null when the command can not be started
     */
    private static Output run(String[] aCommand, boolean aWithError) {
        ProcessBuilder pb = new ProcessBuilder(aCommand);
        if (aWithError) {
            // Merged stderr arrives in the same stream as stdout, so one read drains both and
            // neither pipe can fill and stall the process.
            pb.redirectErrorStream(true);
        } else {
            // Discarded stderr is never buffered, so heavy error output cannot block the child
            // either.
            pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        }
        try {
            Process process = pb.start();
            // Closing stdin first means a command that reads input sees end of input at once
            // instead of waiting.
            process.getOutputStream().close();
            // readAllBytes returns only when the process closes its output, normally at exit, so
            // the waitFor call afterwards returns promptly.
            String text = new String(process.getInputStream().readAllBytes(), Charset.defaultCharset());
            // The line break that ends the last line is not part of the value: "date +%z" gives
            // "+0800" as LinuxTimeZoneInfo puts it in "(GMT+0800)".
            if (text.endsWith("\n")) {
                // Only one \n is removed, so "a\n\n" becomes "a\n", and a \r before it stays.
                text = text.substring(0, text.length() - 1);
            }
            return new Output(text, process.waitFor());
        } catch (IOException e) {
            LOGGER.debug("Can not run {}", String.join(" ", aCommand), e);
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers further up still see the interruption.
            Thread.currentThread().interrupt();
            LOGGER.debug("Interrupted while running {}", String.join(" ", aCommand), e);
            return null;
        }
    }

    private static final class Output {
        private final String text;
        private final int exitCode;

        private Output(String aText, int aExitCode) {
            text = aText;
            exitCode = aExitCode;
        }
    }
}
