/*
 * Broadcasts a message by running the platform's broadcast command through PluginInvocater. It
 * logs the exit code and catches failures itself, so nothing is thrown to the caller.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells the users signed in at this machine's terminals a message (wall; msg on Windows).
 */
public class TerminalNotifier {

    private static Logger logger = LoggerFactory.getLogger(TerminalNotifier.class);

    public void notify(String aMessage) {
        // The message is passed as a single argument, so spaces in it need no quoting. A null
        // message makes List.of throw.
        List<String> cmd = PlatformUtil.isWindows() ? List.of("msg", "*", aMessage) : List.of("wall", aMessage);
        try {
            IPluginState state = PluginInvocater.execute(cmd);
            logger.debug("{}: {}", cmd.get(0), state.getExitCode());
        } catch (PluginExecutionException e) {
            // A failure is only logged, so callers cannot tell whether anyone received the
            // message.
            logger.warn("Unable to notify the terminals", e);
        }
    }
}
