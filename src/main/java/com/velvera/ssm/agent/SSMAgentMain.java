/*
 * Starts the agent process. It parses the command line and loads the configuration file into the
 * shared config platform. It then builds one fixed thread pool, sets per-action instance limits,
 * starts an acceptor thread for each configured acceptor and hands active plugins' preload calls
 * to the pool. Static fields keep the agent object, executor and acceptor threads so that stop,
 * run from the JVM shutdown hook or stopAgent, can tear them down. The order in main matters: the
 * executor must exist before acceptors and preloads use it. The hook is registered before
 * acceptors bind, so a bind failure's System.exit still runs stop.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.agent.SD5ConfigPlatform;
import com.velvera.ssm.config.agent.SSMAgentConfigFactory;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IAgentAdminProvider;
import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IAdminable;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMAgentMain {

    private static final String GET_COMMAND_LINE_OPTIONS_SHOULD_NOT_BE_NULL = "Get command line options should not be null";
    private static final String AGENT_TMP_DIR_SHOULD_NOT_BE_NULL = "Agent tmp dir should not be null";
    private static Logger logger = LoggerFactory.getLogger(SSMAgentMain.class);
    /**
     * Built during class initialization, so both help printing and parsing see the same option
     * set.
     */
    public static final Options mOptions = getOptions();
    public static final HelpFormatter mFormatter = new HelpFormatter();
    /**
     * Holds only acceptor threads whose start succeeded; stop joins and then empties it.
     */
    private static List<AcceptorThread> mAcceptorThreads = new LinkedList<AcceptorThread>();
    /**
     * Stays null until main creates it, which is why stop checks it.
     */
    private static ExecutorService mExecutor = null;

    private static IAgentObject mAgent = null;

    public static void main(String[] args) {
        // The temp folder step is skipped when the property is absent.
        String tempfolder = System.getProperty("java.io.tmpdir");
        if (tempfolder != null) {
            String agenttmpdir = Objects.requireNonNull(StringUtil.apendStrings(File.separatorChar, tempfolder), AGENT_TMP_DIR_SHOULD_NOT_BE_NULL);
            String sd5_tmpdir = SD5HomeUtil.getPath(agenttmpdir);

            if (!FileUtil.isExist(sd5_tmpdir))
                FileUtil.createFolder(sd5_tmpdir);
        }
        
        // Runs before the command line is read; a failed delete is only logged and startup
        // continues.
        deleteFlashBIOSCache();

        String confFile = null;
        // getCommandLineOptions exits the process itself for help, version-only or parse errors,
        // so it returns only when -c was given.
        confFile = Objects.requireNonNull(getCommandLineOptions(args), GET_COMMAND_LINE_OPTIONS_SHOULD_NOT_BE_NULL);
        if (!new File(confFile).exists()) {
            System.out.println("The configuration file does not exist : " + confFile);
            // Exits with status 0 before the shutdown hook exists, so stop does not run here.
            System.exit(0);
        }

        loadAgentConfiguration(confFile);

        IModelContext modelContext = SD5ConfigPlatform.get().getModelContext();

        // Uses the first agent object; get(0) throws if the configuration defines none.
        mAgent = modelContext.getObjects(IAgentObject.class).get(0);
        List<IPluginObject> plugins = modelContext.getObjects(IPluginObject.class);
        List<IActionObject> actions = modelContext.getObjects(IActionObject.class);
        logger.info("{} plugins and {} actions are found.", plugins.size(), actions.size());

        logger.trace("Create a thread pool for CleintHandler and active plugins, pool size = {}", mAgent.getThreadpoolSize());

        // The configured size must be positive, or newFixedThreadPool throws
        // IllegalArgumentException. The same pool is handed to every AcceptorThread and also runs
        // plugin preloads, so long preloads occupy threads request handling could use.
        mExecutor = Executors.newFixedThreadPool(mAgent.getThreadpoolSize(), ThreadFactoryBuilder.get("agent_request_").build());

        // Limits are set before any acceptor starts, so the first requests already see them.
        initPluginInstanceManager(actions);

        mAgent.setVersion(AgentVersionUtil.getCurrentRevision());

        AgentPlatform.getDefaultInstance().setAgent(mAgent);

        // Add ShutdownHook. This hook is invoked when JVM terminate the execution
        Runtime.getRuntime().addShutdownHook(new ShutdownHook());

        initAcceptor(mAgent);

        logger.info("Begin loading active plugin");

        // Preloads are submitted last, after all acceptors are listening.
        preloadActivePlugin(mAgent);

        logger.info("End loading active plugin");
    }

    /**
     * Every acceptor gets the same allowed-IP list. Any Throwable from building or starting one
     * ends the process with -1, and the remaining acceptors are never tried.
     */
    private static void initAcceptor(IAgentObject aAgent) {
        logger.trace("Init acceptors...");
        List<IAcceptorObject> acceptors = aAgent.getAcceptors();

        for (IAcceptorObject acceptor : acceptors) {
            try {
                AcceptorThread acceptorThread = new AcceptorThread(acceptor, mExecutor);
                acceptorThread.setAcceptedHosts(aAgent.getAllowIps());
                acceptorThread.start();

                // Added only after start returned, so stop never joins a thread that was not
                // started.
                mAcceptorThreads.add(acceptorThread);
            } catch (Throwable e) {
                String info = "Error Binding To Address " + acceptor.getAddress() + ":" + acceptor.getPort() + " - " + e.getMessage();
                logger.error(info);
                System.exit(-1);
            }
        }

        logger.trace("Complete acceptors initialization");
    }

    /**
     * Only actions with a non-null maximum get a limit: a fair semaphore, so waiting callers get
     * permits in FIFO order. For example, a maximum of 2 gives two permits keyed by the action
     * name.
     */
    private static void initPluginInstanceManager(List<IActionObject> aActions) {
        for (IActionObject action : aActions) {
            if (null != action.getMaxInstance()) {
                PluginInstanceManager.setSemaphore(action.getActionName(), new Semaphore(action.getMaxInstance(), true));
            }
        }
    }

    /**
     * Errors reported through the collector and errors thrown as ConfigDefinitionException both
     * print the problem and exit with status 0.
     */
    private static void loadAgentConfiguration(String aConfigFile) {
        IErrorCollector errCollector = new ErrorCollector();
        IConfigFactory factory = null;
        try {
            factory = new SSMAgentConfigFactory(aConfigFile);

            SD5ConfigPlatform.get().init(factory, errCollector);

            // Problems collected without an exception still abort startup.
            if (errCollector.getErrorList().size() > 0) {
                System.out.println("Configuration file format errors : " + errCollector.print());
                System.exit(0);
            }
        } catch (ConfigDefinitionException e) {
            System.out.println("Configuration file format errors : " + e.getMessage());
            System.exit(0);
        }
    }

    /**
     * Executor tasks are interrupted first, then instance limits are cleared, plugins unloaded and
     * acceptors closed last; it returns once their threads have let go of their ports, so a new
     * start can bind them. The null checks let this run even if startup stopped early.
     */
    public static synchronized void stop() {
        logger.info(Consts.SD5_FULLNAME + " stoping...");

        if (null != mExecutor) {
            mExecutor.shutdownNow();
        }

        PluginInstanceManager.clear();

        stopActivePlugin();

        logger.info("Stop acceptor threads...");
        // All threads are interrupted and closed before any join, so they wind down in parallel
        // rather than one after another.
        for (AcceptorThread acceptor : mAcceptorThreads) {
            acceptor.interrupt();
            acceptor.close();
        }
        for (AcceptorThread acceptor : mAcceptorThreads) {
            try {
                acceptor.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on joining the remaining threads.
                Thread.currentThread().interrupt();
            }
        }
        // Clearing the list means a second call, from stopAgent and then the hook, has no threads
        // to close or join again.
        mAcceptorThreads.clear();
    }

    public static void stopAgent() {
        // Entry point used by the shutdown hook; it goes through the synchronized stop, so
        // concurrent callers run it one after another.
        stop();
    }

    /**
     * Unloads every configured plugin by key, not only the active ones; it does nothing when
     * startup stopped before mAgent was set.
     */
    private static void stopActivePlugin() {
        logger.info("Stop active plugins");
        if (null == mAgent)
            return;

        for (IPluginObject pluginObj : mAgent.getPlugins()) {
            AgentAdminProvider.getDefaultInstance().unloadPlugin(pluginObj.getKey());
        }
    }

    /**
     * Works in two passes: it first instantiates every active plugin, then submits each preload,
     * so an instantiation failure never blocks the others.
     */
    private static void preloadActivePlugin(IAgentObject aAgent) {
        if (null == aAgent)
            return;

        List<IPlugin> activePluginList = loadActivePluginInstance(aAgent);
        for (final IPlugin plugin : activePluginList) {
            loadActivePlugin(plugin);
        }
    }

    private static List<IPlugin> loadActivePluginInstance(IAgentObject aAgent) {
        List<IPlugin> pluginList = new ArrayList<IPlugin>();

        for (IPluginObject pluginObj : aAgent.getPlugins()) {

            logger.trace("plugin name = {}", pluginObj.getPluginName());
            logger.trace("pluginObj.getActive() = {}", pluginObj.getActive());
            logger.trace("pluginObj.getEnabled() = {}", pluginObj.getEnabled());

            // A plugin must be both active and enabled. An instance that fails to construct is
            // logged and skipped.
            if (pluginObj.getActive() && pluginObj.getEnabled()) {
                try {
                    IPlugin plugin = (IPlugin) pluginObj.getClsInstance();
                    pluginList.add(plugin);
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.info("Cannot load active plugin, {} ", e.toString());
                }
            }
        }

        return pluginList;
    }

    /**
     * Each plugin gets its own execution context; IAdminable plugins also receive the admin
     * provider under IAgentAdminProvider's class name. preload runs later on a pool thread, so
     * this catch sees only errors from building the context or submitting the task, not exceptions
     * thrown by preload itself.
     */
    private static void loadActivePlugin(final IPlugin plugin) {
        try {
            final IPluginExecutionContext context = AgentPlatform.getDefaultInstance().newPluginExecutionContext();
            if (plugin instanceof IAdminable) {
                context.setData(IAgentAdminProvider.class.getName(), AgentAdminProvider.getDefaultInstance());
            }

            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    plugin.preload(context);
                }
            });
        } catch (Exception e) {
            logger.info("Cannot load active plugin, {} ", e.toString());
        }

    }

    /**
     * With -d, the value is in seconds: "-d abc -c agent.conf" parses wait as 0, sleeps 0 ms and
     * returns "agent.conf". An interrupted wait is ignored and startup continues.
     */
    private static String getCommandLineOptions(String[] args) {
        // Create a parser
        BasicParser parser = new BasicParser();
        CommandLine cl;
        String confFile = null;
        int wait = 0;

        try {
            cl = parser.parse(mOptions, args);
            if (cl.hasOption('d')) {
                try {
                    wait = Integer.parseInt(cl.getOptionValue('d'));
                } catch (NumberFormatException e) {
                    wait = 0;
                }

                try {
                    System.out.println("Waiting " + wait + " second(s) to start " + Consts.SD5_FULLNAME + " ...");
                    Thread.sleep(wait * 1000);
                } catch (InterruptedException e) {
                }

            }
            // With both -c and -v, the version is printed and startup still continues with the
            // configuration file.
            if (cl.hasOption('c') && cl.hasOption('v')) {
                confFile = cl.getOptionValue('c');
                printVersion();

            }
            // -c takes precedence; -v alone prints the version and exits 0, and neither prints
            // help and exits 0.
            if (cl.hasOption('c'))
                confFile = cl.getOptionValue('c');
            else if (cl.hasOption('v')) {
                printVersion();
                System.exit(0);
            } else {
                mFormatter.printHelp(Consts.SD5_FULLNAME, mOptions, true);
                System.exit(0);
            }
        } catch (ParseException e) {
            mFormatter.printHelp(Consts.SD5_FULLNAME, mOptions, true);
            System.exit(0);
        }
        return confFile;
    }

    private static void printVersion() {
        System.out.println(Consts.SD5_FULLNAME + " " + AgentVersionUtil.getCurrentRevision());
    }

    /**
     * OptionBuilder keeps its settings in static state, so the three calls must come right before
     * create("c"), which consumes them.
     */
    private static Options getOptions() {
        Options opts = new Options();
        opts.addOption("v", false, "Show the version of the running " + Consts.SD5_FULLNAME);
        OptionBuilder.withArgName("conf_file");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("The configuration file used by " + Consts.SD5_FULLNAME);
        Option file = OptionBuilder.create("c");
        opts.addOption(file);
        opts.addOption("d", "delay", true, "Wait for a second to start the program");
        return opts;
    }

    public static void setActionServerPort(int aActionServerPort) {
        logger.debug("SSMAgentMain receives actionserver port : {}", aActionServerPort);
        // The port is stored on the shared admin provider instance rather than in this class.
        AgentAdminProvider.getDefaultInstance().setActionServerPort(aActionServerPort);
    }

    public static void setUpdateFolder(String aUpdateFolder) {
        logger.debug(Consts.SD5_FULLNAME + " update folder : {}", aUpdateFolder);

        AgentAdminProvider.getDefaultInstance().setUpdateFolder(aUpdateFolder);
    }
    
    /**
     * Removes the cache file, then its lock file. If the first delete throws, the lock file is
     * left in place, because one catch covers both.
     */
    private static void deleteFlashBIOSCache() {
        try {
            if (FileUtil.isExist(Consts.FLASH_BIOS_CACHE_FILE_PATH)) {
                FileUtils.forceDelete(new File(Consts.FLASH_BIOS_CACHE_FILE_PATH));
            } 
            if (FileUtil.isExist(Consts.FLASH_BIOS_CACHE_LOCK_FILE_PATH)) {
                FileUtils.forceDelete(new File(Consts.FLASH_BIOS_CACHE_LOCK_FILE_PATH));
            } 
        } catch (Throwable e) {
            logger.error("Remove FlashBIOS cache file failed." , e);
        }
    }

    /**
     * The JVM runs this when it shuts down, including on the System.exit calls made after main
     * registers it.
     */
    static class ShutdownHook extends Thread {
        @Override
        public void run() {
            System.out.println("ShutdownHook start...");
            SSMAgentMain.stopAgent();
        }
    }
}
