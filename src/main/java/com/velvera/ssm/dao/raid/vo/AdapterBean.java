/*
 * A mutable bean filled through setters. Its only logic is getBbuStatus and getBbuStatusInfoMsg,
 * which both read the bbu presence text and the bbuStatusInfo state text on each call. status is
 * stored exactly as set and is never derived here.
 */
package com.velvera.ssm.dao.raid.vo;

import com.velvera.ssm.dao.systemInfo.vo.BaseDumpDomainBean;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.Serializable;
import java.util.Locale;

/**
 * A RAID adapter as the storage adapter inventory lists it, with the monitoring flags kept in the
 * LSI RAID config and the status RaidControlDaoImp sums up from its drives and BBU.
 */
public class AdapterBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Compared with bbu ignoring case, so "absent" and "ABSENT" also mean no BBU.
     */
    private static final String ABSENT = "Absent";

    private int adapterId;
    private String productName;
    private String serialNo;
    private String fwPackageBuild;
    private String fwVersion;
    private String biosVersion;
    /**
     * The presence text, "Absent" when there is no BBU; getBbuStatus checks it before the state.
     */
    private String bbu;
    /**
     * The BBU's state text, e.g. "Optimal"; it may be null or empty.
     */
    private String bbuStatusInfo;
    private int status;
    private boolean monitored;
    /**
     * Because the getter is isBBUMonitored, bean introspection names the property BBUMonitored,
     * keeping both capitals.
     */
    private boolean BBUMonitored;

    public int getAdapterId() {
        return adapterId;
    }

    public void setAdapterId(int adapterId) {
        this.adapterId = adapterId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getFwPackageBuild() {
        return fwPackageBuild;
    }

    public void setFwPackageBuild(String fwPackageBuild) {
        this.fwPackageBuild = fwPackageBuild;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getBiosVersion() {
        return biosVersion;
    }

    public void setBiosVersion(String biosVersion) {
        this.biosVersion = biosVersion;
    }

    public String getBbu() {
        return bbu;
    }

    public void setBbu(String bbu) {
        this.bbu = bbu;
    }

    public String getBbuStatusInfo() {
        return bbuStatusInfo;
    }

    public void setBbuStatusInfo(String bbuStatusInfo) {
        this.bbuStatusInfo = bbuStatusInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isMonitored() {
        return monitored;
    }

    public void setMonitored(boolean monitored) {
        this.monitored = monitored;
    }

    public boolean isBBUMonitored() {
        return BBUMonitored;
    }

    public void setBBUMonitored(boolean aBBUMonitored) {
        BBUMonitored = aBBUMonitored;
    }

    /**
     * The BBU (or CacheVault) health as an ExitCodeEnum value: OK when it is Optimal or absent,
     * CRITICAL when it has failed, WARNING in any other state (degraded, learning, charging...).
     */
    public int getBbuStatus() {
        // Absence wins over any state text, so an absent BBU with a leftover failure text still
        // reads OK.
        if (ABSENT.equalsIgnoreCase(bbu)) {
            return ExitCodeEnum.OK.getValue();
        }
        // A null state becomes "", which is neither optimal nor contains fail, so it gives
        // WARNING.
        String status = bbuStatusInfo == null ? "" : bbuStatusInfo.toLowerCase(Locale.ENGLISH);
        // An exact match after lower-casing: "OPTIMAL" is OK, but any extra text falls through.
        if (status.equals("optimal")) {
            return ExitCodeEnum.OK.getValue();
        }
        // A substring match, so "Failed" and "Fail" both give CRITICAL.
        if (status.contains("fail")) {
            return ExitCodeEnum.CRITICAL.getValue();
        }
        return ExitCodeEnum.WARNING.getValue();
    }

    /**
     * The BBU's notification text, e.g. "RAID Adapter 0(...) - BBU is Degraded"; an absent BBU
     * reads "is Absent".
     */
    public String getBbuStatusInfoMsg(String aSensorName) {
        // Falls back to the presence text only when the state is null or empty; if both are null,
        // String.format prints "null".
        boolean noStatus = bbuStatusInfo == null || bbuStatusInfo.isEmpty();
        return String.format("%s is %s", aSensorName, noStatus ? bbu : bbuStatusInfo);
    }
}
