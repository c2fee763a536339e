package com.velvera.ssm.plugin;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.CommonUncaughtExceptionHandler;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.tasks.ITaskListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to execute a shell command of the service.<br/>
 * <p>
 * This implementation executes a command and waits for the command's possibly
 * blocking execution up to a given time frame.
 *
 */
public class PluginInvocater {

    /**
     * Milliseconds. It is passed to the reader's setSleep and is also slept after a normal exit,
     * giving the reader time to pick up the last output.
     */
    static private int READER_SLEEP = 200;

    /**
     * Seconds. Used by the overloads that take no timeout.
     */
    static private int DEFAULT_TIMEOUT_SECOND = 60;

    /**
     * Shared across threads. It numbers the summary log line of each synchronous run.
     */
    static private AtomicInteger count = new AtomicInteger(0);

    static private Logger logger = LoggerFactory.getLogger(PluginInvocater.class);

    /** Disabled default constructor for this utility class. */
    private PluginInvocater() {}

    /**
     * Create a new instance of ProcessBuilder with environmental
     * variables
     *
     * @param aParams array of a command, its flags and flag arguments
     * @param aEnvs environmental variables
     * @return a new instance of ProcessBuilder
     */
    static ProcessBuilder newProcessBuilderWithEnvs(String[] aParams, Map<String, String> aEnvs) {
        // Adds the entries to the inherited environment and overrides same-named variables. A null
        // map leaves it unchanged. A null key or value makes put throw NullPointerException.
        ProcessBuilder pb = createProcessBuilder(aParams);

        if (null != aEnvs) {
            for (Map.Entry<String, String> env : aEnvs.entrySet()) {
                pb.environment().put(env.getKey(), env.getValue());
            }
        }
        return pb;
    }

    /**
     * Create a new instance of ProcessBuilder with environmental
     * variables
     *
     * @param aParams list of a command, its flags and flag arguments
     * @param aEnvs environmental variables
     * @return a new instance of ProcessBuilder
     */
    static ProcessBuilder newProcessBuilderWithEnvs(List<String> aParams, Map<String, String> aEnvs) {
        ProcessBuilder pb = createProcessBuilder(aParams);

        if (null != aEnvs) {
            for (Map.Entry<String, String> env : aEnvs.entrySet()) {
                pb.environment().put(env.getKey(), env.getValue());
            }
        }
        return pb;
    }

    /**
     * Create a new instance of ProcessBuilder with environmental
     * variables
     *
     * @param aParams list of a command, its flags and flag arguments
     * @param aEnvs environmental variables
     * @param workingDir the working directory
     * @return a new instance of ProcessBuilder
     */
    static ProcessBuilder newProcessBuilderWithEnvs(List<String> aParams, Map<String, String> aEnvs, String workingDir) {
        ProcessBuilder pb = createProcessBuilder(aParams, workingDir);

        if (null != aEnvs) {
            for (Map.Entry<String, String> env : aEnvs.entrySet()) {
                pb.environment().put(env.getKey(), env.getValue());
            }
        }
        return pb;
    }

    /**
     * The command is split on spaces.
     *
     * @throws PluginExecutionException
     */
    public static IPluginState execute(String aParams) throws PluginExecutionException {
        // Splits via StringUtil.splitCommand on spaces. The list overloads then apply the Windows
        // quote handling.
        return execute(splitCommand(aParams));
    }

    /**
     * The command is split on spaces.
     *
     * @throws PluginExecutionException
     */
    public static IPluginState execute(String aParams, int aTimeout) throws PluginExecutionException {
        return execute(splitCommand(aParams), aTimeout);
    }

    /**
     * The command is split on spaces.
     *
     * @param aParams command to be executed
     * @param aWorkingDir directory which to execute
     * @throws PluginExecutionException
     */
    public static IPluginState execute(String aParams, String aWorkingDir) throws PluginExecutionException {
        return execute(splitCommand(aParams), aWorkingDir);
    }

    /**
     * The command is split on spaces.
     *
     * @param aParams command to be executed
     * @param aTimeout time to wait for result
     * @param aWorkingDir directory which to execute
     * @throws PluginExecutionException
     */
    public static IPluginState execute(String aParams, int aTimeout, String aWorkingDir) throws PluginExecutionException {
        ProcessBuilder pb = createProcessBuilder(splitCommand(aParams), aWorkingDir);
        return executeWithTimeout(pb, aTimeout);
    }

