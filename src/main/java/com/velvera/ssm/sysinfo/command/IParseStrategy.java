/*
 * AbstractShellCommand hands its own arguments to setArgument before calling parse.
 */
package com.velvera.ssm.sysinfo.command;

/**
 * Another way to parse a command's output.
 */
public interface IParseStrategy {

    void setArgument(String... aArgs);

    Object parse(String aContent);
}
