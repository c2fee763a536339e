/*
 * Two-valued host state; valueOf(int) sits beside the generated lookup by name and takes a raw
 * exit code.
 */
package com.velvera.ssm.plugin;

/**
 * Host state derived from a host check's exit code: OK and WARNING mean the host is up,
 * CRITICAL and UNKNOWN that it is down.
 */
public enum HostStateEnum {
    UP,
    DOWN;

    /**
     * @param aExitCode the exit code value (0 OK, 1 WARNING, 2 CRITICAL, 3 UNKNOWN)
     */
    public static HostStateEnum valueOf(int aExitCode) {
        // Any code other than 0 or 1, such as 5, gives DOWN.
        return (aExitCode == 0 || aExitCode == 1) ? UP : DOWN;
    }
}
