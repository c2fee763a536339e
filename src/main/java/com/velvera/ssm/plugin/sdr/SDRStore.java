/*
 * Sink for the sensor list of a check; each implementation chooses the storage.
 */
package com.velvera.ssm.plugin.sdr;

import com.velvera.ssm.ipmi.SensorBean;

import java.util.List;

/**
 * Keeps the sensors read during a check.
 */
public interface SDRStore {
    void store(List<SensorBean> sensorBeans);
}
