/*
 * An immutable triple of an adapter id, a disk group id and that group's RAID level as text. There
 * are no setters, so a changed level needs a new instance.
 */
package com.velvera.ssm.dao.raid.vo;

import java.io.Serializable;

/**
 * A disk group of an adapter with its RAID level.
 */
public class DeviceGroupBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int adapterId;
    private final int diskGroupId;
    private final String raidLevel;

    public DeviceGroupBean(int aAdapterId, int aDiskGroupId, String aRaidLevel) {
        adapterId = aAdapterId;
        diskGroupId = aDiskGroupId;
        raidLevel = aRaidLevel;
    }

    public int getAdapterId() {
        return adapterId;
    }

    public int getDiskGroupId() {
        return diskGroupId;
    }

    public String getRaidLevel() {
        return raidLevel;
    }
}
