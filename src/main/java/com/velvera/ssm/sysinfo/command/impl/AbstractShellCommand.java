/*
 * Subclasses supply only the command line and parse. This base stores the arguments, runs the line
 * through CommandShell and sends parse to a strategy when one is given. The line is rebuilt from
 * the stored arguments on every getCommand call, so setArgument must come first.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

/**
 * A single command line run by /bin/sh, built from the arguments given by setArgument.
 */
public abstract class AbstractShellCommand implements ICommand {

    /**
     * Starts empty, so getArgument returns "" before setArgument is called.
     */
    private String[] mArgs = new String[] {};

    /**
     * @return the command line, built with getArgument
     */
    protected abstract String getCommandLine();

    /**
     * @return the argument at the position, or "" when there is none
     */
    protected String getArgument(int aIndex) {
        // With arguments {"sda"}, getArgument(0) gives "sda" and getArgument(1) gives "" instead
        // of throwing.
        return (aIndex < mArgs.length && null != mArgs[aIndex]) ? mArgs[aIndex] : "";
    }

    @Override
    public void setArgument(String... aArgs) {
        // The array is kept as given, not copied; it must not be null, because getArgument reads
        // its length.
        mArgs = aArgs;
    }

    @Override
    public boolean add(ICommand aCommand) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public boolean remove(ICommand aCommand) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public String getCommand() {
        return getCommandLine();
    }

    @Override
    public String execute() {
        return CommandShell.execute(new String[] {"/bin/sh", "-c", getCommand()});
    }

    @Override
    public Object parse(String aContent, IParseStrategy aStrategy) {
        if (null == aStrategy) {
            return parse(aContent);
        }
        // The strategy gets the same arguments as the command line, so it can parse by the same
        // disk or interface name.
        aStrategy.setArgument(mArgs);
        return aStrategy.parse(aContent);
    }

    /**
     * @return the output without surrounding white space, or "" for null
     */
    protected static String trim(String aContent) {
        return null == aContent ? "" : aContent.trim();
    }
}
