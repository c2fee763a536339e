/*
 * Adds an address to a Linux network interface by running "ip addr add" through /bin/sh -c, and
 * turns a non-OK exit code into SetLinuxIpAddrFailedException carrying the command output.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.util.Arrays;

public class LinuxIpAddrSetter {
    private static final String ADD_IP_CMD_PATTERN = "ip addr add %s dev %s";

    public void executeSetIpCmd(final String ipWithMask, final String network)
            throws SetLinuxIpAddrFailedException {
        IPluginState state = PluginInvocater.execute(Arrays.asList(
                "/bin/sh",//Command
                "-c",//Parameter
                String.format(ADD_IP_CMD_PATTERN, shellQuote(ipWithMask), shellQuote(network))));
        if (state.getExitCode() != ExitCodeEnum.OK) {
            throw new SetLinuxIpAddrFailedException(state.getOutputData());
        }
    }

    // Wraps a value in single quotes so the shell treats it as one literal argument.
    private static String shellQuote(final String value) {
        // Each embedded quote becomes '\'' (close, escaped quote, reopen), so a'b becomes
        // 'a'\''b'; a null becomes the literal 'null' through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
