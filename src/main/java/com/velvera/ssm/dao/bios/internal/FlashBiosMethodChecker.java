/*
 * Declares the contract for choosing how a BIOS flash is carried out for a given flash option.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.dao.bios.exception.CreateFlashBIOSException;

public interface FlashBiosMethodChecker {
    FlashBiosMethodEnum checkFlashBiosMethod(FlashOption flashOption) throws CreateFlashBIOSException;
}
