/*
 * Creates an IFlashBIOS for the given options, or fails with CreateFlashBIOSException.
 */
package com.velvera.ssm.dao.bios;

import com.velvera.ssm.dao.bios.exception.CreateFlashBIOSException;
import com.velvera.ssm.dao.bios.internal.FlashOption;

public interface IFlashBIOSFactory {

    IFlashBIOS createFlashBIOS(FlashOption option) throws CreateFlashBIOSException;
}
