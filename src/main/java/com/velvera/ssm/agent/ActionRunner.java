/*
 * Runs one configured action by building a parsed command line and calling the action's plugin.
 * invoke substitutes the caller's arguments into the action's stored arguments, parses them
 * against the plugin's options, and executes the plugin in a new context from the default
 * AgentPlatform. Every outcome is returned as a plugin state rather than thrown.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IAgentAdminProvider;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IAdminable;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionRunner {

  private static Logger logger = LoggerFactory.getLogger(ActionRunner.class);

  private ActionRunner() {}

  public static IPluginState invoke(IActionObject action, String[] args,
      IAcceptorObject aAcceptorObj) {

    try {
      IPluginObject pluginObj = action.getPlugin();

      // A disabled plugin is reported as WARNING without its instance being fetched.
      if (!pluginObj.getEnabled()) {
        return new PluginStateImpl(ExitCodeEnum.WARNING, "Plug-in : "
            + pluginObj.getPluginName() + " is not enabled.");
      }

      IPlugin plugin = (IPlugin) pluginObj.getClsInstance();

      BasicParser parser = new BasicParser();
      Options options = new Options();
      // Plugins that return no options are parsed against an empty option set.
      if (null != plugin.getOptions()) {
        options = plugin.getOptions();
      }
      CommandLine cl = parser.parse(options, MacroUtil.getReplacedArgs(
          action.getArgs().toArray(new String[]{}), args));
      IPluginExecutionContext context = AgentPlatform.getDefaultInstance()
          .newPluginExecutionContext();
      context.setCommandLine(cl);
      
      // Only IAdminable plugins receive the admin provider, plus the acceptor key when an acceptor
      // was given.
      if (plugin instanceof IAdminable) {
        context.setData(IAgentAdminProvider.class.getName(),
            AgentAdminProvider.getDefaultInstance());
        if (aAcceptorObj != null)
          context.setData(IAcceptorObject.class.getName(),
              aAcceptorObj.getKey());
      }
      return plugin.execute(context);
    } catch (Exception e) {
      logger.warn("Execute action:", e);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
    }
  }

  /**
   * Passes no acceptor, so an IAdminable plugin gets no acceptor key.
   */
  public static IPluginState invoke(IActionObject action, String[] args) {
    return invoke(action, args, null);
  }
}
