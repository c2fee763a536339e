package com.velvera.ssm.plugin;

/**
 * Anything that reports a plugin exit code.
 */
public interface IExitCodeReturn {

    /** The exit code, mapped to the plugin codes. */
    ExitCodeEnum getExitCode();

    /** The exit status as the program returned it. */
    int getRawExitCode();
}
