/*
 * Has a single abstract method, so a lambda can implement it.
 */
package com.velvera.ssm.exception;

/**
 * An exception that has its own text for the log.
 */
public interface GetLogMessageAware {

    String getLogMessage();
}
