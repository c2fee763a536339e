/*
 * Executes a named action from an existing plugin execution context and returns its result as a
 * plugin state. executePlugin resolves the action and its plugin, joins the action's arguments
 * into one line and substitutes the caller's values. It then splits the line again and parses it
 * against the plugin's options before running the plugin in a fresh context for the same agent.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.model.plugin.internal.PluginExecutionContextImp;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminUtil {
  private static Logger logger = LoggerFactory.getLogger(AdminUtil.class);

  public static IPluginState executePlugin(IPluginExecutionContext aPEC,
      String aActionName, String[] aArgValues) {

    IPlugin plugin = null;

    IActionObject commandAction = aPEC.getAction(aActionName);
    IPluginState state = null;

    // A missing action, a missing plugin or a failed instance lookup each end early with CRITICAL.
    if (commandAction == null) {
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Not found Action: \""
          + aActionName + "\". \n");
    }

    // Handle Executable Plug-In
    IPluginObject executablePlugin = commandAction.getPlugin();

    if (executablePlugin == null) {
      return new PluginStateImpl(ExitCodeEnum.CRITICAL,
          "Not found Plugin of Action: \"" + aActionName + "\". \n");
    }

    // Execute the Plug-in with the desired action and args.
    try {
      plugin = (IPlugin) executablePlugin.getClsInstance();
    } catch (Exception e) {
      logger.error("", e);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
    }

    // Stays empty when the action has no argument list.
    String exec = "";
    if (null != commandAction.getArgs()) {
      StringBuilder cmdline = new StringBuilder();
      // Empty arguments add only their separating space: ["-a", "", "x"] becomes "-a  x ", and
      // splitting that line is left to splitCommand.
      for (String aArg : commandAction.getArgs()) {
        if (!aArg.equals("")) {
          cmdline.append(aArg);
        }
        cmdline.append(" ");
      }

      // Replace passed arguments.
      exec = MacroUtil.replaceArgumentMacros(cmdline.toString(), aArgValues);
      logger.debug("cmdline = {}", cmdline.toString());
    }

    logger.info("exec = {}", exec);

    BasicParser parser = new BasicParser();
    try {
      Options options = new Options();
      if (null != plugin.getOptions()) {
        options = plugin.getOptions();
      }
      CommandLine executableCl = parser.parse(options,
          StringUtil.splitCommand(exec, ' ').toArray(new String[] {}));
      // The fresh context shares only the agent with aPEC; the parsed command line is the only
      // other data set on it.
      IPluginExecutionContext context = new PluginExecutionContextImp(
          aPEC.getAgent());
      context.setCommandLine(executableCl);
      state = plugin.execute(context);
    } catch (Exception e) {
      logger.error("", e);
      state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
    }
    return state;
  }
}
