/*
 * A BMC command that unmounts the virtual media using workingDir and returns a plugin state.
 */
package com.velvera.ssm.bmc.vm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.plugin.IPluginState;

/**
 * Unmounts the virtual media.
 */
public interface UnmountIsoCommand extends BMCCommand {
    IPluginState unmountIso(String workingDir);
}
