/*
 * Mutable holder for one Node Manager self test outcome: the major and minor codes kept as
 * strings, a readable message and a ResultStatusEnum status. Every field is null until its setter
 * runs, and no setter checks the codes against the message or the status.
 */
package com.velvera.ssm.ipmi.nm;

/**
 * The Node Manager self test: its major and minor codes and their meaning.
 */
public class SelftestResultBean {
    private String majorCode;
    private String minorCode;
    private String resultMessage;
    private ResultStatusEnum resultStatus;

    public String getMajorCode() {
        return majorCode;
    }

    public void setMajorCode(String majorCode) {
        this.majorCode = majorCode;
    }

    public String getMinorCode() {
        return minorCode;
    }

    public void setMinorCode(String minorCode) {
        this.minorCode = minorCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public ResultStatusEnum getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(ResultStatusEnum resultStatus) {
        this.resultStatus = resultStatus;
    }
}
