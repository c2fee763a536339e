/*
 * The base failure for BMC requests. It can be tied to the BMC the request targeted so that log
 * lines name its IP, and subclasses fix the message while keeping the cause.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.exception.GetLogMessageAware;

/**
 * Thrown when a request to the BMC fails or the BMC answers something unexpected.
 */
public class BMCCommandRequestException extends Exception implements GetLogMessageAware {
    private static final long serialVersionUID = 1L;

    /**
     * The BMC the request went to; null when unknown.
     */
    private final BmcInterfaceConfig bmcConfig;

    /**
     * The constructors without a config leave bmcConfig null, so getLogMessage prints no IP.
     */
    public BMCCommandRequestException(String message) {
        this(null, message, null);
    }

    public BMCCommandRequestException(String message, Throwable cause) {
        this(null, message, cause);
    }

    public BMCCommandRequestException(Throwable cause) {
        // With only a cause, Throwable uses the cause's toString as the message, and no BMC is
        // attached.
        super(cause);
        this.bmcConfig = null;
    }

    public BMCCommandRequestException(BmcInterfaceConfig bmcConfig, String message) {
        this(bmcConfig, message, null);
    }

    public BMCCommandRequestException(BmcInterfaceConfig bmcConfig, String message, Throwable cause) {
        super(message, cause);
        this.bmcConfig = bmcConfig;
    }

    /**
     * Returns e itself when it is a BMCCommandRequestException, else wraps it with its message.
     */
    public static BMCCommandRequestException as(BmcInterfaceConfig bmcConfig, Throwable e) {
        // An existing instance is returned unchanged and keeps its own bmcConfig, even when a
        // different one is passed here. A null e fails on getMessage.
        if (e instanceof BMCCommandRequestException) {
            return (BMCCommandRequestException) e;
        }
        return new BMCCommandRequestException(bmcConfig, e.getMessage(), e);
    }

    /**
     * The message with the BMC's IP in front, for the log.
     */
    @Override
    public String getLogMessage() {
        if (bmcConfig == null || bmcConfig.getIp() == null) {
            return getMessage();
        }
        // For example, IP a and message m give the log line "[a] m".
        return "[" + bmcConfig.getIp() + "] " + getMessage();
    }
}
