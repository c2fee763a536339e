/*
 * Unchecked exception for runs that cannot be carried out. As a RuntimeException it needs no
 * throws clause, and the two-argument form keeps the cause.
 */
package com.velvera.ssm.plugin;

/**
 * A plugin or command could not be executed.
 */
public class PluginExecutionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PluginExecutionException(String aMessage) {
        super(aMessage);
    }

    public PluginExecutionException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
