/*
 * Checks, starts and stops an OS service by running command-line tools through PluginInvocater: sc
 * on Windows and systemctl elsewhere. Every call goes through run, which turns an execution
 * failure into a CRITICAL state, so none of these methods throws for a failed command. On Windows
 * the state is read from the text of sc query; on Linux it comes from the exit code of systemctl.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.util.Arrays;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queries, starts and stops OS services: systemd on Linux, the service control manager on
 * Windows.
 */
public final class ServiceUtil {

    private static Logger logger = LoggerFactory.getLogger(ServiceUtil.class);

    private ServiceUtil() {
    }

    public static boolean isServiceStartup(String aServiceName) {
        if (PlatformUtil.isWindows()) {
            // A state text with neither RUNNING nor STOPPED, as for a pending service, makes both
            // this method and isServiceStopped return false.
            return query(aServiceName).contains("RUNNING");
        }
        // With --quiet, systemctl prints nothing, so the answer is only the exit code, which must
        // map to OK.
        return run("systemctl", "is-active", "--quiet", aServiceName).getExitCode() == ExitCodeEnum.OK;
    }

    public static boolean isServiceStopped(String aServiceName) {
        if (PlatformUtil.isWindows()) {
            return query(aServiceName).contains("STOPPED");
        }
        // On Linux, stopped means not active, so failed or unknown units also count as stopped.
        return !isServiceStartup(aServiceName);
    }

    public static void startService(String aServiceName) {
        if (PlatformUtil.isWindows()) {
            // The returned state is ignored; a failure is only logged inside run.
            run("sc", "start", aServiceName);
        } else {
            run("systemctl", "start", aServiceName);
        }
    }

    public static void stopService(String aServiceName) {
        if (PlatformUtil.isWindows()) {
            run("sc", "stop", aServiceName);
        } else {
            run("systemctl", "stop", aServiceName);
        }
    }

    private static String query(String aServiceName) {
        // Uppercased with a fixed locale so the contains checks match whatever the case of sc's
        // output and whatever the default locale.
        return run("sc", "query", aServiceName).getSummary().toUpperCase(Locale.ENGLISH);
    }

    private static IPluginState run(String... aCommand) {
        try {
            return PluginInvocater.execute(Arrays.asList(aCommand), false);
        } catch (PluginExecutionException e) {
            logger.warn("{} failed", Arrays.toString(aCommand), e);
            // The failure's message becomes the summary text, and the CRITICAL code makes the
            // Linux check read as not active.
            IPluginState state = IPluginState.create(e.getMessage());
            state.setExitCode(ExitCodeEnum.CRITICAL);
            return state;
        }
    }
}
