/*
 * Runs an external program named on the command line as a child process and reports its result as
 * a plugin state. execute validates the -executable value, prefixes it with the SD5_HOME_EXETERNAL
 * folder and checks that the file exists. It then appends the -args tokens and hands the list to
 * PluginInvocater, with or without a timeout. getOptions declares the three options execute reads,
 * and getConfigArray emits a single JSON service definition.
 */
package com.velvera.ssm.agent.plugin.executable;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.SD5RebrandingUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A plugin to execute an external program as a new process
 */
public class ExecutablePlugin implements IPlugin {

    private static Logger logger = LoggerFactory.getLogger(ExecutablePlugin.class);

    /**
     * Constructor
     */
    public ExecutablePlugin() {
    }

    @Override
    public IPluginState execute(IPluginExecutionContext aPEC) {
        CommandLine cl = aPEC.getCommandLine();
        // A missing -executable value ends here with CRITICAL, and the message then reads
        // "-executable null".
        String exec = cl.getOptionValue("executable");
        if (null == exec) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid format: -executable " + exec);
        }

        // Any value containing ".." is refused, so the joined path cannot climb above the
        // SD5_HOME_EXETERNAL folder prefix.
        if (exec.contains("..")) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid format: -executable " + exec);
        }

        // The match is case-insensitive and anywhere in the value, so "bin/MyJavaTool" is refused
        // as well as "java".
        if (exec.toLowerCase().contains("java")) {
            StringBuilder msgSb = new StringBuilder();
            msgSb.append("The Java program path \"").append(exec).append("\" is not allowed to execute this script.");
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,msgSb.toString());
        }

        // Plain concatenation: the value is treated as a path relative to the folder prefix, and
        // no separator is added here.
        String execution = Consts.SD5_HOME_EXETERNAL + exec;
        if (!FileUtil.isExist(execution)) {
            StringBuilder msgSb = new StringBuilder();
            msgSb.append("Cannot execute the command: \"").append(exec).append("\".").append(System.lineSeparator());
            msgSb.append("Please check if the file is located in the ").append(SD5RebrandingUtil.getProductShortName()).append(" folder.");
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msgSb.toString());
        }

        String arg = null;
        // -1 marks "no timeout". strToInt also returns -1 for an unparsable -t value, so "-t abc"
        // falls back to the untimed call.
        int timeout = -1;
        if (cl.hasOption('a')) {
            arg = cl.getOptionValue("args");
        }

        if (cl.hasOption('t')) {
            timeout = strToInt(cl.getOptionValue('t'));
        }

        logger.debug("executable = {}, args = {}, timeout ={}", execution, arg, timeout);

        List<String> vParts = new ArrayList<String>();
        List<String> list = null;

        // The program path is always the first element. It is followed by the -args tokens, split
        // on spaces with the single quote passed as the quote character.
        vParts.add(execution);
        if (null != arg) {
            list = StringUtil.splitCommand(arg, ' ', '\'', false);
            logger.debug("list.size() = {}", list.size());
            vParts.addAll(list);
        }
        try {
            if (-1 == timeout) {
                return PluginInvocater.execute(vParts);
            }
            else {
                return PluginInvocater.execute(vParts, timeout);
            }
        } catch (PluginExecutionException e) {
            // Launch failures become a CRITICAL state that carries the exception text, instead of
            // propagating to the caller.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
        }

    }

    @Override
    public Options getOptions() {
        Options options = new Options();
        options.addOption("e", "executable", true, "executable file");
        options.addOption("a", "args", true, "args information");
        options.addOption("t", "timeout", true, "Execution timeout");

        return options;
    }

    /**
     * Returns -1 after logging a NumberFormatException, so a literal "-1" argument cannot be told
     * apart from that failure.
     */
    private static int strToInt(String aStr) {
        int result = -1;
        try {
            result = Integer.parseInt(aStr);
        }
        catch (NumberFormatException e) {
            logger.error("Incorrect command line arguments supplied: timeout = " + aStr, e.getMessage());
        }

        return result;
    }

    @Override
    public List<JSONArray> getConfigArray(String aActionName) {
        List<JSONArray> pluginList = new ArrayList<JSONArray>();
        JSONArray actionJSON = new JSONArray();
        JSONObject obj = new JSONObject();
        
        // The entry's "use" is "executable" when the action is "ALL", and the action name itself
        // otherwise.
        obj.put("use", "ALL".equals(aActionName) ? "executable" : aActionName);
        obj.put("service_description", "Execute a script");
        obj.put("check_command", "jcheck_execute_script!$USER_INPUT_ARGS$");
        
        actionJSON.add(obj);
        pluginList.add(actionJSON);

        return pluginList;
    }
}
