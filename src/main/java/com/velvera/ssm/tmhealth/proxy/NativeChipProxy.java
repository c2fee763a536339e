/*
 * Wraps a native chip so that readings come from a map of values kept per item key, which
 * MBAutoRefresher fills through fetchReading. Before setReadingReady(true), or for any item with
 * no kept value, a reading goes straight to the chip. Limits, divisors, thermal text and resets
 * always reach the chip. fetchReading and resetSwitch change the map, and a fetch that changes a
 * value tells the refresher's listeners.
 */
package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A native chip whose readings the reading thread (MBAutoRefresher) fetches in the background.
 * Once the readings are ready, a reading comes from the last fetch; limits and writes go to the
 * chip.
 */
public class NativeChipProxy implements INativeChip {
    private static final Logger logger = LoggerFactory.getLogger(NativeChipProxy.class);

    private final INativeChip mChip;
    /**
     * Maps an item key to its last fetched reading; it is concurrent because the reading thread
     * writes it while callers read it. An item has no entry until it is fetched, and loses it on a
     * failed fetch or a switch reset.
     */
    private final Map<String, Integer> mReadings = new ConcurrentHashMap<>();
    /**
     * Volatile so that a change made on one thread is seen by the others. While it is false, every
     * reading is a live chip read, though fetches still fill the map.
     */
    private volatile boolean mReadingReady = false;

    public NativeChipProxy(INativeChip aChip) {
        mChip = aChip;
    }

    public void setReadingReady(boolean aReady) {
        mReadingReady = aReady;
    }

    /**
     * Reads the item from the chip and keeps the reading; the reading listeners hear of a change.
     * A failed read forgets the item's reading, so it is read from the chip next time.
     */
    public void fetchReading(IMonitorItemObject aItem) throws ChipException {
        // This stays null only if readChip throws, since readChip returns an int.
        Integer reading = null;
        try {
            reading = readChip(aItem);
        } finally {
            // The finally block updates the map even when the read fails, and the exception is
            // still thrown afterwards. remove and put both return the previous value, which
            // becomes old.
            Integer old = reading == null ? mReadings.remove(aItem.getKey()) : mReadings.put(aItem.getKey(), reading);
            // Listeners hear only real changes. With a kept 42, a failure gives (42, null); a
            // second failure finds nothing kept and stays silent; a later 40 gives (null, 40).
            if (!Objects.equals(old, reading)) {
                for (IReadingListener listener : MBAutoRefresher.getInstance().getListeners()) {
                    listener.onReadingChanged(aItem, old, reading);
                }
            }
        }
    }

    private int readChip(IMonitorItemObject aItem) throws ChipException {
        // The item's category, not the calling method, picks what is read, so getFanReading on a
        // voltage item reads its voltage.
        MonitorItemOperatorEnum type = MonitorItemOperatorEnum.parseString(aItem.getCategory());
        if (type == null) {
            throw new ChipException("Unknown monitor item category: " + aItem.getCategory());
        }
        switch (type) {
            case TEMP:
                return mChip.getTemperatureReading(aItem);
            case FAN:
                return mChip.getFanReading(aItem);
            case VOLTAGE:
                return mChip.getVoltageReading(aItem);
            case CURRENT:
                return mChip.getCurrentReading(aItem);
            case POWER:
                return mChip.getPowerReading(aItem);
            case SWITCH:
                return mChip.getSwitchReading(aItem);
            // STORAGE, CECC and UECC land here, so fetching such an item always fails and it never
            // gets a kept reading.
            default:
                throw new ChipException(type + " is no chip reading.");
        }
    }

    private int getReading(IMonitorItemObject aItem) throws ChipException {
        // With no entry (before the first fetch, or after a failure or a reset), this falls back
        // to a live read, and that read is not kept.
        Integer reading = mReadingReady ? mReadings.get(aItem.getKey()) : null;
        return reading != null ? reading : readChip(aItem);
    }

    /**
     * Writes the kept readings to &lt;cache&gt;/&lt;chip name&gt;_reading.properties, one
     * "item key=reading" line per item that has one.
     */
    public void writeCacheFile(List<IMonitorItemObject> aItems) throws IOException {
        Properties readings = new Properties();
        // Only items with a kept reading are written; if none has one, an empty set is still
        // passed to FileUtil.
        for (IMonitorItemObject item : aItems) {
            Integer reading = mReadings.get(item.getKey());
            if (reading != null) {
                readings.setProperty(item.getKey(), reading.toString());
            }
        }
        String path = Consts.SD5_CACHE_PATH + File.separator + getChipName() + "_reading.properties";
        FileUtil.saveRemotePropertyValue(path, readings);
        logger.debug("Wrote {} readings to {}", readings.size(), path);
    }

    @Override
    public String getChipName() {
        return mChip.getChipName();
    }

    @Override
    public byte getChipSlave() throws ChipException {
        return mChip.getChipSlave();
    }

    @Override
    public int getFanReading(IMonitorItemObject aObj) throws ChipException {
        return getReading(aObj);
    }

    @Override
    public int getFanLowLimit(IMonitorItemObject aObj) throws ChipException {
        // Limits, divisors and chip identity are never kept and always come from the chip.
        return mChip.getFanLowLimit(aObj);
    }

    @Override
    public int getFanDivisor(IMonitorItemObject aObj) throws ChipException {
        return mChip.getFanDivisor(aObj);
    }

    @Override
    public int getVoltageReading(IMonitorItemObject aObj) throws ChipException {
        return getReading(aObj);
    }

    @Override
    public int getVoltageHighLimit(IMonitorItemObject aObj) throws ChipException {
        return mChip.getVoltageHighLimit(aObj);
    }

    @Override
    public int getVoltageLowLimit(IMonitorItemObject aObj) throws ChipException {
        return mChip.getVoltageLowLimit(aObj);
    }

    @Override
    public int getTemperatureReading(IMonitorItemObject aObj) throws ChipException {
        return getReading(aObj);
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject aObj) throws ChipException {
        return mChip.getTemperatureHighLimit(aObj);
    }

    @Override
    public int getCurrentReading(IMonitorItemObject aObj) throws ChipException {
        return getReading(aObj);
    }

    @Override
    public int getCurrentHighLimit(IMonitorItemObject aObj) throws ChipException {
        return mChip.getCurrentHighLimit(aObj);
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject aObj) throws ChipException {
        return mChip.getCurrentLowLimit(aObj);
    }

    @Override
    public int getPowerReading(IMonitorItemObject aObj) throws ChipException {
        return getReading(aObj);
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject aObj) throws ChipException {
        return mChip.getPowerHighLimit(aObj);
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject aObj) throws ChipException {
        return mChip.getPowerLowLimit(aObj);
    }

    @Override
    public int getSwitchReading(IMonitorItemObject aObj) throws ChipException {
        return getReading(aObj);
    }

    /**
     * The kept reading is dropped, so the next read sees the reset.
     */
    @Override
    public void resetSwitch(IMonitorItemObject aObj) throws ChipException {
        // The chip is reset first, so if the reset throws, the kept reading stays. No listener is
        // told here, so the next fetch reports its value with a null old reading.
        mChip.resetSwitch(aObj);
        mReadings.remove(aObj.getKey());
    }

    @Override
    public boolean isSupportThermalText(IMonitorItemObject aObj) throws ChipException {
        return mChip.isSupportThermalText(aObj);
    }
}
