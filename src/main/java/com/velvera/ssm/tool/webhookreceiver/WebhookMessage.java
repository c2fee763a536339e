/*
 * Plain mutable holder pairing a webhook message string with the sender's IP address and a BMC MAC
 * string; all three start null until set.
 */
package com.velvera.ssm.tool.webhookreceiver;

public class WebhookMessage {
    private String remoteIpAddress;
    private String message;
    private String bmcMac;

    public String getRemoteIpAddress() {
        return this.remoteIpAddress;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Stores the value without checks, so null or blank input is kept as given.
     */
    public void setRemoteIpAddress(String msg) {
        this.remoteIpAddress = msg;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public String getBmcMac() {
        return this.bmcMac;
    }

    public void setBmcMac(String bmcMac) {
        this.bmcMac = bmcMac;
    }
}
