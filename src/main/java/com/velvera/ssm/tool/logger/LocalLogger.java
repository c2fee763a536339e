/*
 * Parses the arguments with commons-cli against getOptions and turns the id and level into ints.
 * It hands them, with the message and source, to the one SyslogLogger held per instance, and
 * returns that logger's state unchanged. Parse and number errors return before the log call.
 */
package com.velvera.ssm.tool.logger;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Command front end of the local event log: "-i id -s source -m message -l severity" (0 information,
 * 1 critical) goes to the system log through SyslogLogger. Bad input comes back as CRITICAL.
 */
public class LocalLogger implements IEmbeddedJava {
    private final ILogger mLogger = new SyslogLogger();

    @Override
    public IPluginState execute(String[] args) {
        CommandLine cl;
        try {
            // A missing -i, -s or -m fails here as a ParseException, whose text becomes the
            // CRITICAL message.
            cl = new BasicParser().parse(getOptions(), args);
        } catch (ParseException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
        int id;
        int severity;
        try {
            id = Integer.parseInt(cl.getOptionValue('i'));
            // Without -l the level is 0. Other integers, such as 2, are passed on unchecked.
            severity = Integer.parseInt(cl.getOptionValue('l', "0"));
        } catch (NumberFormatException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Event id and level must be integers.");
        }
        return mLogger.log(id, cl.getOptionValue('m'), cl.getOptionValue('s'), severity);
    }

    public static Options getOptions() {
        Options options = new Options();
        Option id = new Option("i", "id", true, "Event id");
        id.setRequired(true);
        options.addOption(id);
        Option source = new Option("s", "source", true, "Event source");
        source.setRequired(true);
        options.addOption(source);
        Option msg = new Option("m", "msg", true, "Message");
        msg.setRequired(true);
        options.addOption(msg);
        // The level has no default in the option itself; execute supplies "0" when it is absent.
        options.addOption(new Option("l", "level", true, "<Optional> Severity: 0 information, 1 critical"));
        return options;
    }
}
