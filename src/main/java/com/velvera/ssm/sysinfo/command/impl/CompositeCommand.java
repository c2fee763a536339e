/*
 * Each child is wrapped in a shell group, the groups are joined with a marker echo, and the whole
 * line runs as one /bin/sh -c process. parse splits the output at marker lines and gives each
 * piece to the child at the same position, so the order of add calls decides which output each
 * child sees. Children must get their arguments before getCommand, since this class takes none
 * itself.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the added commands in one shell, in add order, with a marker line between their outputs.
 * The next command runs only when the one before succeeded, so a failure gives fewer results.
 */
public class CompositeCommand implements ICommand {

    /**
     * Must never appear as a whole line in a child's output, or parse would split there and hand
     * later outputs to the wrong child.
     */
    protected static final String SEPARATOR = "==SYSINFO-NEXT==";

    private final List<ICommand> mCommands = new ArrayList<ICommand>();

    /**
     * @return the shell text put between two commands
     */
    protected String getJoiner() {
        return " && echo " + SEPARATOR + " && ";
    }

    @Override
    public void setArgument(String... aArgs) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public boolean add(ICommand aCommand) {
        return mCommands.add(aCommand);
    }

    @Override
    public boolean remove(ICommand aCommand) {
        return mCommands.remove(aCommand);
    }

    @Override
    public String getCommand() {
        List<String> lines = new ArrayList<String>();
        for (ICommand command : mCommands) {
            // The braces make a child's pipeline or || bind before the joiner, e.g. "{ a || b ;
            // }".
            lines.add("{ " + command.getCommand() + " ; }");
        }
        // With one child there is no marker; with none the line is empty.
        return String.join(getJoiner(), lines);
    }

    @Override
    public String execute() {
        return CommandShell.execute(new String[] {"/bin/sh", "-c", getCommand()});
    }

    /**
     * @return a List&lt;Object&gt; with each command's parsed output, in add order
     */
    @Override
    public Object parse(String aContent) {
        List<StringBuilder> outputs = new ArrayList<StringBuilder>();
        // A buffer exists before any marker, so the first child's output lands in piece 0.
        outputs.add(new StringBuilder());
        for (String line : StringUtil.splitToLines(null == aContent ? "" : aContent)) {
            if (SEPARATOR.equals(line.trim())) {
                outputs.add(new StringBuilder());
            } else {
                outputs.get(outputs.size() - 1).append(line).append('\n');
            }
        }

        List<Object> result = new ArrayList<Object>();
        // Stops at the shorter list: when a failing child stops the chain, fewer markers print and
        // the later children get no result; extra pieces are ignored.
        for (int i = 0; i < outputs.size() && i < mCommands.size(); i++) {
            result.add(mCommands.get(i).parse(outputs.get(i).toString()));
        }
        return result;
    }

    @Override
    public Object parse(String aContent, IParseStrategy aStrategy) {
        if (null == aStrategy) {
            return parse(aContent);
        }
        // Unlike AbstractShellCommand, no arguments go to the strategy, and it gets the whole
        // unsplit output.
        return aStrategy.parse(aContent);
    }
}
