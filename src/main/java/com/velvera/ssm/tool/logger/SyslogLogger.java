/*
 * Writes an event to the system log by running the external logger command, and reports the
 * outcome as a plugin state. The command gets a local0 facility, a priority taken from the
 * severity and a tag taken from the source. An unknown severity or any thrown exception becomes a
 * CRITICAL state rather than propagating.
 */
package com.velvera.ssm.tool.logger;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.List;

public class SyslogLogger implements ILogger {
    private static final String MESSAGE_PATTERN = "EventId: %d %s";

    enum SeverityLevel {
        INFO("info"),
        CRIT("crit");

        private String mName = null;
        SeverityLevel(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        /**
         * Maps a number by declaration order: 0 gives INFO, 1 gives CRIT, and any other value
         * returns null.
         */
        public static SeverityLevel valueOf(int severity) {
            for (SeverityLevel level : SeverityLevel.values()) {
                if (level.ordinal() == severity) {
                    return level;
                }
            }

            return null;
        }
    }

    @Override
    public IPluginState log(int id, String message, String source, int severity) {
        try {
            // Prefixes the event id, e.g. id 7 and "disk full" become "EventId: 7 disk full".
            message = String.format(MESSAGE_PATTERN, id, message);
            SeverityLevel level = SeverityLevel.valueOf(severity);
            if (level == null)
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid severity value.");

            // For example, severity 1 gives the facility "local0.crit".
            String facility = "local0." + level.getName();
            // Spaces in the source become underscores so the tag stays one word. A null source
            // throws here and is turned into a CRITICAL state by the catch below.
            String tag = source.replace(' ', '_');
            List<String> cmd = List.of("logger", "-p", facility, "-t", tag, message);
            return PluginInvocater.execute(cmd);
        } catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }
}
