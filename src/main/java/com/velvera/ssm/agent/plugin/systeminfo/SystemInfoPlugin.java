/*
 * Returns system information text as a plugin result: with -i it looks up one element by its
 * numeric index, otherwise it fetches the whole report from SystemInfoTask. The exit code is OK
 * when text was produced and CRITICAL when it is null. getConfigArray builds the service
 * definition for the jcheck_sysinfo command.
 */
package com.velvera.ssm.agent.plugin.systeminfo;

import com.velvera.ssm.dao.systeminfo.internal.SystemInfoTask;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.impl.SD5InjectModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoPlugin implements IPlugin {
  private static Logger logger = LoggerFactory.getLogger(SystemInfoPlugin.class);

  static {
    // Runs once when the class loads, so the module is injected into SysInfoNameEnum before any
    // execute call resolves an index through it.
    SysInfoNameEnum.inject(SD5InjectModule.get());
  }

  @Override
  public org.apache.commons.cli.Options getOptions() {

    Options options = new Options();
    Option text = new Option("i", "index", true, "Element Index");
    options.addOption(text);
    return options;
  }

  @Override
  public IPluginState execute(IPluginExecutionContext aPEC) {
    // 1. get all system necessary information.
    // 2. return PluginState to execution context.

    String all = null;
    logger.debug("Starting getting system info...");
    SystemInfoTask allSystemInfo = new SystemInfoTask();
    CommandLine cl = aPEC.getCommandLine();
    // A non-numeric -i value is swallowed and leaves the text null, which yields CRITICAL with a
    // null summary.
    if (cl.hasOption('i')) {
      int val = -1;
      String index = aPEC.getCommandLine().getOptionValue('i');
      try {
        val = Integer.parseInt(index);
        all = allSystemInfo.getSystemInfoByElementValue(SysInfoNameEnum.valueOf(val));
      } catch (NumberFormatException e) {
        //$JL-EXC$
        // ignore it, do not output any info
      }
    } else {
      all = allSystemInfo.getAllSystemInfo();
    }
    logger.debug("End getting whole system info... {} ", all);
    // The exit code is picked by ordinal and converted back through ExitCodeEnum.valueOf.
    int exitCode = null != all ? ExitCodeEnum.OK.ordinal() : ExitCodeEnum.CRITICAL.ordinal();
    return new PluginStateImpl(ExitCodeEnum.valueOf(exitCode), all);
  }

  /**
   * Builds the service definition that runs the jcheck_sysinfo command.
   */
  @Override
  public List<JSONArray> getConfigArray(String aActionName) {
    List<JSONArray> pluginList = new ArrayList<>();
    JSONArray actionJSON = new JSONArray();
    JSONObject obj = new JSONObject();
    // The action name ALL maps to the systeminfo template; any other name is used as the template
    // name unchanged.
    obj.put("use", "ALL".equals(aActionName) ? "systeminfo" : aActionName);
    obj.put("service_description", "System Information");
    obj.put("check_command", "jcheck_sysinfo");
    actionJSON.add(obj);
    pluginList.add(actionJSON);
    return pluginList;
  }
}
