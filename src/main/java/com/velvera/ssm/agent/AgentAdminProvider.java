/*
 * Administers the running agent through one shared instance returned by getDefaultInstance.
 * reloadPlugin re-parses an agent configuration into SD5ConfigPlatform and installs the first
 * agent object it yields into AgentPlatform. unloadPlugin(String) disposes an active plugin found
 * on that agent. restart sends a one-byte command over loopback to the agent's action server, on
 * the port given to setActionServerPort, and exit ends the JVM. Results come back as plugin states
 * with an exit code and message rather than as exceptions.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.agent.SD5ConfigPlatform;
import com.velvera.ssm.config.agent.SSMAgentConfigFactory;
import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.IAgentAdminProvider;
import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Agent administration provider.
 */
public class AgentAdminProvider implements IAgentAdminProvider {
  /**
   * Created eagerly at class load; the private constructor keeps it the only instance.
   */
  private static AgentAdminProvider mDefault = new AgentAdminProvider();

  /**
   * Port of the local action server that restart connects to; restart uses whatever value
   * setActionServerPort last stored.
   */
  private int mActionServerPort;
  private String mUpdateFolder = null;

  public static AgentAdminProvider getDefaultInstance() {
    return mDefault;
  }

  private AgentAdminProvider() {
    // nothing to init
  }

  private static Logger logger = LoggerFactory
      .getLogger(AgentAdminProvider.class);

