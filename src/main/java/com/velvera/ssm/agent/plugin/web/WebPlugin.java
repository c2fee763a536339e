/*
 * preload builds and starts an embedded Jetty server, execute reports whether it runs, and dispose
 * stops it. The server lives in a static field, so any instance of this plugin class sees the one
 * started by preload. A failed start is only logged and leaves the field null, and execute then
 * answers CRITICAL.
 */
package com.velvera.ssm.agent.plugin.web;

import com.velvera.ssm.agent.web.SSMAgentApplication;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import jakarta.servlet.DispatcherType;

import java.util.EnumSet;

import org.apache.commons.cli.Options;
import org.apache.wicket.protocol.http.WicketFilter;
import org.eclipse.jetty.ee10.servlet.FilterHolder;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves the agent's web application (SSMAgentApplication) with an embedded Jetty at
 * http://address:port/ + the product name, as config/agentweb.properties says (port, default 8181;
 * address, default 127.0.0.1). Its preload starts the server, so the plugin must be active.
 */
public class WebPlugin implements IPlugin {

  private static Logger logger = LoggerFactory.getLogger(WebPlugin.class);

  static final String AGENT_WEB_CONFIG = Consts.SD5_CONFIG_PATH + "/" + Consts.SD5_WEB_PROP;

  /**
   * Set only after a successful start and cleared by dispose.
   */
  private static Server mServer;

  @Override
  public IPluginState execute(IPluginExecutionContext aPEC) {
    // Null means preload never started a server; isStarted is false once the server has been
    // stopped.
    if (mServer == null || !mServer.isStarted()) {
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, "The web server is not running.");
    }
    return new PluginStateImpl(ExitCodeEnum.OK, "The web server is running at " + mServer.getURI());
  }

  @Override
  public Options getOptions() {
    return new Options();
  }

  @Override
  public void preload(IPluginExecutionContext aPEC) {
    // The plugin's loader is switched in before Wicket and the application are created.
    Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
    int port = FileUtil.getPropertyValue(AGENT_WEB_CONFIG, "port", 8181);
    String address = FileUtil.getPropertyValue(AGENT_WEB_CONFIG, "address", "127.0.0.1");

    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost(address);
    connector.setPort(port);
    server.addConnector(connector);

    // SESSIONS turns on HTTP session support, and the context path comes from Consts.
    ServletContextHandler context = new ServletContextHandler(Consts.SD5_WEB_CONTEXT, ServletContextHandler.SESSIONS);
    FilterHolder wicket = new FilterHolder(new WicketFilter(new SSMAgentApplication(aPEC)));
    wicket.setInitParameter(WicketFilter.FILTER_MAPPING_PARAM, "/*");
    // Deployment mode selects Wicket's production settings rather than development ones.
    wicket.setInitParameter("configuration", "deployment");
    // Only direct requests pass the filter; forwards, includes and error dispatches do not.
    context.addFilter(wicket, "/*", EnumSet.of(DispatcherType.REQUEST));
    server.setHandler(context);
    try {
      server.start();
      // Assigned after start returns, so a server that failed to start is never reported as
      // running.
      mServer = server;
      logger.info("Web server started at {}", server.getURI());
    } catch (Exception e) {
      logger.error("Unable to start the web server on {}:{}", address, port, e);
    }
  }

  @Override
  public void dispose() {
    if (mServer != null) {
      try {
        mServer.stop();
      } catch (Exception e) {
        logger.warn("Unable to stop the web server", e);
      }
      // Cleared even if stop threw, so execute reports the server as not running afterwards.
      mServer = null;
    }
  }
}
