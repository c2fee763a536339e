/*
 * Pairs an error message with its level; toString renders them as "ERROR: message", the form that
 * ErrorCollector.print joins.
 */
package com.velvera.ssm.config.parser;

/**
 * One error found in a configuration.
 */
public class ConfigParseError {

    public enum ErrorLevel {
        ERROR
    }

    private final String mMessage;
    private final ErrorLevel mLevel;

    public ConfigParseError(String aMessage, ErrorLevel aLevel) {
        mMessage = aMessage;
        mLevel = aLevel;
    }

    @Override
    public String toString() {
        return mLevel + ": " + mMessage;
    }
}
