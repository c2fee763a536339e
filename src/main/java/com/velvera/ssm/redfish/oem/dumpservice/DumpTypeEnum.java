/*
 * Dump types with the exact strings sent as DumpType and matched against an ActionInfo's allowed
 * values; HOST_DUMP's value contains a space.
 */
package com.velvera.ssm.redfish.oem.dumpservice;

public enum DumpTypeEnum {
    HOST_DUMP("Host Dump"),
    HOST_CRASH_DUMP("HostCrashDump"),
    HGX_LOG_DUMP("HGXLogDump"),
    MI300X_ALL_LOGS("MI300XAllLogs"),
    SCREEN_CAPTURE("ScreenCapture");

    private final String value;

    DumpTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
