/*
 * Dump operations a service supports, gathered into a set by the capability check.
 */
package com.velvera.ssm.redfish.oem.dumpservice;

public enum DumpCapability {
    GENERATE,
    COLLECT,
    DOWNLOAD,
}
