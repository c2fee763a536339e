/*
 * A BMC command that mounts an ISO image from an HTTP URL with the given credentials and returns a
 * plugin state.
 */
package com.velvera.ssm.bmc.vm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.plugin.IPluginState;

/**
 * Mounts an ISO image from an HTTP server as virtual media.
 */
public interface MountIsoCommand extends BMCCommand {
    IPluginState mountIso(String httpUrl, String httpUser, String httpPasswd, String workingDir);
}
