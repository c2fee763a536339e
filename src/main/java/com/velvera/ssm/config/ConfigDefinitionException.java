/*
 * Checked exception that keeps the failure behind an unreadable configuration as its cause;
 * SSMAgentConfigFactory raises it when the file cannot be read.
 */
package com.velvera.ssm.config;

/**
 * Thrown when a configuration cannot be read at all, as opposed to the format errors of single
 * lines, which go to the error collector.
 */
public class ConfigDefinitionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigDefinitionException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
