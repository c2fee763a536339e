/*
 * Loads ScreenCaptureCommand.properties from the classpath relative to IPMIScreenCaptureCommand
 * once, at class initialization, and exposes its decoded KEY value as ARG_PASS.
 */
package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.command.oem.IPMIScreenCaptureCommand;

import java.io.IOException;
import java.util.Properties;

public final class ScreenCaptureToken {
    private static final String KEY_PROPERTY = "KEY";

    private ScreenCaptureToken() {}

    /**
     * Runs during static initialization; an IOException becomes UnhandledException, which surfaces
     * as ExceptionInInitializerError on first use. The file name is a compile-time constant, so
     * its later declaration does not leave it null here.
     */
    public static final String ARG_PASS = EncryptorUtil.decode(readKeyProperties().getProperty(KEY_PROPERTY));
    private static final String SCREEN_CAPTURE_COMMAND_PROPERTIES = "ScreenCaptureCommand.properties";

    private static Properties readKeyProperties() {
        try {
            return FileUtil.loadPropertiesFromClasspath(IPMIScreenCaptureCommand.class, SCREEN_CAPTURE_COMMAND_PROPERTIES);
        } catch (IOException ex) {
            throw new UnhandledException(ex);
        }
    }
}