    /**
     * Call {@link #execute(List, int)} with {@code DEFAULT_TIMEOUT_SECOND}
     * seconds.
     *
     * @see #execute(List, int)
     */
    public static IPluginState execute(List<String> aParams) throws PluginExecutionException {

        ProcessBuilder pb = createProcessBuilder(aParams);
        return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Executes with {@code DEFAULT_TIMEOUT_SECOND} seconds, optionally
     * escaping double quotes in the parameters.
     *
     * @see #execute(List, int)
     */
    public static IPluginState execute(List<String> aParams, boolean aProcessDoubleQuoteChar) throws PluginExecutionException {

        // With false, the parameters reach ProcessBuilder unchanged. Every other overload always
        // goes through processDoubleQuoteChar.
        ProcessBuilder pb = aProcessDoubleQuoteChar ? new ProcessBuilder(processDoubleQuoteChar(aParams))
                : new ProcessBuilder(aParams);
        return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Executes in a working directory with {@code DEFAULT_TIMEOUT_SECOND}
     * seconds.
     *
     * @param aParams list of a command, its flags and flag arguments
     * @param aWorkingDir directory which to execute
     * @throws PluginExecutionException
     */
    public static IPluginState execute(List<String> aParams, String aWorkingDir) throws PluginExecutionException {

        ProcessBuilder pb = createProcessBuilder(aParams, aWorkingDir);
        return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Executes with environment variables and {@code DEFAULT_TIMEOUT_SECOND}
     * seconds.
     *
     * @see #execute(List, int)
     *
     * @param aParam list of a command, its flags and flag arguments
     * @param aEnvs environmental variables
     */

    public static IPluginState execute(List<String> aParam, Map<String, String> aEnvs) throws PluginExecutionException {

        ProcessBuilder pb = newProcessBuilderWithEnvs(aParam, aEnvs);
        return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Executes with environment variables in a working directory with
     * {@code DEFAULT_TIMEOUT_SECOND} seconds.
     *
     * @see #execute(List, int)
     *
     * @param aParam list of a command, its flags and flag arguments
     * @param aEnvs environmental variables
     * @param workingDir the working directory
     */

    public static IPluginState execute(List<String> aParam, Map<String, String> aEnvs, String workingDir)
            throws PluginExecutionException {

        ProcessBuilder pb = newProcessBuilderWithEnvs(aParam, aEnvs, workingDir);
        return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Executes in a working directory with the given timeout.
     *
     * @see #execute(List, int)
     *
     * @param aParams list of a command, its flags and flag arguments
     * @param aTimeout time to wait for result
     * @param aWorkingDir the working directory
     */

    public static IPluginState execute(List<String> aParams, int aTimeout, String aWorkingDir)
            throws PluginExecutionException {

        ProcessBuilder pb = createProcessBuilder(aParams, aWorkingDir);
        return executeWithTimeout(pb, aTimeout);
    }

    /**
     * Execute a shell command with default timeout setting DEFAULT_TIMEOUT_SECOND.
     *
     * @see #execute(String[], int)
     */
    public static IPluginState execute(String[] aParams) throws PluginExecutionException {
        // create process
        ProcessBuilder pb = createProcessBuilder(aParams);

        // start and update status
        return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Executes a command.
     *
     * @param aParams command to be executed
     * @param aTimeout time to wait for result
     * @return the status of the execution
     */

    public static IPluginState execute(String[] aParams, int aTimeout) throws PluginExecutionException {
        // create process
        ProcessBuilder pb = createProcessBuilder(aParams);

        // start and update status
        return executeWithTimeout(pb, aTimeout);
    }

    /**
     * Call {@link #execute(List, String)} with the parameters as a list.
     *
     * @param aParams command to be executed
     * @param aWorkingDir directory which to execute
     * @throws PluginExecutionException
     */
    public static IPluginState execute(String[] aParams, String aWorkingDir) throws PluginExecutionException {
        // Converts to a list and uses DEFAULT_TIMEOUT_SECOND.
        return execute(Arrays.asList(aParams), aWorkingDir);
    }

    /**
     * Executes in a working directory with the given timeout.
     *
     * @see #execute(String[], int)
     *
     * @param aParams command to be executed
     * @param aTimeout time to wait for result
     * @param aWorkingDir directory which to execute
     * @throws PluginExecutionException
     */
    public static IPluginState execute(String[] aParams, int aTimeout, String aWorkingDir) throws PluginExecutionException {
        ProcessBuilder pb = createProcessBuilder(Arrays.asList(aParams), aWorkingDir);
        return executeWithTimeout(pb, aTimeout);
    }

    /**
     * Duplicating quotation in process params.
     */
    private static List<String> processDoubleQuoteChar(List<String> aParams) {

        // Tokens are rewritten only on Windows. Elsewhere the same list is returned. Example: a"b
        // becomes "a""b", while tokens without a quote stay as they are. A null token throws
        // NullPointerException.
        if (!PlatformUtil.isWindows()) return aParams;

        List<String> param = new ArrayList<>();
        for (String token : aParams) {
            if (token.contains("\"")) {
                token = StringUtil.apendStrings("\"", token.replace("\"", "\"\""), "\"");
            }
            param.add(token);
        }
        return param;
    }
    private static ProcessBuilder createProcessBuilder(List<String> aParams, String aWorkingDir) {
        ProcessBuilder pb = createProcessBuilder(aParams);
        // A null working directory makes new File throw NullPointerException.
        pb.directory(new File(aWorkingDir));
        return pb;
    }

    private static ProcessBuilder createProcessBuilder(List<String> aParams) {
        return new ProcessBuilder(processDoubleQuoteChar(aParams));
    }

    private static ProcessBuilder createProcessBuilder(String[] aParams) {
        return createProcessBuilder(Arrays.asList(aParams));
    }

    /**
     * Executes a command.
     *
     * @param aParams command to be executed
     * @param aTimeout time to wait for result
     * @return the status of the execution
     */
    public static IPluginState execute(List<String> aParams, int aTimeout) throws PluginExecutionException {

        ProcessBuilder pb = createProcessBuilder(aParams);

        // start and update status
        return executeWithTimeout(pb, aTimeout);
    }

    /**
     * Executes a command with environment variables.
     *
     * @param params list of a command, its flags and flag arguments
     * @param timeout time to wait for result
     * @param environmentMap map of environment variables
     * @return the status of the execution
     */
    public static IPluginState execute(List<String> params, int timeout, Map<String, String> environmentMap)
            throws PluginExecutionException {
        final ProcessBuilder pb = newProcessBuilderWithEnvs(params, environmentMap);

        // start and update status
        return executeWithTimeout(pb, timeout);
    }

    /**
     * Cached pools create threads as needed with no upper bound and reuse idle ones. The shutdown
     * hook below closes both.
     */
    private static ExecutorService consoleReaderES = Executors
            .newCachedThreadPool(ThreadFactoryBuilder.get("consoleReaderES").build());

    private static ExecutorService processWatcherES = Executors
            .newCachedThreadPool(ThreadFactoryBuilder.get("processWatcherES").build());

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            logger.info("shutdown consoleReaderES and processWatcherES.");
            Cleaner.close(consoleReaderES);
            Cleaner.close(processWatcherES);
        }, "PluginInvocatorShutdownThread"));
    }

    private static AtomicLong execCount = new AtomicLong(0);

    private static IPluginState executeWithTimeout(ProcessBuilder aProcessBuilder, int aTimeout) throws PluginExecutionException {
        long start = System.currentTimeMillis();
        // load command
        final List<String> cmds = aProcessBuilder.command();
        // The command list must be non-empty, or get(0) throws IndexOutOfBoundsException.
        final String cmdName = cmds.get(0);
        // redirect error stream to input stream, so that, error stream will be read by the consoleReader
        aProcessBuilder.redirectErrorStream(true);
        // start process and update state instance

        Process p = null;
        IPluginState status = null;
        ProcessWatcher pwatcher = null;

        try {
            // If start fails, the method returns at once, before any reader or watcher is
            // submitted.
            p = aProcessBuilder.start();
            pwatcher = new ProcessWatcher(p);
        }
        catch (IOException e) {
            Cleaner.close(p);
            // handle cannot start the process
            status = PluginStateUtil.getCannotStartProcessError(cmdName, e, start);
            return status;
        }

        // create console reader to read the console output
        final InputStreamReader isrInput = new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8);
        // Output is read on its own thread while this one waits. Otherwise the process could block
        // on a full output pipe.
        StreamReaderThread readerThread = new StreamReaderThread(isrInput);
        readerThread.setSleep(READER_SLEEP);
        Future<?> consoleReaderFuture = consoleReaderES.submit(readerThread);

        Future<?> pwatcherFuture = null;

        // wait for exit value with time limitation
        int exitcode = ExitCodeEnum.UNKNOWN.ordinal();
        Date d1 = new Date();
        Date d2 = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Timeout : {} s", aTimeout);
                logger.debug("PluginInvocater begine execute task at : {}", d1);
            }

            try {
                pwatcherFuture = processWatcherES.submit(pwatcher);
                // Waits at most aTimeout seconds. On timeout, the process keeps running until
                // destroy in the finally block.
                pwatcherFuture.get(aTimeout, TimeUnit.SECONDS);
                if (pwatcher.hasExitValue()) {
                    exitcode = pwatcher.exitValue();
                    Thread.sleep(READER_SLEEP);
                }

            }
            catch (TimeoutException e) {
                // handle command timeout
                status = PluginFactory.createStatusInstance();
                // A timeout is reported as WARNING with only the command name and the limit. The
                // partial output goes to the log.
                status.setExitCode(ExitCodeEnum.WARNING);
                status.setSummary(cmdName + " did not complete after " + aTimeout + " second(s)");
                if (logger.isWarnEnabled()) {
                    logger.warn("Executed command timeout and output is: {}", readerThread.getSummary());
                }
            }

            catch (Exception e) {
                // Any other failure, including interruption or a watcher exception, becomes the
                // interrupted-error state.
                status = PluginStateUtil.getInterruptedError(cmdName, start);
            }
        }
        finally {
            // An unfinished reader is asked to stop, then waited on for up to aTimeout more
            // seconds. The whole call can therefore take about twice aTimeout. Wait failures are
            // only logged.
            if (!consoleReaderFuture.isDone()) {
                try {
                    readerThread.stopThread();
                    consoleReaderFuture.get(aTimeout, TimeUnit.SECONDS);
                }
                catch (Exception e) {
                    logger.debug("readerThread.join(): ", e);
                }
            }

            // Once start has succeeded, the streams are closed and the process destroyed on every
            // path, including timeout.
            Cleaner.close(p.getOutputStream());
            Cleaner.close(p.getInputStream());
            Cleaner.close(p.getErrorStream());
            if ((pwatcherFuture != null) && !pwatcherFuture.isDone()) {
                // Interrupts a watcher still waiting after a timeout.
                pwatcherFuture.cancel(true);
            }
            p.destroy();

            // summarize console output
            if (status == null) {
                // status is still null only after the watcher returned. The summary becomes a JSON
                // state when it parses, otherwise plain text.
                status = IPluginState.create(readerThread.getSummary());
                status.setExitCode(ExitCodeEnum.valueOf(exitcode));
                // Runs after setExitCode, so the raw code is always the real exit value, even when
                // setExitCode filled it first.
                status.setRawExitCode(exitcode);
            }

            d2 = new Date();
            if (logger.isDebugEnabled()) {
                logger.debug("PluginInvocater end execute task at    : {}", d2);
                logger.debug("PluginInvocater execution time : {} ms", d2.getTime() - d1.getTime());
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("exitcode = {} ", status.getExitCode());
            logger.debug("summary = {} ", status.getSummary());
        }
        String cmdString = String.join(" ", cmds);

        // count is incremented on every run that reaches here, whatever the log level, because it
        // is evaluated as an argument.
        if (status.getExitCode() == ExitCodeEnum.OK) {
            logger.debug("PluginInvocater: count={}, command = {}, exitcode = {}, summary = {} ",
                    count.incrementAndGet(),
                    cmdString,
                    status.getExitCode(),
                    status.getSummary());
        }
        else {
            logger.info("PluginInvocater: count={}, command = {}, exitcode = {}, summary = {} ", count.incrementAndGet(),
                    cmdString, status.getExitCode(), status.getSummary());
        }

        return status;
    }

