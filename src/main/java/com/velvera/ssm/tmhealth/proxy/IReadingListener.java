package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

/**
 * Told by the reading thread when a native item's reading changes.
 */
public interface IReadingListener {

    /**
     * @param aOldReading null for the item's first reading
     * @param aNewReading null when the reading failed
     */
    void onReadingChanged(IMonitorItemObject aItem, Integer aOldReading, Integer aNewReading);
}
