/*
 * The PCI device and vendor IDs as text, plus their raw bytes.
 */
package com.velvera.ssm.bmc.diag;

/**
 * The PCI IDs of a network device.
 */
public interface IEthPCIInfo {
    String getDev();

    String getVendor();

    byte[] toRaws();
}
