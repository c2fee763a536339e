/*
 * Callers set arguments, call execute, then pass the output back to parse, optionally with a
 * strategy; single shell commands reject add and remove, and composites reject setArgument.
 */
package com.velvera.ssm.sysinfo.command;

/**
 * A command that reads system information and parses its output.
 */
public interface ICommand {

    /**
     * @param aArgs values of $ARG1$, $ARG2$... in the command
     */
    void setArgument(String... aArgs);

    /**
     * Adds a command to a composite command.
     */
    boolean add(ICommand aCommand);

    /**
     * Removes a child from a composite; AbstractShellCommand throws instead.
     */
    boolean remove(ICommand aCommand);

    /**
     * @return the command line with the arguments put in
     */
    String getCommand();

    /**
     * @return the output of the command
     */
    String execute();

    /**
     * @return the value parsed from the output
     */
    Object parse(String aContent);

    /**
     * @return the value the strategy parses from the output; the command's own parsing when the
     *         strategy is null
     */
    Object parse(String aContent, IParseStrategy aStrategy);
}
