/*
 * Polls monitor-item readings for one motherboard on background threads, with the items sorted
 * into three priority tiers by sensor category. One instance is kept per motherboard object. Its
 * constructor loads the polling intervals and sorts items from NativeChipProxy-backed chips into
 * high, medium and low sets. startReadingThread does one synchronous fetch, marks every item
 * ready, then starts two threads. The reading thread ticks about once a second and fetches each
 * tier whenever the tick counter is a multiple of that tier's interval. The cache thread
 * periodically has each proxy chip write its cache file, and the reading thread also reloads the
 * interval config whenever the config file's last-modified time changes.
 */
package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.CommonUncaughtExceptionHandler;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.model.IChipObject;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBAutoRefresher {


    private static final Logger LOGGER = LoggerFactory.getLogger(MBAutoRefresher.class);

    /**
     * Replaced whenever getInstance is called with a motherboard that is not equal to the current
     * one; volatile plus the synchronized getters make the new instance visible to other threads.
     */
    private static volatile MBAutoRefresher mInstance = null;
    private final BMCCommandProvider bmcCmdProvider;
    /**
     * Neither job reads this value; both take their timing from mPollingInterval.
     */
    private long mInterval = HealthInfoConfigHelper.getCacheRefreshInterval();
    private IMotherboardObject mMBObj;
    /**
     * Tick counter of the reading loop, advanced once per triggerFetchReading call and reset on
     * each low-priority tick, so it stays within 1 to the low interval.
     */
    private int count = 0;
    /**
     * Filled only by categorySensorPriority during construction; the reading thread later iterates
     * these sets without locking.
     */
    private Set<IMonitorItemObject> mHighPriItems = new HashSet<IMonitorItemObject>();
    private Set<IMonitorItemObject> mMediumPriItems = new HashSet<IMonitorItemObject>();
    private Set<IMonitorItemObject> mLowPriItems = new HashSet<IMonitorItemObject>();
    /**
     * Copy-on-write so listeners can be added or cleared while another thread iterates;
     * getListeners hands out a separate snapshot.
     */
    private List<IReadingListener> mListeners = new CopyOnWriteArrayList<>();
    private ReadingPollingInterval mPollingInterval;
    /**
     * Last-modified value of the polling config file, kept as a string, which isFileChanged
     * compares against to detect edits.
     */
    private String pollingPropLastModifyTime;

    List<IReadingListener> getListeners() {
        return new ArrayList<>(mListeners);
    }

    /**
     * Returns the current instance when it was built for an equal motherboard object; otherwise
     * builds a new one, which reloads the config and re-sorts the items. The provider argument is
     * ignored when the instance is reused.
     */
    public synchronized static MBAutoRefresher getInstance(IMotherboardObject aMBObj, BMCCommandProvider bmcCmdProvider) {
        if(mInstance == null || !mInstance.mMBObj.equals(aMBObj)){
            mInstance = new MBAutoRefresher(aMBObj, bmcCmdProvider);
        }

        return mInstance;
    }

    /**
     * Throws until the two-argument overload has created an instance.
     */
    public synchronized static MBAutoRefresher getInstance() {
        if(mInstance==null){
            throw new RuntimeException("MBAutoRefresher don't initial.");
        }
        return mInstance;
    }

    /**
     * The file timestamp is taken before the config is read, so an edit made between the two calls
     * shows up on the first isFileChanged check. Any Throwable from sorting is only logged,
     * leaving whatever items were sorted before it.
     */
    private MBAutoRefresher(IMotherboardObject aMBObj, BMCCommandProvider bmcCmdProvider){
        pollingPropLastModifyTime = FileUtil.getLastModifiedDate(ReadingPollingIntervalConfigHandler.FILE_PATH);
        mPollingInterval = ReadingPollingIntervalConfigHandler.readConfig();
        dumpPollingIntervalInfo();
        mMBObj = aMBObj;
        this.bmcCmdProvider = bmcCmdProvider;
        try {
            categorySensorPriority();
        } catch (Throwable e) {
            LOGGER.error("", e);
        }
    }

    private void dumpPollingIntervalInfo() {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Reading polling interval: high={}, med={}, low={}. CacheUpdateInterval={}",
                    mPollingInterval.getHighPriorityInterval(),
                    mPollingInterval.getMedPriorityInterval(),
                    mPollingInterval.getLowPriorityInterval(),
                    mPollingInterval.getCacheUpdateInterval());
        }
    }

    /**
     * Only chips whose internal chip is a NativeChipProxy contribute items, and later code casts
     * item.getChip().getInternalChip() to NativeChipProxy relying on this. A ChipException from
     * one chip is logged and the remaining chips are still sorted.
     */
    private void categorySensorPriority() {

        for(IChipObject chipObj : mMBObj.getHealthChips()) {
            try {
                INativeChip internalChip = chipObj.getInternalChip();
                if (internalChip instanceof NativeChipProxy) {
                    for (IMonitorItemObject item : chipObj.getMonitorItems()) {
                        MonitorItemOperatorEnum category = MonitorItemOperatorEnum.parseString(item.getCategory());
                        // Switch sensors go to the high tier whether or not they are power-supply
                        // sensors.
                        if (category == MonitorItemOperatorEnum.SWITCH) {
                            mHighPriItems.add(item);
                        } else if (!item.isPSSensor() && category == MonitorItemOperatorEnum.TEMP) {
                            /* Only non power-supply temperature sensors stay in the high priority list. */
                            mHighPriItems.add(item);
                        } else if (!item.isPSSensor()) {
                            // Any non-power-supply item that is neither a switch nor a temperature
                            // sensor lands in the medium tier.
                            mMediumPriItems.add(item);
                        } else {
                            // Power-supply sensors that are not switches, their temperature
                            // sensors included, form the low tier.
                            mLowPriItems.add(item);
                        }
                    }
                }
            } catch (ChipException ex) {
                LOGGER.error("", ex);
            }
        }
    }


    private UpdateCacheJob mUpdateCacheJob = null;
    private ReadingJob mReadingJob = null;
    private Thread mReadingThread = null;
    private Thread mUpdateCacheThread = null;


    /**
     * Start threads to fetch monitor item readings and to update the reading cache.
     */
    public synchronized void startReadingThread() {

        // Returns if either job still exists, so both stop methods must run before the threads can
        // be started again.
        if(mUpdateCacheJob != null || mReadingJob != null) {
            return;
        }

        // make the first fetch include all priorities
        count = mPollingInterval.getLowPriorityInterval();
        // Setting count to the low interval makes this first pass fetch the low tier. It also
        // fetches the high and medium tiers when their intervals divide the low one; e.g. high=2,
        // med=5, low=10 fetches all three. The no-op pre-action skips the BMC wait, and the fetch
        // runs on the caller's thread while holding the lock.
        try {
            triggerFetchReading(()->{});
        } catch (InterruptedException e) {
            LOGGER.error("",e);
        }
        // Items are marked ready only after the first synchronous fetch has run.
        setAllReadingReady();

        // The cache thread starts before the reading thread; uncaught errors in either go to the
        // shared handler.
        mUpdateCacheJob = new UpdateCacheJob();
        mUpdateCacheThread = new Thread(mUpdateCacheJob, "update-reading-cache-thread");
        mUpdateCacheThread.setUncaughtExceptionHandler(CommonUncaughtExceptionHandler.get());
        LOGGER.debug("Start update cache thread............");
        mUpdateCacheThread.start();

        mReadingJob = new ReadingJob();
        mReadingThread = new Thread(mReadingJob, "reading-thread");
        mReadingThread.setUncaughtExceptionHandler(CommonUncaughtExceptionHandler.get());
        LOGGER.debug("Start reading thread............");
        mReadingThread.start();

    }

    /**
     * Stop the thread that updates the reading cache.
     */
    public synchronized void stopUpdateCacheThread() {
        LOGGER.debug("Start to stop update reading cache thread.");

        if (mUpdateCacheJob != null) {
            // stop() only sets a flag, so the loop ends after its current write-and-sleep cycle.
            mUpdateCacheJob.stop();
        }

        if (mUpdateCacheThread != null) {
            try {
                // Waits at most 20 s; the fields are cleared afterwards even if the thread has not
                // finished.
                mUpdateCacheThread.join(20000); // 20s timeout
            } catch (Exception e) {
                LOGGER.error("Stop update reading cache thread failed.", e);
            }
        }
        mUpdateCacheThread = null;
        mUpdateCacheJob = null;
        LOGGER.debug("Finish to stop update reading cache thread.");
    }

    public synchronized void stopReadingThread() {
        LOGGER.debug("Start to stop reading thread.");

        if (mReadingJob != null) {
            // Same flag-then-join pattern as the cache thread, with the same 20 s limit.
            mReadingJob.stop();
        }

        if (mReadingThread != null) {
            try {
                mReadingThread.join(20000); // 20s timeout
            } catch (Exception e) {
                LOGGER.error("Stop reading thread failed.", e);
            }
        }
        mReadingJob = null;
        LOGGER.debug("Finish to stop reading thread.");
    }

    /**
     * A tier is due when count is a multiple of its interval; the intervals must be positive since
     * they are used as divisors.
     */
    private boolean needFetchLowPriorityReading() {
        return (count % mPollingInterval.getLowPriorityInterval()) == 0;
    }

    private boolean needFetchHighPriorityReading() {
        return (count % mPollingInterval.getHighPriorityInterval()) == 0;
    }

    private boolean needFetchMedPriorityReading() {
        return (count % mPollingInterval.getMedPriorityInterval()) == 0;
    }

    private boolean shouldFetchReading() {
        return needFetchLowPriorityReading() || needFetchHighPriorityReading() || needFetchMedPriorityReading();
    }

    /**
     * With high=1, med=5, low=30: tick 1 fetches high only, tick 5 high and medium, and tick 30
     * all three, after which count resets to 0 and becomes 1. The pre-action runs once before any
     * due fetch and is skipped on ticks where nothing is due. An InterruptedException from it
     * propagates out before any fetch of that tick.
     */
    private void triggerFetchReading(GetReadingPreAction preAction) throws InterruptedException {
        if (shouldFetchReading()) {
            preAction.invoke();
        }
        if (needFetchLowPriorityReading()) {
            LOGGER.debug("start to fetch low+ priority sensor items.[{}]", count);
            fetchReading(mLowPriItems);
        }
        if (needFetchHighPriorityReading()) {
            LOGGER.debug("start to fetch high priority sensor items.[{}]", count);
            fetchReading(mHighPriItems);
        }
        if (needFetchMedPriorityReading()) {
            LOGGER.debug("start to fetch medium+ priority sensor items.[{}]", count);
            fetchReading(mMediumPriItems);
        }

        // avoid overflow
        if((count % mPollingInterval.getLowPriorityInterval()) == 0){
            count = 0;
        }
        count ++;
    }

    private void setAllReadingReady() {
        setReadingReady(mHighPriItems);
        setReadingReady(mMediumPriItems);
        setReadingReady(mLowPriItems);
    }

    /**
     * Failures are logged per item and the loop moves on to the next item.
     */
    private static void setReadingReady(Collection<IMonitorItemObject> aItems) {
        for(IMonitorItemObject item : aItems) {
            try {
                ((NativeChipProxy)item.getChip().getInternalChip()).setReadingReady(true);
            } catch (ChipException ex) {
                LOGGER.error("Set readingReady "+item.getName()+" failed:", ex);
            }
        }
    }

    /**
     * Items are read one at a time on the calling thread; a ChipException is logged and the next
     * item is still read. start is set only when debug is on, and the duration is computed under
     * the same check.
     */
    private void fetchReading(final Collection<IMonitorItemObject> aItems) {

        Date start = null;
        Date end;
        if(LOGGER.isDebugEnabled()){
            start = new Date();
            LOGGER.debug("count={}, monitorItems size={}", count, aItems.size());
        }

        for(IMonitorItemObject item : aItems) {
            try {
                ((NativeChipProxy)item.getChip().getInternalChip()).fetchReading(item);
            } catch (ChipException ex) {
                LOGGER.error("Refresh reading "+item.getName()+" reading fail:", ex);
            }
        }
        if(LOGGER.isDebugEnabled()){
            end = new Date();
            LOGGER.debug("fetch reading duration={}ms", end.getTime() - start.getTime());
        }
    }

    /**
     * Its own mInterval, in milliseconds, shadows the outer field of the same name.
     */
    private class UpdateCacheJob implements Runnable {

        private boolean isTerminated = false;
        /**
         * Overwritten in the constructor, which reads the config value in seconds and falls back
         * to the default below 3.
         */
        private long mInterval = 100000;

        public UpdateCacheJob() {
            final int interval = mPollingInterval.getCacheUpdateInterval();
            if (interval >= 3) {
                mInterval = interval;
            } else {
                LOGGER.warn("Reading cache update interval from setting is too short({}s)."
                                + " Use default value({}s).",
                        interval, ReadingPollingInterval.getDefaultCacheUpdateInterval());
                mInterval = ReadingPollingInterval.getDefaultCacheUpdateInterval();
            }
            // Seconds to milliseconds for Thread.sleep, e.g. 10 becomes 10000.
            mInterval *= 1000;
        }

        /**
         * Walks the motherboard's chips rather than the priority sets, so each proxy chip gets all
         * of its monitor items whatever their tier. An exception for one chip is logged and the
         * next chip is still written.
         */
        private void writeCacheFile(){
            for(IChipObject chipObj : mMBObj.getHealthChips()) {
                try {
                    INativeChip chip = chipObj.getInternalChip();
                    if(chip instanceof NativeChipProxy){
                        LOGGER.debug("Refresh native chip reading: {}",
                                chipObj.getInternalChip().getChipName());
                        ((NativeChipProxy)chip).writeCacheFile(chipObj.getMonitorItems());
                    }
                } catch (Exception ex) {
                    LOGGER.error("Refresh chip "+chipObj.getKey()+" reading fail:", ex);
                }
            }
            LOGGER.debug("end write cache file");
        }

        public void stop() {
            isTerminated = true;
        }

        @Override
        public void run() {
            // The first write happens immediately, then once per interval; an interrupt during the
            // sleep ends the loop.
            while(!isTerminated) {
                try {
                    writeCacheFile();
                    Thread.sleep(mInterval);
                } catch (InterruptedException e) {
                    isTerminated = true;
                }
            }
        }
    }

    /**
     * Periodically fetch readings, waiting for the BMC to be alive first.
     */
    private class ReadingJob implements Runnable {

        /**
         * Both values are passed to the checker whose waitForBmcAlive serves as the pre-action for
         * each due fetch.
         */
        private final static int RETRY_INTERVAL = 90 * 1000; // 90s
        private final static int RETRY_TIMES = 2;
        private boolean isTerminated = false;

        public void stop() {
            isTerminated = true;
        }

        @Override
        public void run() {

            BmcAliveChecker checker = new BmcAliveChecker(mMBObj, bmcCmdProvider, RETRY_INTERVAL, RETRY_TIMES);

            while(!isTerminated) {
                try {
                    // The reload happens at the start of a tick, so new intervals already apply to
                    // this tick's due checks; count is not reset, so the old count is checked
                    // against the new intervals.
                    if (MBAutoRefresher.this.isFileChanged()) {
                        mPollingInterval = ReadingPollingIntervalConfigHandler.readConfig();
                        dumpPollingIntervalInfo();
                    }
                    triggerFetchReading(checker::waitForBmcAlive);
                    // About one tick per second plus fetch time, so tier intervals are counted in
                    // ticks rather than exact seconds.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    isTerminated = true;
                }
            }
        }
    }



    /**
     * Hook run before the due fetches of a tick; an InterruptedException it throws propagates out
     * of triggerFetchReading and ends the reading loop.
     */
    @FunctionalInterface
    public interface GetReadingPreAction {
        void invoke() throws InterruptedException;
    }


    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long aInterval) {
        this.mInterval = aInterval;
    }

    public void addListener(IReadingListener aListener) {
        mListeners.add(aListener);
    }

    public void clearListener(){
        mListeners.clear();
    }

    /**
     * Check file is changed or not
     *
     * @return true if the polling interval file changed since the last check
     */
    public boolean isFileChanged() {
        // Stores the new value on a mismatch, so each edit is reported once; later calls return
        // false until the file changes again.
        final String currentLastModifyTime = FileUtil.getLastModifiedDate(ReadingPollingIntervalConfigHandler.FILE_PATH);

        if (pollingPropLastModifyTime.equals(currentLastModifyTime)) {
            return false;
        } else {
            pollingPropLastModifyTime = currentLastModifyTime;
            return true;
        }
    }

}
