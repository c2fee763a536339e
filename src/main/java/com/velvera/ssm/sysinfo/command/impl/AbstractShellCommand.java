package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

/**
 * A single command line run by /bin/sh; $ARG1$, $ARG2$... are replaced by the arguments.
 */
public abstract class AbstractShellCommand implements ICommand {

    private String[] mArgs = new String[] {};

    /**
     * @return the command line before the arguments are put in
     */
    protected abstract String getCommandLine();

    @Override
    public void setArgument(String... aArgs) {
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
        return MacroUtil.replaceArgumentMacros(getCommandLine(), mArgs);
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
