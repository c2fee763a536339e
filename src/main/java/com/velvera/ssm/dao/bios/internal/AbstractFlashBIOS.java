/*
 * Base for BIOS flash implementations that run an external tool as a child process. Subclasses
 * supply the tool type, option and working directory. executeFlash builds the command and runs it
 * through PluginInvocater with a timeout, returning an exit code that generateExeResult turns into
 * a plugin state. Output gathers in mConsoleResult and goes out to registered listeners. An
 * optional background job copies the status into mCache every 5 s until it is stopped, and
 * writeHistoryLog appends a one-line outcome to the shared flash log file through FileLockHandler.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.dao.bios.AgentPathProvider;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systeminfo.internal.SSMAgentSystemInfoImp;
import com.velvera.ssm.exception.CommonUncaughtExceptionHandler;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.tasks.ICmdStatusListener;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingInterval;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFlashBIOS implements IFlashBIOS {

    private static Logger logger = LoggerFactory.getLogger(AbstractFlashBIOS.class);

    /**
     * Sentinel that executeWithTimeout returns on timeout and that generateExeResult reports as a
     * timeout; a real exit code of 1000 is reported the same way.
     */
    protected static int EXITCODE_TIMEOUT = 1000;
    /**
     * Fixed polling intervals that createFlashBiosInterval sets while a flash runs.
     */
    protected static final int HIGH_PRIORITY_ITEM_FOR_UPDATE_BIOS = 60;
    protected static final int MED_PRIORITY_ITEM_FOR_UPDATE_BIOS = 120;
    protected static final int LOW_PRIORITY_ITEM_FOR_UPDATE_BIOS = 240;
    protected static volatile Boolean mIsSupport = null;
    protected SimpleDateFormat sdfBak = new SimpleDateFormat("yyyyMMdd-HHmmss");
    protected SimpleDateFormat sdfHistory = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    protected SSMAgentSystemInfoImp mSysinfo = new SSMAgentSystemInfoImp();
    /**
     * Limit that executeFlash passes to executeWithTimeout, which hands it unchanged to
     * CmdFutureTask.getValue.
     */
    protected int TIMEOUT = 2400;
    /**
     * Task of the running tool, set by executeWithTimeout and cleared by executeFlash once its
     * summary has been copied into mConsoleResult.
     */
    private CmdFutureTask mFutureTask;
    private UpdateFlashStatusThread mUpdateFlashStatusJob;
    private Thread mUpdateFlashStatusThread;
    /**
     * StringBuffer is synchronized, so the status job can read it while the flashing thread
     * appends.
     */
    protected StringBuffer mConsoleResult = new StringBuffer();
    private List<ICmdStatusListener> mCmdStatusListeners = new ArrayList<ICmdStatusListener>();
    /**
     * The status job writes to this only while it is non-null.
     */
    protected FlashBIOSCache mCache = null;
    protected AgentPathProvider pathProvider = new AgentPathProvider();

    public abstract String getBIOSType();

    public abstract String getBIOSOption();

    public abstract String getWorkingDir();

    @Override
    public String getFlashStatusResult() {
        // Adds the running task's summary to the stored text; once executeFlash clears
        // mFutureTask, only the stored text remains.
        StringBuilder sb = new StringBuilder(mConsoleResult.toString());
        if (mFutureTask != null) {
            sb.append(mFutureTask.getSummary());
        }
        return sb.toString();
    }

    /**
     * Each call creates a new job and thread; stopUpdateFlashStatusThread ends them.
     */
    protected void startUpdateFlashStatusThread() {
        mUpdateFlashStatusJob = new UpdateFlashStatusThread();
        mUpdateFlashStatusThread = new Thread(mUpdateFlashStatusJob);
        mUpdateFlashStatusThread.setUncaughtExceptionHandler(CommonUncaughtExceptionHandler.get());
        mUpdateFlashStatusThread.start();
    }

    /**
     * The job may sleep up to 5 s before it sees the flag and then another 10 s before removing
     * the cache, so the join can block for about 15 s.
     */
    protected void stopUpdateFlashStatusThread() {
        if (mUpdateFlashStatusJob != null) {
            mUpdateFlashStatusJob.terminate();
        }
        if (mUpdateFlashStatusThread != null) {
            try {
                mUpdateFlashStatusThread.join();
            } catch (InterruptedException e) {
                logger.warn("", e);
            }
        }
    }

    /**
     * A code of 1000 gives the timeout text; any other code is looked up through convertErrorCode.
     * With type SAA, 0 gives saa_00 and "No error.", while 3 gives saa_03, which falls back to
     * SAA_ERROR and "Exit code: 3.". Only 0 is OK; every other code, timeout included, is
     * CRITICAL.
     */
    protected IPluginState generateExeResult(int exitcode) {
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "");
        String msg = null;
        if (exitcode == EXITCODE_TIMEOUT) {
            msg = "Execution timed out.";
        } else {
            BIOSExitCodeEnum biosExit = BIOSExitCodeEnum.parseString(convertErrorCode(exitcode));
            msg = (null == biosExit) ? "The exit code [" + exitcode + "] did not define in " + getBIOSType() : biosExit.getMessage();
            // Only the fallback message holds a %s placeholder for the raw code.
            if (BIOSExitCodeEnum.SAA_ERROR.equals(biosExit)) {
                msg = String.format(msg, exitcode);
            }
        }
        state.setSummary(msg);
        state.setExitCode(exitcode == 0 ? ExitCodeEnum.OK: ExitCodeEnum.CRITICAL);
        return state;
    }

    /**
     * Listeners get the new fragment as the first argument and the full text as the second.
     */
    protected void appendMessage(String message) {
        mConsoleResult.append(message);
        for (ICmdStatusListener listener : mCmdStatusListeners) {
            listener.onChange(message, mConsoleResult.toString());
        }
    }

    /**
     * Builds a line such as "<now> Flash BIOS a.rom in 95 seconds successfully." or one that ends
     * " and backup the original BIOS to <bakBios>"; a non-zero code appends msg instead. The
     * seconds come from DateUtil.subtractionSec between sDate and now.
     */
    protected void writeHistoryLog(String fileName, Date sDate, int exitcode, String msg, String bakBios) {
        StringBuilder sbHistory = new StringBuilder();
        sbHistory.append(this.sdfHistory.format(new Date()));
        sbHistory.append(" Flash BIOS ").append(fileName).append(" in ").append(DateUtil.subtractionSec(sDate, new Date()))
                .append(" seconds");
        if (exitcode != 0) {
            sbHistory.append(". " + msg);
        } else {
            sbHistory.append(" successfully").append(bakBios == null ? "." : " and backup the original BIOS to " + bakBios);
        }
        logger.debug("history ={}", sbHistory);
        writeHistoryLog(sbHistory.toString());
    }

    /**
     * Check in Platform Information if the baseboard is manufactured by Velvera.
     */
    protected boolean isVelveraManufacturer() {
        // Only the first baseboard returned for id 1 is checked, ignoring case; an empty list
        // gives false.
        List<BaseboardBean> baseboards = mSysinfo.getBaseboardsById(1);
        if (!baseboards.isEmpty()) {
            String manufacturer = baseboards.get(0).getManufacturer();
            if (manufacturer.toLowerCase(Locale.ENGLISH).indexOf("velvera") > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * execute Flash
     * 
     * @param aFlashCmd
     * @param aArgs arguments added after the split command line, as they are
     * @return exit code
     */
    protected int executeFlash(String aFlashCmd, String... aArgs) {
        String wd = getWorkingDir();
        // splitCommand splits on spaces and the working directory is put in front of the first
        // token only; aArgs are added afterwards without splitting.
        List<String> flashCmds = appendWorkingDir(aFlashCmd, getWorkingDir());
        flashCmds.addAll(Arrays.asList(aArgs));
        // Listeners get the banner with the full text in both arguments.
        mConsoleResult.append(">>>>>  Flash new BIOS >>>>>>" + System.lineSeparator());
        for (ICmdStatusListener listener : mCmdStatusListeners) {
            listener.onChange(mConsoleResult.toString(), mConsoleResult.toString());
        }
        ProcessBuilder pb = new ProcessBuilder(flashCmds);
        // Blocks until the tool finishes or the timeout passes.
        int exitcode = executeWithTimeout(pb, TIMEOUT, wd);
        if (mFutureTask != null) {
            mConsoleResult.append(mFutureTask.getSummary()).append(System.lineSeparator());
        }
        logger.info("executeWithProcessBuilder exit code={}", exitcode);
        // Clearing the task stops getFlashStatusResult from adding this summary again, since it is
        // now part of mConsoleResult.
        mFutureTask = null;
        return exitcode;
    }

    /**
     * Keeps only the low byte as two lowercase hex digits; with type SAA, 3 gives saa_03, 255
     * gives saa_ff and 256 gives saa_00.
     */
    protected String convertErrorCode(int exitCode) {
        String hex = String.format("%02x", (0xff & exitCode));
        return (getFlashTypeStr().toLowerCase(Locale.ENGLISH) + "_" + hex).toLowerCase(Locale.ENGLISH);
    }

    private void writeHistoryLog(String aRaw) {
        FlashBIOSLogHandler biosHandler = new FlashBIOSLogHandler();
        // Each write goes through a new FileLockHandler on the path from AgentPathProvider.
        FileLockHandler flHandler = new FileLockHandler(biosHandler, pathProvider.getBIOSHistoryLogPath().toString());
        flHandler.write(aRaw, true);
    }

    protected boolean is64BitOS() {
        // Reads computer system 1 and expects at least one entry; the check is for "64" anywhere
        // in its system type.
        List<ComputerSystemBean> systems = mSysinfo.getComputerSystemById(1);
        String systemtype = systems.get(0).getSystemType();
        return systemtype.indexOf("64") != -1;
    }

    protected String getModelName() {
        List<ComputerSystemBean> systems = mSysinfo.getComputerSystemById(1);
        String model = systems.get(0).getModel();
        // Upper-cased with the English locale, so the result does not depend on the default
        // locale.
        return model.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Job started by startUpdateFlashStatusThread: every 5 s it publishes the combined status to
     * mCache as UNKNOWN; after terminate it waits 10 s more and then removes the cache entry.
     */
    class UpdateFlashStatusThread implements Runnable {
        private boolean mIsTerminated = false;
        private long mInterval = 5000;

        public void terminate() {
            mIsTerminated = true;
        }

        @Override
        public void run() {
            // The do-while publishes at least once, even if terminate was already called.
            do {
                if (mCache != null) {
                    String result = getFlashStatusResult();
                    mCache.setStatus(new PluginStateImpl(ExitCodeEnum.UNKNOWN, result));
                }
                ThreadUtil.sleep(mInterval);
            } while (mIsTerminated == false);
            ThreadUtil.sleep(10 * 1000); // 10 sec
            mCache.remove();
        }

    }

    /**
     * Prefix for convertErrorCode; overriding it changes the lookup keys while getBIOSType stays
     * the same.
     */
    protected String getFlashTypeStr() {
        return getBIOSType();
    }

    /**
     * Keeps the original cache update interval and replaces the three priority intervals with 60,
     * 120 and 240.
     */
    protected static ReadingPollingInterval createFlashBiosInterval(ReadingPollingInterval originalInterval) {
        ReadingPollingInterval interval = new ReadingPollingInterval();
        interval.setHighPriorityInterval(HIGH_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        interval.setMedPriorityInterval(MED_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        interval.setLowPriorityInterval(LOW_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        interval.setCacheUpdateInterval(originalInterval.getCacheUpdateInterval());
        return interval;
    }

    /**
     * execute command
     * 
     * @param aProcessBuilder
     *            ProcessBuilder
     * @param aTimeout
     *            timeout
     * @param aDataDirectory
     *            working directory
     * @return exitcode
     */
    protected int executeWithTimeout(ProcessBuilder aProcessBuilder, int aTimeout, String aDataDirectory) {
        logFlashCommand(aProcessBuilder);

        long init = System.currentTimeMillis();
        aProcessBuilder.directory(new File(aDataDirectory));
        // The listener array is a copy, so listeners added after this point do not see this run.
        mFutureTask = PluginInvocater.executeAsync(aProcessBuilder, mCmdStatusListeners.toArray(new ICmdStatusListener[0]));
        IPluginState state = null;
        String msg = null;
        try {
            // blocking here
            state = mFutureTask.getValue(aTimeout);
            msg = state.getSummary();
        } catch (Exception e) {
            msg = e.getMessage();
        }
        int exitcode;
        // A timeout is inferred only when the state is CRITICAL and its summary contains "timeout"
        // in any case; for example, "Command Timeout" gives 1000.
        if (state != null && state.getExitCode() == ExitCodeEnum.CRITICAL && msg != null
                && msg.toLowerCase(Locale.ENGLISH).contains("timeout")) {
            exitcode = EXITCODE_TIMEOUT;
        } else {
            exitcode = mFutureTask.getRealExitCode();
        }

        logger.info(" execute cmd result:{}, time elapsed:{}ms", state != null ? state.getSummary() : "null",
                (System.currentTimeMillis() - init));
        return exitcode;
    }

    /**
     * Logs the command without any "-p" or the token that follows it; for example, [tool, -p, x,
     * -f] is logged as "tool -f ".
     */
    protected void logFlashCommand(ProcessBuilder aProcessBuilder) {
        List<String> cmds = aProcessBuilder.command();
        String cmdName = "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cmds.size(); i++) {
            if (i == 0) {
                cmdName = cmds.get(i);
            }
            if (cmds.get(i).equals("-p")) {
                i++;
            } else {
                sb.append((cmds.get(i) + " "));
            }
        }
        logger.info("cmdName = {}, command = {} ", cmdName, sb);
    }

    /**
     * The first token gets the working directory put in front of it and its separators changed to
     * the platform's, while later tokens stay as they are. splitCommand must return a non-empty
     * list that can be changed, because element 0 is replaced here and executeFlash adds to the
     * list.
     */
    static List<String> appendWorkingDir(String aParams, String aWorkingDir) {
        List<String> list = com.velvera.ssm.common.StringUtil.splitCommand(aParams, ' ');
        list.set(0, com.velvera.ssm.common.StringUtil.appendFileSeparator(aWorkingDir) + list.get(0));
        list.set(0, com.velvera.ssm.common.StringUtil.replaceWithPlatformFileSeparator(list.get(0)));
        return list;
    }

    /**
     * Listeners are appended, duplicates included, and kept for every later run of this instance.
     */
    public void addCmdStateListeners(List<ICmdStatusListener> aListeners) {
        mCmdStatusListeners.addAll(aListeners);
    }
}
