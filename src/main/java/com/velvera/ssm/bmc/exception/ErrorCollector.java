package com.velvera.ssm.bmc.exception;

/**
 * Collects, per command class, why the command could not run on a BMC.
 */
public class ErrorCollector extends com.velvera.ssm.exception.ErrorCollector<Class<?>> {
}
