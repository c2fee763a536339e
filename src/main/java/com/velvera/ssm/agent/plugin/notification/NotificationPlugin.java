/*
 * Runs the notification side of the agent. On preload it initialises the agent DAO, optionally
 * watches config/polling.properties, builds the trap OID table and starts the Notifier singleton
 * with freshly loaded polling settings. execute answers the start, stop and send options using the
 * shared static file watcher and the notifier, and dispose shuts both down. Whenever the watched
 * file changes or send is given, the notifier is shut down and restarted with reloaded properties.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.directorywatcher.IResourceListener;
import com.velvera.ssm.common.directorywatcher.event.FileEvent;
import com.velvera.ssm.common.directorywatcher.internal.DirectoryWatcher;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tool.sendtrap.ITrapOidProvider;
import com.velvera.ssm.tool.sendtrap.SsmTrapOidProvider;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.apache.commons.cli.Options;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <li>mail and trap polling</li>
 * <li>provider trap notification entry</li>
 */
public class NotificationPlugin implements IPlugin {

  private static Logger logger = LoggerFactory.getLogger(NotificationPlugin.class);

  public static final String SCAN_PROPERTY_JOB = "scan_property_job";

  public static final String SCAN_PROPERTY_TRIGGER = "scan_property_trigger";

  private static DirectoryWatcher mFileWatcher;

  @Override
  public IPluginState execute(IPluginExecutionContext aPEC) {
    // start and stop act only when preload created a watcher; otherwise control falls through and,
    // without send, ends at "Notifier nothing". If both are given, only start is handled.
    if (aPEC.getCommandLine().hasOption("start") && (null != mFileWatcher)) {
      mFileWatcher.start();
      return new PluginStateImpl(ExitCodeEnum.OK, "Notification file watcher start.");
    } else if (aPEC.getCommandLine().hasOption("stop") && (null != mFileWatcher)) {
      mFileWatcher.stop();
      return new PluginStateImpl(ExitCodeEnum.OK, "Notification file watcher stop.");
    } else if (aPEC.getCommandLine().hasOption("send")) {
      try {
        // Reload or scheduler failures are logged and reported as CRITICAL rather than thrown.
        restartNotifier();
        return new PluginStateImpl(ExitCodeEnum.OK, "Startup notifier for " + Consts.SD5_FULLNAME);
      } catch (IOException e) {
        logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
      } catch (SchedulerException e) {
        logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
      }

      return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Unable to startup notifier for " + Consts.SD5_FULLNAME);
    }
    return new PluginStateImpl(ExitCodeEnum.OK, "Notifier nothing.");
  }

  @Override
  public Options getOptions() {
    Options options = new Options();
    options.addOption("start", false, "File Watcher start");
    options.addOption("stop", false, "File Watcher stop");
    options.addOption("send", false, "Send Notifier polling.");
    return options;
  }

  @Override
  public void preload(IPluginExecutionContext aPEC) {
    // Set before DAO initialisation so class lookups through the thread's context loader resolve
    // against the plugin's classes.
    Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

    AgentDaoUtil.initAgentDao(aPEC);

    IActionObject action = aPEC.getAction("start_filewatcher");
    // A missing start_filewatcher action throws here, before the watcher, OID table or notifier
    // are set up.
    Objects.requireNonNull(action);
    int checkInterval = action.getCheckInterval();

    // An interval of zero or less disables watching. mFileWatcher then stays null, so execute's
    // start and stop options do nothing.
    if (0 < checkInterval) {
      logger.debug("Polling's File watcher check interval ={}", checkInterval);

      // Both paths are relative to the process working directory.
      File f = new File("config/polling.properties");
      mFileWatcher = DirectoryWatcher.genDirectoryWatcher("config", checkInterval);
      mFileWatcher.addWatch(f);
      // Each change event restarts the notifier; errors are logged, not rethrown.
      mFileWatcher.addListener(new IResourceListener() {
        @Override
        public void fileChanged(FileEvent aFileevent) {
          try {
            restartNotifier();
          } catch (IOException e) {
            logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
          } catch (SchedulerException e) {
            logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
          }
        }
      });
      mFileWatcher.start();
    }

    ITrapOidProvider oidProvider = SsmTrapOidProvider.getInstance();
    // Built before the notifier starts.
    oidProvider.buildTable();

    // start notifier
    try {
      // The first start has no shutdown before it; later restarts go through restartNotifier.
      PollingInfo pollingInfo = PollingInfo.loadProperty();
      Notifier notifier = Notifier.getInstance();
      notifier.start(pollingInfo);
    } catch (IOException e) {
      logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
    } catch (SchedulerException e) {
      logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
    }
  }

  @Override
  public void dispose() {
    // The notifier is shut down before the watcher stops.
    Notifier notifier = Notifier.getInstance();
    notifier.shutdown();
    if (null != mFileWatcher) {
      mFileWatcher.stop();
    }
  }

  /**
   * Properties load before shutdown, so a load failure leaves the running notifier in place.
   * Locking the singleton keeps a watcher-triggered restart and a send command from interleaving
   * their shutdown and start.
   */
  private void restartNotifier() throws IOException, SchedulerException {
    PollingInfo pollingInfo = PollingInfo.loadProperty();
    Notifier notifier = Notifier.getInstance();
    synchronized (notifier) {
      notifier.shutdown();
      notifier.start(pollingInfo);
    }
  }
}
