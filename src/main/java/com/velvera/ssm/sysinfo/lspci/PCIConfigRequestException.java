/*
 * Checked exception carrying only a message, with no cause, for a PCI id lookup that finds no
 * entry.
 */
package com.velvera.ssm.sysinfo.lspci;

/**
 * Thrown when a PCI device's ids are not in the pci.ids database.
 */
public class PCIConfigRequestException extends Exception {

    private static final long serialVersionUID = -4658236306524581712L;

    public PCIConfigRequestException(String aMessage) {
        super(aMessage);
    }
}