    /**
     * Starts a new unpooled thread per call, numbered by execCount, and returns without waiting.
     * No timeout is applied here.
     */
    public static CmdFutureTask executeAsync(ProcessBuilder aPB, ITaskListener... aTaskLinsers) {
        CmdFutureTask task = new CmdFutureTask(aPB, aTaskLinsers);
        Thread t = new Thread(task, "ExecCmd_Async_" + execCount.incrementAndGet());
        t.setUncaughtExceptionHandler(CommonUncaughtExceptionHandler.get());
        t.start();
        return task;
    }

    public static CmdFutureTask executeAsync(String aParams, String aWorkingDir, ITaskListener... aTaskLinsers)
            throws PluginExecutionException {
        return executeAsync(createProcessBuilder(splitCommand(aParams), aWorkingDir), aTaskLinsers);
    }

    public static CmdFutureTask executeAsync(String aParams, ITaskListener... aTaskLinsers) {
        return executeAsync(splitCommand(aParams), aTaskLinsers);
    }

    public static CmdFutureTask executeAsync(List<String> aParams, String aWorkingDir, ITaskListener... aTaskLinsers) {
        ProcessBuilder pb = createProcessBuilder(aParams, aWorkingDir);
        return executeAsync(pb, aTaskLinsers);
    }

    public static CmdFutureTask executeAsync(List<String> aParams, ITaskListener... aTaskLinsers) {
        ProcessBuilder pb = createProcessBuilder(aParams);
        return executeAsync(pb, aTaskLinsers);
    }

    /**
     * Logs the input and the split result at debug level.
     */
    private static List<String> splitCommand(String aParams) {
        List<String> cmds = StringUtil.splitCommand(aParams, ' ');
        logger.debug("cmds:\n{}=>\n{}", aParams, cmds);
        return cmds;
    }

}
