/*
 * Contract for one BIOS flash run: flashBIOS performs it, getFlashStatusResult reports the text so
 * far, and the listeners receive command output.
 */
package com.velvera.ssm.dao.bios;

import com.velvera.ssm.dao.bios.exception.FlashBIOSInternalException;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.tasks.ICmdStatusListener;

import java.util.List;

public interface IFlashBIOS {

    public String flashBIOS(FlashOption option) throws FlashBIOSInternalException;
    
    /**
     * Get flash status.
     */
    public String getFlashStatusResult();

    public void addCmdStateListeners(List<ICmdStatusListener> aListeners);

    /**
     * Implementations report that a manual reboot is needed unless they override this.
     */
    default boolean isManuallyRebootRequired() {
        return true;
    }
}
