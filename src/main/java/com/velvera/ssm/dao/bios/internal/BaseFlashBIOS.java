/*
 * Template for one BIOS flash run: flashBIOS creates a new status cache, switches sensor polling
 * to fixed flash intervals and calls the subclass's innerFlashBIOS. Whatever the outcome, the
 * finally block writes a history line with the ROM file name, puts back the polling configuration
 * read at the start, and removes the cache after 10 s. Subclasses report progress through
 * appendConsoleResult, which updates the console text, the listeners and the cache together.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.exception.FlashBIOSInternalException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.repository.flashbios.FlashBIOSHistoryRepository;
import com.velvera.ssm.tasks.ICmdStatusListener;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingInterval;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingIntervalConfigHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseFlashBIOS implements IFlashBIOS {

    private static final int WAIT_TIME_FOR_REMOVE_CACHE = 10 * 1000;

    private static Logger logger = LoggerFactory.getLogger(BaseFlashBIOS.class);

    private static final int UPDATE_SENSOR_POLLING_WAITTING_TIME = 3000;

    private static final int HIGH_PRIORITY_ITEM_FOR_UPDATE_BIOS = 60;
    private static final int MED_PRIORITY_ITEM_FOR_UPDATE_BIOS = 120;
    private static final int LOW_PRIORITY_ITEM_FOR_UPDATE_BIOS = 240;

    protected FlashBIOSCache cache;
    protected StringBuffer consoleResult = new StringBuffer();
    protected List<ICmdStatusListener> mCmdStatusListeners = new ArrayList<>();
    private SimpleDateFormat sdfHistory = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    protected FlashBIOSHistoryRepository flashBIOSHistoryRepository;

    protected abstract String innerFlashBIOS(FlashOption option) throws FlashBIOSInternalException;
    protected abstract File parseRomFile(FlashOption option);

    protected BaseFlashBIOS(FlashBIOSHistoryRepository flashBIOSHistoryRepository) {
        this.flashBIOSHistoryRepository = flashBIOSHistoryRepository;
    }

    @Override
    public String flashBIOS(FlashOption option) throws FlashBIOSInternalException {
        // appendConsoleResult writes to this cache, so it works only after flashBIOS has started.
        cache = new FlashBIOSCache();

        boolean isSuccess = false;
        // The original settings are read before any change so that the finally block can put them
        // back.
        ReadingPollingInterval originalInterval = ReadingPollingIntervalConfigHandler.readConfig();
        // Sleeps 3 s after applying the flash intervals, before the flash starts.
        updateSensorPollingInterval(originalInterval);
        Date launchDate = new Date();
        try {
            innerFlashBIOS(option);
            // Only a normal return counts as success; any exception is logged as failed and still
            // propagates.
            isSuccess = true;
            return consoleResult.toString();
        } finally {
            // parseRomFile also runs on failure, and an exception from it or from the history
            // write skips the two cleanup steps that follow.
            writeHistoryLog(parseRomFile(option).getName(), launchDate, isSuccess);
            recoverSensorPollingInterval(originalInterval);
            // Keeps the final status in the cache for 10 s before removing it, which blocks the
            // caller for that time.
            removeCache();
        }
    }

    @Override
    public String getFlashStatusResult() {
        return this.consoleResult.toString();
    }

    @Override
    public void addCmdStateListeners(List<ICmdStatusListener> listeners) {
        this.mCmdStatusListeners.addAll(listeners);
    }

    private void writeHistoryLog(String fileName, Date launchDate, boolean isSuccess) {
        logger.info("Write history log. filename: {}, update success: {}", fileName, isSuccess);
        StringBuilder sbHistory = new StringBuilder();
        Date current = new Date();
        sbHistory.append(sdfHistory.format(current));
        sbHistory.append(" Flash BIOS ").append(fileName).append(" in ").append(DateUtil.subtractionSec(launchDate, current))
                .append(" seconds");
        if (isSuccess) {
            sbHistory.append(" successfully.");
        } else {
            sbHistory.append(" failed.");
        }
        flashBIOSHistoryRepository.writeHistoryLog(sbHistory.toString());
    }

    private void removeCache() {
        logger.info("Start to remove flash bios cache");
        ThreadUtil.sleep(WAIT_TIME_FOR_REMOVE_CACHE);
        cache.remove();
        logger.info("Remove flash bios cache successfully");
    }

    private static void updateSensorPollingInterval(ReadingPollingInterval originalInterval) {
        ReadingPollingInterval flashBiosInterval = createFlashBiosInterval(originalInterval);
        ReadingPollingIntervalConfigHandler.updatePollingInterval(flashBiosInterval);
        ThreadUtil.sleep(UPDATE_SENSOR_POLLING_WAITTING_TIME);
    }

    /**
     * Copies only the cache update interval from the original; the priorities become 60, 120 and
     * 240.
     */
    private static ReadingPollingInterval createFlashBiosInterval(ReadingPollingInterval originalInterval) {
        ReadingPollingInterval interval = new ReadingPollingInterval();
        interval.setHighPriorityInterval(HIGH_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        interval.setMedPriorityInterval(MED_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        interval.setLowPriorityInterval(LOW_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        interval.setCacheUpdateInterval(originalInterval.getCacheUpdateInterval());
        return interval;
    }

    private static void recoverSensorPollingInterval(ReadingPollingInterval originalInterval) {
        // Puts back the exact configuration object read before the flash.
        ReadingPollingIntervalConfigHandler.updatePollingInterval(originalInterval);
    }

    /**
     * Each line gets a line separator; listeners receive that line and the full text, and the
     * cache gets a state with the given exit code and the full text.
     */
    protected void appendConsoleResult(ExitCodeEnum exitcode, String content) {
        String appendLine = content+ System.lineSeparator();
        this.consoleResult.append(appendLine);
        for (ICmdStatusListener listener : this.mCmdStatusListeners) {
            listener.onChange(appendLine, this.consoleResult.toString());
        }
        cache.setStatus(new PluginStateImpl(exitcode, consoleResult.toString()));
    }

}
