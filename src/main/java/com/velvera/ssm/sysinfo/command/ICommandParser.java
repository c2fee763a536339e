/*
 * Pairs a command text and description with a parser into rows.
 */
package com.velvera.ssm.sysinfo.command;

/**
 * Builds the records of an element from the output of a command.
 */
public interface ICommandParser {

    String[][] execute(String aContent);

    String getCommand();

    String getDescription();
}
