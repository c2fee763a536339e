/*
 * Mutable holder for one power supply, filled through setters with its index, model revision and
 * sensor list. The list is stored and returned as given, without a copy.
 */
package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.ipmi.SensorBean;

import java.util.List;

/**
 * A power supply and its sensors.
 */
public class PowerSupply {
    private Integer index;
    private PSModelRevision modelRevision;
    private List<SensorBean> sensors;

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setModelRevision(PSModelRevision modelRevision) {
        this.modelRevision = modelRevision;
    }

    public List<SensorBean> getSensors() {
        return sensors;
    }

    public void setSensors(List<SensorBean> sensors) {
        this.sensors = sensors;
    }
}
