/*
 * Has just two values: GPU, and UNKNOWN for any device not classed as a GPU.
 */
package com.velvera.ssm.redfish.pciedevice;

/**
 * The kind of a PCIe device, judged from its id in the PCIeDevices collection.
 */
public enum PcieEnum {
    GPU,
    UNKNOWN
}
