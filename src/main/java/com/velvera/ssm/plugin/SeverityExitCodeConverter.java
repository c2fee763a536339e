/*
 * Static mapper from a sensor severity to an exit code; SensorChecker applies it to the worst
 * severity it finds.
 */
package com.velvera.ssm.plugin;

/**
 * Maps a sensor severity to the plugin exit code.
 */
public final class SeverityExitCodeConverter {

    private SeverityExitCodeConverter() {
    }

    /** INFO is OK, WARNING is WARNING, ERROR is CRITICAL; no severity is UNKNOWN. */
    public static ExitCodeEnum convert(SeverityEnum aSeverity) {
        if (aSeverity == null) {
            return ExitCodeEnum.UNKNOWN;
        }
        switch (aSeverity) {
            case INFO:
                return ExitCodeEnum.OK;
            case WARNING:
                return ExitCodeEnum.WARNING;
            // ERROR lands here, as would any constant added later.
            default:
                return ExitCodeEnum.CRITICAL;
        }
    }
}
