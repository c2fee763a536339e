/*
 * Flashes a BIOS ROM by running the sum tool with the Redfish host interface and a reboot option,
 * using the inherited pathProvider, mCache and mConsoleResult. flashBIOS first checks credentials,
 * then swaps the health polling configuration for slower fixed intervals, waits, starts the
 * status-update thread and runs the command. The exit code becomes a plugin state; a non-OK state
 * is raised as FlashBIOSInternalException. Whatever the outcome, the finally block restores the
 * original polling config, records history and the cache status, and only then stops the status
 * thread.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.dao.bios.AgentPathProvider;
import com.velvera.ssm.dao.bios.exception.FlashBIOSInternalException;
import com.velvera.ssm.dao.bios.exception.MissingAuthException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingInterval;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingIntervalConfigHandler;

import java.io.File;
import java.nio.file.Paths;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flashes the BIOS with SUM over the Redfish host interface.
 */
public class SumRHIFlashBIOS extends AbstractFlashBIOS {

    /**
     * Pause after the new polling config is written, before the status thread and the flash start.
     */
    private static final int POLLING_INTERVAL_APPLY_TIME = 3000;

    private static final Logger LOGGER = LoggerFactory.getLogger(SumRHIFlashBIOS.class);
    /**
     * The ROM file name is appended directly after this, so the option ends with the relative
     * folder prefix.
     */
    private static final String UPDATE_BIOS_OPTION_STR = " -I Redfish_HI -c UpdateBios --file ../rom/";
    private static final String UPDATE_BIOS_OPTION_REBOOT = " --reboot";
    private static final String UPDATE_BIOS_WARNING_MSG = "The system will shut down to update BIOS." + System.lineSeparator()
                                                        + "The service will be temporarily unavailable before the system boots up." + System.lineSeparator();
    /**
     * Polling intervals applied only while flashing; the cache update interval is kept from the
     * original config.
     */
    private static final int HIGH_PRIORITY_ITEM_FOR_UPDATE_BIOS = 60;
    private static final int MED_PRIORITY_ITEM_FOR_UPDATE_BIOS  = 120;
    private static final int LOW_PRIORITY_ITEM_FOR_UPDATE_BIOS  = 240;

    public SumRHIFlashBIOS() {
    }

    public SumRHIFlashBIOS(AgentPathProvider pathProvider) {
        this.pathProvider = pathProvider;
    }

    @Override
    public boolean isManuallyRebootRequired() {
        return false;
    }

    @Override
    public String flashBIOS(FlashOption option) throws FlashBIOSInternalException {
        String id = option.getId();
        String pwd = option.getPwd();

        // Checked before any config change, so a MissingAuthException leaves the polling config
        // untouched.
        if (id == null || pwd == null) {
            throw new MissingAuthException();
        }

        String filename = option.getRomFile();
        String romFile = Paths.get(pathProvider.getBIOSRomPath().toString(), filename).toString();

        LOGGER.debug("ROM Path={}", romFile);

        // A fresh cache for each flash; the finally block stores the final status in it.
        mCache = new FlashBIOSCache();
        File file = new File(romFile);
        IPluginState state = null;
        Date sDate = DateUtil.getNow();
        // Stays -1 when the flash never returns an exit code, so history then records -1.
        int exitCode = -1;
        // keep the current ReadingPollingConfig to restore it afterwards
        ReadingPollingInterval originalInterval = ReadingPollingIntervalConfigHandler.readConfig();

        try {
            // Set flash bios polling interval
            ReadingPollingInterval flashBiosInterval = createFlashBiosInterval(originalInterval);
            ReadingPollingIntervalConfigHandler.updatePollingInterval(flashBiosInterval);
            ThreadUtil.sleep(POLLING_INTERVAL_APPLY_TIME);
            // start thread for update
            startUpdateFlashStatusThread();
            // flash bios
            String flashCmd = getFlashCommand(filename);
            String biosType = getBIOSType();
            mConsoleResult.append(UPDATE_BIOS_WARNING_MSG);
            // execute flash bios
            exitCode = executeFlash(flashCmd, "-u", id, "-p", pwd);
            LOGGER.debug("Flash {} BIOS exit code ={}", biosType, exitCode);
            state = generateExeResult(exitCode);

            // This exception is rethrown unchanged by the first catch; only other exceptions are
            // wrapped as CRITICAL.
            if (state.getExitCode() != ExitCodeEnum.OK) {
                throw new FlashBIOSInternalException(state.getSummary());
            }

            return state.getSummary();
        } catch (FlashBIOSInternalException e) {
            throw e;
        } catch (Exception e) {
            // Setting state here lets finally log the failure with the exception message.
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
            throw new FlashBIOSInternalException(state.getSummary(), e);
        } finally {
            // reset polling interval
            ReadingPollingIntervalConfigHandler.updatePollingInterval(originalInterval);

            // state is null when a FlashBIOSInternalException occurs before generateExeResult, and
            // then no history or cache status is written.
            if (state != null) {
                writeHistoryLog(file.getName(), sDate, exitCode, state.getSummary(), null);
                appendMessage(System.lineSeparator() + state.getSummary());
                appendFailedMessageIfResultNotOk(state);
                mCache.setStatus(new PluginStateImpl(state.getExitCode(), getFlashStatusResult()));
            }

            stopUpdateFlashStatusThread();
        }
    }

    private void appendFailedMessageIfResultNotOk(IPluginState state) {
        if (state.getExitCode() != ExitCodeEnum.OK) {
            appendMessage(System.lineSeparator() + "Flash BIOS failed.");
        }
    }

    @Override
    public String getFlashTypeStr() {
        return "sum";
    }

    @Override
    public String getBIOSType() {
        return "sum";
    }

    @Override
    public String getBIOSOption() {
        return "";
    }

    /**
     * Example: on a non-Windows host with "X.bin" this gives "sum -I Redfish_HI -c UpdateBios
     * --file ../rom/X.bin --reboot".
     */
    public String getFlashCommand(String aFileName) {

        StringBuilder sb = new StringBuilder();
        // 1. add sum/sum.exe
        sb.append(PlatformUtil.isWindows() ? "sum.exe" : "sum");
        // 2. add options
        sb.append(UPDATE_BIOS_OPTION_STR);
        sb.append(aFileName);
        sb.append(UPDATE_BIOS_OPTION_REBOOT);

        return sb.toString();
    }

    /**
     * Builds a new object rather than changing the original, which finally needs intact for the
     * restore.
     */
    protected static ReadingPollingInterval createFlashBiosInterval(ReadingPollingInterval originalInterval) {
        ReadingPollingInterval interval = new ReadingPollingInterval();

        interval.setHighPriorityInterval(HIGH_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        interval.setMedPriorityInterval(MED_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        interval.setLowPriorityInterval(LOW_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        interval.setCacheUpdateInterval(originalInterval.getCacheUpdateInterval());

        return interval;
    }

    @Override
    public String getWorkingDir() {
        // The sum folder under the BIOS folder, so "../rom/" in the command points to a rom folder
        // next to it if the command runs here.
        return pathProvider.getBIOSFolderPath().resolve("sum").toString();
    }
}
