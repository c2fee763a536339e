/*
 * Runs the agent's administrative commands, picking exactly one action from the parsed command
 * line. The actions are version reports, restart, update download, check or install, used-heap
 * check, and host config generation. execute stores the execution context in mPEC before
 * dispatching, and the private helpers read it from there, so they only work after execute has
 * run. Update and restart work is handed to AutoUpdater, heap checks to HeapInfo, and config JSON
 * to GenConfig. getOptions declares the switches that execute tests, and getConfigArray supplies
 * the monitoring service entry for the version check.
 */
package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.AgentVersionUtil;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.model.plugin.IAdminable;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminPlugin implements IPlugin, IAdminable {
    /**
     * Set on every execute call and shared with the helpers; it stays null until the first call.
     */
    private IPluginExecutionContext mPEC = null;

    private static Logger logger = LoggerFactory.getLogger(AdminPlugin.class);

    @Override
    public IPluginState execute(IPluginExecutionContext aPEC) {
        mPEC = aPEC;

        CommandLine cl = mPEC.getCommandLine();

        // Computed on every call, even for actions that don't use it; the build date is what the
        // updater compares against the update site's latest version.
        String currentVersionDate = new AgentVersionUtil(mPEC.getAgent().getVersion()).getBuildDate();

        //
        // Command start here
        //
        if (cl.hasOption("version") && cl.hasOption("name")) {
            return getPluginVersion(cl.getOptionValue("name"));
        } else if (cl.hasOption("version")) {
            return getAllVersion();
        } else if (cl.hasOption("restart")) {
            logger.info("A restart request received.");
            return AutoUpdater.restart(mPEC);
        } else if (cl.hasOption("download")) {
            logger.info("Download site = {} ", cl.getOptionValue("download"));
            // The literal $ARG1$ is treated the same as no URL and gives a CRITICAL result without
            // contacting any site; update and check_new apply the same test.
            if(cl.getOptionValue("download").equals("$ARG1$")) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Update site URL is not provided.");
            }
            return AutoUpdater.download(currentVersionDate, cl.getOptionValue("download"));
        } else if (cl.hasOption("update")) {
            if(cl.getOptionValue("update").equals("$ARG1$")) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Update site URL is not provided.");
            }
            return AutoUpdater.update(mPEC, currentVersionDate, cl.getOptionValue("update"));
        } else if (cl.hasOption("check_new")) {
            if(cl.getOptionValue("check_new").equals("$ARG1$")) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Update site URL is not provided.");
            }
            return AutoUpdater.checkNew(currentVersionDate, cl.getOptionValue("check_new"));
        } else if (cl.hasOption("usedheap")) {
            // With neither limit given, both are passed as null. If only one is given, commons-cli
            // returns null for the missing one, so HeapInfo gets a single limit.
            if (!cl.hasOption('w') && !cl.hasOption('c')) {
                return HeapInfo.getUsedHeap(null, null);
            } else {
                return HeapInfo.getUsedHeap(cl.getOptionValue('w'), cl.getOptionValue('c'));
            }
        } else if(cl.hasOption('H')) {
            return genConfig(cl);
        }

        // Reached when none of the recognised options is present, including a bare -n without -v.
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Required args are not provided.");
    }

    /**
     * Builds the config first and only then clears Node Manager policies. Policies are cleared
     * only when generation returned OK and the check_ipmi arguments ask for it.
     */
    private IPluginState genConfig(CommandLine cl) {
        String checkIpmiArgvsStr = cl.getOptionValue("check_ipmi");
        String [] checkIpmiArgvs = null;
        if(checkIpmiArgvsStr != null) {
            // The check_ipmi value holds several arguments joined by ';', e.g. "a;b" becomes
            // ["a","b"]. When the option is absent, CheckIPMIOptions receives null.
            checkIpmiArgvs = checkIpmiArgvsStr.split(";");
        }

        CheckIPMIOptions checkIPMIOptions = new CheckIPMIOptions(checkIpmiArgvs);

        IPluginState state = genConfigInternal(cl, checkIPMIOptions);

        if(state.getExitCode() == ExitCodeEnum.OK && checkIPMIOptions.isClearPolicies()) {
            clearPolicies();
        }

        return state;
    }

    /**
     * An absent args value or "ALL" selects every section, and "ping_host" selects only the host
     * entry. Any other value is a comma list, e.g. "x,y" gives ["x","y"], passed as the wanted
     * sections.
     */
    private IPluginState genConfigInternal(CommandLine cl, CheckIPMIOptions checkIPMIOptions) {
        if (null == cl.getOptionValue("args") || "ALL".equals(cl.getOptionValue("args"))) {
            return GenConfig.getAllJsonArray(mPEC, checkIPMIOptions, cl.getOptionValue('H'));
        } else {
            if("ping_host".equals(cl.getOptionValue("args"))) {
                return GenConfig.getHostJsonArray(mPEC, checkIPMIOptions, cl.getOptionValue('H'));
            } else {
                String[] argArray = cl.getOptionValue("args").split(",");
                return GenConfig.getAllJsonArray(mPEC, checkIPMIOptions, cl.getOptionValue('H'), argArray);
            }
        }
    }

    /**
     * Produces one "Agent version = …" line, a header line, then one "name = version" line per
     * loaded plugin. The result is always OK.
     */
    private IPluginState getAllVersion() {
        StringBuffer sb = new StringBuffer();
        sb.append("Agent version = ");
        sb.append(mPEC.getAgent().getVersion());
        sb.append("\n");
        sb.append("Plugin version ...\n");
        for (IPluginObject plugin : mPEC.getPlugins()) {
            sb.append(plugin.getPluginName()).append(" = ");
            sb.append(plugin.getVersion());
            sb.append("\n");
        }
        return new PluginStateImpl(ExitCodeEnum.OK, sb.toString());
    }

    /**
     * Returns OK with a single "name version = …" line, or CRITICAL naming the plugin when the
     * context has none by that name.
     */
    private IPluginState getPluginVersion(String aPluginName) {
        StringBuffer sb = new StringBuffer();
        IPluginObject plugin = mPEC.getPlugin(aPluginName);
        if (null != plugin) {
            sb.append(plugin.getPluginName()).append(" version = ");
            sb.append(plugin.getVersion());
            sb.append("\n");
            return new PluginStateImpl(ExitCodeEnum.OK, sb.toString());
        } else {
            sb.append("Error! Cannot find plugin : ").append(aPluginName);
        }
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, sb.toString());
    }

    private void clearPolicies() {
        // Talks to the local BMC over KCS; no IP is set on the builder.
        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
                .withProtocol(BmcProtocol.KCS)
                .build();
        // Failures are only logged. The state already built by genConfig is returned unchanged, so
        // a failed clear still reports OK.
        try {
            NodeManagerCommand nmCmd = new NodeManagerCommand(config);
            nmCmd.clearPolicies();
        } catch (NMException e) {
            logger.warn("Clear policies failure.", e);
        } catch (UnhandledException e) {
            logger.warn("Host[{}] does not support Node Manager.", config.getIp(), e);
        }
    }

    @Override
    public Options getOptions() {
        // Short names differ from the long names except check_new and check_ipmi. execute tests
        // most options by long name but w, c and H by short name, and commons-cli accepts either.
        // Note that 'h' means usedheap, not help.
        Options options = new Options();
        options.addOption("v", "version", false, "Version information");
        options.addOption("n", "name", true, "Plugin name");
        options.addOption("s", "restart", false, "Restart the " + Consts.SD5_FULLNAME + " application");
        options.addOption("u", "update", true, "Update the " + Consts.SD5_FULLNAME + " application");
        options.addOption("d", "download", true, "Download update file");
        options.addOption("check_new", "check_new", true, "Check new versions of SD5");
        options.addOption("h", "usedheap", false, "Used heap mecmory");
        options.addOption("w", "warning_limit", true, "Warning limit");
        options.addOption("c", "critical_limit", true, "Critical limit");
        options.addOption("H", "host_ip_address", true, "Host IP Address");
        options.addOption("a", "args", true, "args information");
        options.addOption("check_ipmi", "check_ipmi", true, "Arguments to check ipmi information");

        return options;
    }

    @Override
    public List<JSONArray> getConfigArray(String aActionName) {
        // Always returns a list with one JSON array holding one service object. "use" becomes
        // "all_plugin_ver" for the ALL action and the action name otherwise.
        List<JSONArray> pluginList = new ArrayList<JSONArray>();
        JSONArray actionJSON = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("use", "ALL".equals(aActionName)?"all_plugin_ver":aActionName);
        obj.put("service_description", "Agent and its plug-ins version");
        obj.put("check_command", "jcheck_version");
        actionJSON.add(obj);
        pluginList.add(actionJSON);

        return pluginList;
    }
}
