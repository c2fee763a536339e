/*
 * Strips the running Log4j 2 configuration down to HA logging. removeAllLoggers closes the
 * managers of every stream-based appender except HA_LOGFILE and STDOUT. It then drops every logger
 * config except the two HA names and detaches other stream appenders from the loggers that remain.
 * Finally it silences the root logger and calls updateLoggers so that live loggers adopt the
 * result. reconfigureContext reloads the context's configuration. Every method works on the same
 * LoggerContext returned by LogManager.getContext(false).
 */
package com.velvera.ssm.ha;

import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractOutputStreamAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

/**
 * This class provide several static methods for Log4j configuration.
 */
public class Log4jConfigUtil {
    private static final String STDOUT_APPENDER_NAME = "STDOUT";
    private static final String HA_LOGFILE_APPENDER_NAME = "HA_LOGFILE";
    private Log4jConfigUtil() {

    }
    private static final List<String> EXCLUDE_APPENDERS = List.of(HA_LOGFILE_APPENDER_NAME, STDOUT_APPENDER_NAME);
    private static final String HA_LOGGER_NAME = "com.velvera.ssm.ha";
    private static final String HA_REST_LOGGER_NAME = "com.velvera.ssm.ha.rest.haconfig";
    private static final List<String> EXCLUDE_LOGGERS = List.of(HA_LOGGER_NAME, HA_REST_LOGGER_NAME);

    /**
     * Closes each appender's manager, which owns the underlying stream, rather than removing the
     * appender, so the appender objects stay in the configuration map.
     */
    private static void closeAllAppenders(LoggerContext context) {
        context
                .getConfiguration()
                .getAppenders().values().stream()
                .filter(Log4jConfigUtil::isOutputStreamAppender)
                .filter(Log4jConfigUtil::isNotExcludedAppender)
                .map(appender -> (AbstractOutputStreamAppender<?>) appender)
                .forEach(Log4jConfigUtil::closeAppenderManager);
    }

    private static void closeAppenderManager(AbstractOutputStreamAppender<?> outputStreamAppender) {
        outputStreamAppender.getManager().close();
    }

    private static boolean isOutputStreamAppender(Object appender) {
        return appender instanceof AbstractOutputStreamAppender<?>;
    }

    private static boolean isNotExcludedAppender(Appender appender) {
        return !EXCLUDE_APPENDERS.contains(appender.getName());
    }

    /**
     * Closes all output stream-based appenders and removes all loggers from Log4j context.
     * Excludes the "HA_LOGFILE" and "STDOUT" appenders and the HA loggers from removal.
     */
    public static void removeAllLoggers() {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // Runs first, while every appender is still listed in the configuration; the later steps
        // only detach references.
        closeAllAppenders(context);
        removeNonExcludedLoggers(context);
        // The kept HA loggers may still reference other stream-based appenders, which this step
        // detaches; non-stream appenders stay attached.
        removeAppendersFromRemainingLoggers(context);
        disableRootLogger(context);
        // Without this, existing Logger instances keep using their old logger configs.
        context.updateLoggers();
    }

    public static void reconfigureContext() {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        context.reconfigure();
    }

    private static void removeNonExcludedLoggers(LoggerContext context) {
        // Names are gathered into a list first, so the configuration's logger map is not modified
        // while it is being streamed.
        List<String> loggersToRemove = context.getConfiguration().getLoggers().keySet()
                .stream().filter(Log4jConfigUtil::isNotExcludedLogger).toList();
        loggersToRemove.forEach(loggerName -> context.getConfiguration().removeLogger(loggerName));
    }

    private static boolean isNotExcludedLogger(String loggerName) {
        return !EXCLUDE_LOGGERS.contains(loggerName);
    }

    private static void removeAppendersFromRemainingLoggers(LoggerContext context) {
        context.getConfiguration().getLoggers()
                .values().forEach(loggerConfig -> loggerConfig.getAppenders().values()
                        .stream()
                        .filter(Log4jConfigUtil::isOutputStreamAppender)
                        .filter(Log4jConfigUtil::isNotExcludedAppender)
                        .forEach(appender -> loggerConfig.removeAppender(appender.getName())));
    }
    /**
     * Sets the root level to OFF and removes every root appender, including HA_LOGFILE and STDOUT.
     * As a result only the kept HA loggers' own appenders still receive output.
     */
    private static void disableRootLogger(LoggerContext context) {
        Configuration config = context.getConfiguration();
        LoggerConfig rootLogger = config.getRootLogger();
        rootLogger.setLevel(Level.OFF);
        rootLogger.getAppenders().keySet()
                .forEach(rootLogger::removeAppender);
    }
}
