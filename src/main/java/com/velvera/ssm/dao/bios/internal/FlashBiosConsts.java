/*
 * Holds the shared failure message text for BIOS flashing; it cannot be instantiated.
 */
package com.velvera.ssm.dao.bios.internal;

public class FlashBiosConsts {
    public static final String FLASH_FAILED_MSG = "Flash BIOS failed.";

    private FlashBiosConsts() {
    }
}
