package com.velvera.ssm.tasks;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs an OS command as a task. Each output line (stdout and stderr together) goes to the
 * {@link ICmdStatusListener}s as it comes; the result is the command's state, whose summary is
 * the whole output.
 */
public class CmdFutureTask extends StatusFutureTask<IPluginState> {

    private static Logger logger = LoggerFactory.getLogger(CmdFutureTask.class);

    private final CmdCallable mCmd;

    public CmdFutureTask(ProcessBuilder aProcessBuilder, ITaskListener... aListeners) {
        this(new CmdCallable(aProcessBuilder, aListeners), aListeners);
    }

    private CmdFutureTask(CmdCallable aCmd, ITaskListener[] aListeners) {
        super(aCmd, aListeners);
        mCmd = aCmd;
    }

    /**
     * Waits for the command.
     *
     * @param aTimeoutSeconds how long to wait
     * @return the command's state; CRITICAL with a timeout message when it did not end in time
     *         (the command is then stopped, or never started when it had not begun)
     */
    public IPluginState getValue(long aTimeoutSeconds) throws InterruptedException, ExecutionException {
        try {
            return get(aTimeoutSeconds, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            cancel(false);
            mCmd.destroy();
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    mCmd.getCommand() + " timeout after " + aTimeoutSeconds + " second(s)");
        }
    }

    /** The command's exit status, or -1 while it runs or when it did not start. */
    public int getRealExitCode() {
        return mCmd.mExitCode;
    }

    /**
     * The command: its output is the task's progress summary.
     */
    private static final class CmdCallable extends AbstractProgressResult implements Callable<IPluginState> {

        private final ProcessBuilder mProcessBuilder;

        private final List<ICmdStatusListener> mCmdListeners = new ArrayList<>();

        private final StringBuffer mOutput = new StringBuffer();

        private volatile Process mProcess;

        private volatile int mExitCode = -1;

        CmdCallable(ProcessBuilder aProcessBuilder, ITaskListener[] aListeners) {
            mProcessBuilder = aProcessBuilder;
            for (ITaskListener listener : aListeners) {
                if (listener instanceof ICmdStatusListener) {
                    mCmdListeners.add((ICmdStatusListener) listener);
                }
            }
        }

        @Override
        public IPluginState call() throws IOException, InterruptedException {
            mProcessBuilder.redirectErrorStream(true);
            mProcess = mProcessBuilder.start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(mProcess.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String text = line + System.lineSeparator();
                    mOutput.append(text);
                    mSummary = mOutput.toString();
                    for (ICmdStatusListener listener : mCmdListeners) {
                        try {
                            listener.onChange(text, mSummary);
                        } catch (RuntimeException e) {
                            logger.warn("Command listener failed", e);
                        }
                    }
                }
            }
            mExitCode = mProcess.waitFor();
            mPercentage = 100;
            IPluginState state = IPluginState.create(mOutput.toString());
            state.setExitCode(ExitCodeEnum.valueOf(mExitCode));
            state.setRawExitCode(mExitCode);
            state.setEndDate();
            return state;
        }

        void destroy() {
            Process process = mProcess;
            if (process != null) {
                process.destroyForcibly();
            }
        }

        String getCommand() {
            return String.join(" ", mProcessBuilder.command());
        }

        @Override
        public String toString() {
            return getCommand();
        }
    }
}