  /**
   * Reload plugins from configuration file.
   * 
   * @param aAgentCfgFileName
   *          Name of agent configuration file
   * @return Plug-in status object
   */
  public IPluginState reloadPlugin(String aAgentCfgFileName) {
    // Parse errors are collected rather than thrown, so any collected error, a bad file format
    // included, yields CRITICAL with the printed list and AgentPlatform is not updated.
    IErrorCollector errCollector = new ErrorCollector();
    loadAgentConfiguration(aAgentCfgFileName, errCollector);

    if (errCollector.getErrorList().size() > 0) {
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, errCollector.print());
    } else {

      // The model context now reflects the file just loaded; its first agent object becomes the
      // live agent, stamped with the revision from version.properties.
      IModelContext modelContext = SD5ConfigPlatform.get().getModelContext();
      IAgentObject agent = modelContext.getObjects(
          IAgentObject.class).get(0);
      List<IPluginObject> plugins = modelContext
          .getObjects(IPluginObject.class);
      List<IActionObject> actions = modelContext
          .getObjects(IActionObject.class);
      logger.debug("Reloading {} plugins and {} actions.", plugins.size(),
          actions.size());
      agent.setVersion(AgentVersionUtil.getCurrentRevision());
      AgentPlatform.getDefaultInstance().setAgent(agent);
      // The reported plugin count comes from the agent object, while the count logged above covers
      // all plugin objects in the model.
      return new PluginStateImpl(ExitCodeEnum.OK, "Reloading "
          + agent.getPlugins().size() + " plugin(s) and " + actions.size()
          + " action(s)");
    }
  }

  /**
   * Unload plugins.
   * 
   * @return Plug-in status object
   */
  public IPluginState unloadPlugin() {
    return new PluginStateImpl(ExitCodeEnum.WARNING,
        "Unload action is not supported yet.");
  }

  /**
   * Builds a config factory for the file and initialises the shared SD5ConfigPlatform with it; a
   * ConfigDefinitionException becomes an ERROR entry so the caller sees it through the collector.
   */
  private static void loadAgentConfiguration(String aConfigFile,
      IErrorCollector aErrCollector) {
    IConfigFactory factory = null;
    try {
      factory = new SSMAgentConfigFactory(aConfigFile);
      SD5ConfigPlatform.get().init(factory, aErrCollector);
    } catch (ConfigDefinitionException e) {
      aErrCollector
          .addError("Configuration file format errors : " + e.getMessage(),
              ConfigParseError.ErrorLevel.ERROR);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.velvera.ssm.model.agent.IAgentAdminProvider#exit()
   */
  @Override
  public void exit() {
    logger.debug("Agent is terminated");
    // Ends the whole JVM with status 0, whatever acceptors or plugins are still running.
    System.exit(0);
  }

  /**
   * Send a restart message to the Agent action server over the loopback
   * address.
   */
  @Override
  public IPluginState restart(int waitSecs) {
    // An OK state means only that the byte was written and flushed; it does not confirm that the
    // agent restarted.
    IPluginState status = null;
    Socket clientSocket = null;
    DataOutputStream out = null;

    logger.debug("Agent actionserver port : {} ", this.getActionServerPort());
    try {
      // Uses the loopback address so the message reaches the action server on this machine.
      InetAddress address = NetUtils.getLoopbackAddress().get();
      logger.debug("Agent Loopback address : {} " , address.toString());
      clientSocket = new Socket(address,this.getActionServerPort());
      out = new DataOutputStream(
          clientSocket.getOutputStream());
      // 'R' is the restart command
      out.writeByte(82);
      out.flush();
      status = new PluginStateImpl(ExitCodeEnum.OK,
          "Agent restart message has been sent.");
    } catch (UnknownHostException e) {
      logger.error("Cannot restart Agent : ", e);
      status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
          "Cannot restart Agent : " + e.toString());
    } catch (IOException e) {
      logger.error("Cannot restart Agent : ", e);
      status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
          "Cannot restart Agent : " + e.toString());
    } finally {
      // Both are closed whether or not sending succeeded.
      Cleaner.close(out);
      Cleaner.close(clientSocket);
    }
    return status;
  }

  public void setActionServerPort(int aActionServerPort) {
    this.mActionServerPort = aActionServerPort;
  }

  public int getActionServerPort() {
    return this.mActionServerPort;
  }

  public void setUpdateFolder(String aUpdateFolder) {
    mUpdateFolder = aUpdateFolder;
  }

  public String getUpdateFolder() {
    return mUpdateFolder;
  }

  @Override
  public IPluginState unloadPlugin(String aPluginKey) {
    // Refuses in this order: no agent object, unknown plugin key, inactive plugin. Only an active
    // plugin reaches dispose.
    IModelContext modelContext = SD5ConfigPlatform.get().getModelContext();
    if (0 == modelContext.getObjects(IAgentObject.class).size()) {
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload "
          + aPluginKey + " plugin. Agent object is not available.");
    }
    IAgentObject agent = modelContext.getObjects(
        IAgentObject.class).get(0);
    if (null == agent.getPlugin(aPluginKey)) {
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload "
          + aPluginKey + " plugin. It's not found.");
    } else {
      if (true == agent.getPlugin(aPluginKey).getActive()) {
        return unloadActivePlugin(agent.getPlugin(aPluginKey));
      } else {
        return new PluginStateImpl(ExitCodeEnum.CRITICAL,
            "Fails to unload " + agent.getPlugin(aPluginKey).getPluginName()
            + " plugin. It's not an active plug-in.");
      }
    }
  }

  @Override
  public IPluginState loadPlugin(String pluginName) {
    return null;
  }

  /**
   * Gets the plugin instance and calls dispose; any exception yields CRITICAL with a message that
   * leaves out the exception.
   */
  private static IPluginState unloadActivePlugin(IPluginObject pluginObj) {
    IPluginState status = null;
    try {
      IPlugin plugin = (IPlugin) pluginObj.getClsInstance();
      plugin.dispose();
      logger.info("Stop active plugins:" + pluginObj.getPluginName());
      status = new PluginStateImpl(ExitCodeEnum.OK, "OK to unload "
          + pluginObj.getPluginName() + " plugin.");
    } catch (Exception e) {
      status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload "
          + pluginObj.getPluginName() + " plugin.");
    }
    return status;
  }
}
