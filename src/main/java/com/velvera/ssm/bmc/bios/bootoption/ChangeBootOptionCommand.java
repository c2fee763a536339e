/*
 * The command contract for setting the next boot device through the BMC.
 */
package com.velvera.ssm.bmc.bios.bootoption;

import com.velvera.ssm.bmc.BMCCommand;

/**
 * Changes the device the system boots from next.
 */
public interface ChangeBootOptionCommand extends BMCCommand {
    /**
     * Declares Exception, so callers must catch broadly.
     */
    void changeBootOption(BootOption bootOption, String deployDir, String workingDir) throws Exception;
}
