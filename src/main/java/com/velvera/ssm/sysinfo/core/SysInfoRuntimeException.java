/*
 * Unchecked exception for misuse, such as an element bean that reflection can not build.
 */
package com.velvera.ssm.sysinfo.core;

/**
 * Thrown when a system information command is used wrongly.
 */
public class SysInfoRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -3722806441391530913L;

    public SysInfoRuntimeException(String aMessage) {
        super(aMessage);
    }
}
