/*
 * Serves motherboard health queries as a monitoring plugin, backed by state that is set up once
 * per class load. The static initializer runs init, which injects the SD5 module and detects the
 * board model. It optionally rebuilds the IPMI sensor config, caches the native product name,
 * creates the motherboard object, and starts the auto-refresh thread and the sensor config
 * watcher. Init failures are kept in initErrMsg and mMBExceptions, and initMBErrorFlag is cleared
 * only once a motherboard object exists. execute may retry init, then lazily fetches the
 * "healthDao" service and dispatches on the first matching option. preload publishes the shared
 * objects into agent data.
 */
package com.velvera.ssm.agent.plugin.healthinfo2;

import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.ipmi.IpmiConfigInitializationException;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.impl.SD5InjectModule;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.chip.AbstractChipPower;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.model.MotherboardEntityInfoCache;
import com.velvera.ssm.tmhealth.model.SensorConfigWatcher;
import com.velvera.ssm.tmhealth.proxy.DiagPowerSupplyListener;
import com.velvera.ssm.tmhealth.proxy.MBAutoRefresher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Monitoring Plugin to get MB health information.
 *
 */
public class HealthInfoPlugin2 implements IPlugin {

    private static Logger logger = LoggerFactory.getLogger(HealthInfoPlugin2.class);

    /**
     * Per-instance flag: once -csv sets it to true, it stays true for later calls on the same
     * plugin instance.
     */
    private boolean mCSV = false;
	private static IMotherboardObject mMBObj = null;
	/**
	 * One list shared by the whole class. preload stores this same list in agent data, and
	 * getMBExceptionList returns it directly.
	 */
	private static List<Exception> mMBExceptions = new ArrayList<>();
    /**
     * Starts true. init clears it only after MBObjectFactory.create returns non-null, and execute
     * reads it both to decide on a retry and to fail fast.
     */
    private static boolean initMBErrorFlag = true;
    private static String initErrMsg = "";
    
    public static String TMHEALTH_PROP = "config/tmhealth.properties";

    /**
     * Left null unless init takes the IPMI path, that is, redetect mode is on or the model is
     * "SMC_IPMI_MB".
     */
    static SsmIPMI mSsmIPMI = null;
    private static SensorConfigWatcher mSensorConfigWatcher;
    private static MBAutoRefresher mRefresher;

    static {
        try {
            init();
        } catch (Exception e) {
            initErrMsg = "TMHealth2 plugin initialization error: " + e.toString();
            mMBExceptions.add(e);
            logger.error("HealthInfo initialization error", e);
        }

    }
    
    /**
     * The "healthDao" service, looked up on first need by initHealthDao and then reused.
     */
    private IMonitorItem mMonitorItems = null;

    @Override
    public Options getOptions() {
        Options options = new Options();
        options.addOption(new Option("mn", "number", true, "number of specific monitor item type"));
        options.addOption(new Option("d", "definition", true, "generate definitions"));
        options.addOption(new Option("t", "type", true, "monitor item type"));
        options.addOption(new Option("n", "index", true, "monitor item index"));
        options.addOption(new Option("h", "high", true, "high limit"));
        options.addOption(new Option("l", "low", true, "low limit"));
        options.addOption(new Option("csv", "csv", false, "display the query in CSV format"));
        options.addOption(new Option("a", "all", false, "check all monitor items"));
        options.addOption(new Option("x", "exclude", true, "exclude monitor item(s) with indexes (separated by comma) specified"));
        options.addOption(new Option("reset", "reset", false, "reset chassis intrustion"));
        options.addOption(new Option("f", "filter", true, "0:do not filter,1:filter inactive items"));
        options.addOption(new Option("impl", false, "get internal implementation of health"));
        options.addOption(new Option("hl", "health", false, "get the monitor item's health"));
        options.addOption(new Option("of", "output_format", true, "get the monitor item's health"));
        return options;
    }

    /**
     * Throws only when the config list is non-empty and no sensor is monitored. For example, three
     * sensors that are all unmonitored throw, while an empty list passes.
     */
    private static void verifyIpmiConfig() throws IpmiConfigInitializationException {
        if (null != mSsmIPMI) {
            boolean verifyResult = false;
            List<SensorBean> configList = mSsmIPMI.getIPMICfgList();
            for (SensorBean sb : configList) {
                if (sb.isMonitored()) {
                    verifyResult = true;
                    break;
                }
            }
            
            if (configList.size() != 0 && verifyResult == false) {
                throw new IpmiConfigInitializationException("All monitor items were disable.");
            }
        }        
    }

    /**
     * The order matters for later steps: the model name read here decides whether IPMI setup and
     * initSuperD run, and initMBErrorFlag is cleared only after mMBObj is created.
     */
    private static void init() throws Exception {
        logger.warn("Inject SD5 Module");
        SysInfoNameEnum.inject(SD5InjectModule.get());
        OSTypeEnum.inject(SD5InjectModule.get());

        HWFactory.setIsCheckI2C(true);
        
        String modelName = HWFactory.getMBModel();
        System.out.println("==========================");
        System.out.println("Product model name = " + modelName);
        System.out.println("==========================");
        
        boolean isRedetectWithIPMIMode = HealthInfoConfigHelper.isRetectWithIPMIMode();
        logger.info("The mother board is " + modelName);
        logger.debug("isRedetectWithIPMIMode={}", isRedetectWithIPMIMode);
        
        if (isRedetectWithIPMIMode || modelName.equals("SMC_IPMI_MB")) {
            try {
                // The SDR cache file is deleted before the IPMI object is obtained, so each init
                // begins without the old cache file.
                FileUtil.delete(SsmIPMI.SDR_CACHE_FILEPATH);
                mSsmIPMI = MBObjectFactory.getSSMIPMI();
                // check config file exist previously
                boolean ipmiConfigExit = mSsmIPMI.ipmiConfigExist();

                // create/update config file here
                mSsmIPMI.initIPMICfg();
                
                // For check auto-detect result
                if (false == ipmiConfigExit && isRedetectWithIPMIMode) {
                    verifyIpmiConfig();
                }
            }
            catch (IpmiConfigInitializationException e) {
                // An IpmiConfigInitializationException passes through unchanged, and any other
                // failure is wrapped, so callers of this block see a single exception type.
                throw e;
            }
            catch (Exception e) {
                throw new IpmiConfigInitializationException(e);
            }                        
        }

        createNativeProductNameCache();
        
        mMBObj = MBObjectFactory.create(HealthInfoPlugin2.class.getClassLoader());

        startAutoRefresh();
        
        if (!modelName.equals("SMC_IPMI_MB")) {
			ClassLoader loader = HealthInfoPlugin2.class.getClassLoader();
			MBObjectFactory.initSuperD(loader, modelName);
        }

        if (null != mMBObj) {
            initMBErrorFlag = false;

            // I2C detection runs only when the board object reports an I2C connector and the PSU
            // access type is not AST1400.
            if((mMBObj.getI2CConnector() == true) &&
               (AbstractChipPower.getAccessType() != AbstractChipPower.PSUI2CAccessType.AST1400)) { 
				HWFactory.detectI2C();
            }
        }
        else {
            logger.warn("Can't create motherboard model object.");
        }

        startSensorConfigWatcher();
    }

    /**
     * Returns false while init has failed. The first successful call caches the DAO and returns
     * the negation of its error flag. After that, the cached field makes every call return true
     * without checking that flag again.
     */
    private boolean initHealthDao() {
        if(initMBErrorFlag) {
            return false;
        }

        if (null != mMonitorItems) {
            return true;
        }

        ServiceLocator.getInstance();
        mMonitorItems = (IMonitorItem) ServiceLocator.getService("healthDao");
		return !mMonitorItems.isErrorFlag();
    }

    private static void createNativeProductNameCache() {
        logger.info("createNativeProductNameCache");
        MotherboardEntityInfoCache mbeInfoCache = new MotherboardEntityInfoCache();
        String modelName = "";

        int maxTimes = 3;
        long sleepTime = 3000;
        int index = 0;

        // Up to three reads, with a 3000 ms sleep after each null or empty result, including the
        // last one. A board that never reports a name therefore costs three reads and about 9
        // seconds.
        do {
            modelName = HWFactory.getNativeMBModel();
            if (null != modelName && !modelName.isEmpty()) {
                break;
            }
            index++;
            ThreadUtil.sleep(sleepTime);
        } while (index < maxTimes);

        // A null result becomes "", and the value is trimmed, so a failed detection still saves an
        // empty "motherboard" property.
        modelName = (null == modelName) ? "" : modelName;
        modelName = modelName.trim();

        mbeInfoCache.setProperty("motherboard", modelName);
        mbeInfoCache.save();
    }

    /**
     * Only execute's retry path sets the message through this synchronized setter, while the
     * static block and init's callers otherwise leave it untouched.
     */
    private static synchronized void setInitErrMsg(String aErrMsg) {
        initErrMsg = aErrMsg;
    }

    @Override
    public IPluginState execute(IPluginExecutionContext aPEC) {
        // A retry happens only in RMCP IPMI mode while init is still failing. It reruns the full
        // init sequence, and on success hands the IPMI object to the agent.
        if(HealthInfoConfigHelper.isUseRmcpIPMI() && initMBErrorFlag) {
            try {
                init();
                aPEC.getAgent().setData("ssmipmi", mSsmIPMI);
            } catch (Exception e) {
                initMBErrorFlag = true;
                setInitErrMsg("TMHealth2 plugin initialization error: " + e.getMessage());
                // Do not need to print exception stack trace.
            }
        }
        
        // Either failed init or a failed DAO lookup yields CRITICAL with the last stored init
        // message, which may be "" if init never recorded one.
        if(initMBErrorFlag || !initHealthDao()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Init failed: " + initErrMsg);
        }

        Date enter = new Date();
        logger.debug("Health Info plugin enter time:{}", enter);

        CommandLine aCommandLine = aPEC.getCommandLine();
        IPluginState returnValue = null;

        if (aCommandLine.hasOption("csv")) {
            mCSV = true;
        }

        // The options are checked in a fixed order: hl, mn, a, d, reset, t, impl. The first one
        // present wins and the rest are ignored. For example, "-a -t x" runs the check-all branch.
        if (aCommandLine.hasOption("hl")) {
            // get health of monitor item
            String typeArg = "a";
            if ( aCommandLine.hasOption("t") ) {
                typeArg = aCommandLine.getOptionValue("t").trim();
            }
            
            return HealthInfoUtil.checkMonitorItemsReading(mMonitorItems, typeArg);
            
        }
        else if (aCommandLine.hasOption("mn")) {
            //get number of specific monitor item
            String typeArg = aCommandLine.getOptionValue("mn").trim();
            returnValue = HealthInfoUtil.getMonitorItemNumber(mMonitorItems, typeArg);
        }
        else if (aCommandLine.hasOption("a")) {
            // check all monitor items
            String excludeIndex = null;

            // Only a filter value of exactly 1 enables inactive-item filtering. A missing,
            // non-numeric or other value falls back to 0, so "-f 2" does not filter.
            String strFilter = aCommandLine.getOptionValue("f");

            boolean bFilterInactive = false;
            int iFilter = 0;
            if(null != strFilter) {
                try {
                    iFilter = Integer.parseInt(aCommandLine.getOptionValue("f"));
                } 
                catch (NumberFormatException ex) {
                    iFilter = 0;
                }
            }
            if(iFilter == 1) {
                bFilterInactive = true;
            }
            else {
                bFilterInactive = false;
            }

            excludeIndex = aCommandLine.getOptionValue("x"); 
            String format = aCommandLine.getOptionValue("of");

            returnValue = HealthInfoUtil.checkAllInOne(mMonitorItems, excludeIndex, bFilterInactive);

            // Unless -of is "json" (in any case), the output and perf data are joined with "|\n"
            // into one output string, and the original exit code is kept.
            if(!"json".equalsIgnoreCase(format)) {
                String summary = StringUtil.apendStrings(returnValue.getOutputData(), "|\n", returnValue.getPerfData());
                returnValue = new PluginStateImpl(returnValue.getExitCode(), summary);
            }
        }
        else if ( aCommandLine.hasOption("d") ) {
            //Get definition
            String ip = aCommandLine.getOptionValue("d").trim();
            boolean bFilter = false;
            
            // Same rule as the -a branch: only "-f 1" turns filtering on, and a non-numeric value
            // is treated as no filter.
            if ( aCommandLine.hasOption("f") ) {
                
                try {
                    
                    int iFilter = Integer.parseInt(aCommandLine.getOptionValue("f"));
                    
                    if(iFilter == 1) {
                        bFilter = true;
                    }
                    else {
                        bFilter = false;
                    }
                } 
                catch (NumberFormatException ex) {
                    bFilter = false;
                }
            }
            
            returnValue = HealthInfoUtil.getDefinition(mMonitorItems, ip, bFilter);
        }
        else if ( aCommandLine.hasOption("reset")) {
            returnValue = HealthInfoUtil.resetSwitch(mMonitorItems);
        } 
        else if ( aCommandLine.hasOption("t") ) {
            //get Value by the command
            String typeArg = aCommandLine.getOptionValue("t").trim();
            IndexHighLow indexHighLow = new IndexHighLow();            
            
            // A non-null result is an error state for a bad -n, -high or -low value and is
            // returned at once. On success, indexHighLow has been filled in place.
            if (null != (returnValue = fillIndexHighLowArgs(aCommandLine, indexHighLow))) {
                return returnValue;
            }

            // Limits apply only when both are given. With "-high 80" alone, the high value is
            // parsed but the no-limit check is used.
            if ( (null != indexHighLow.high) && (null != indexHighLow.low) ) {
                return HealthInfoUtil.checkMonitorItem(
                                 mMonitorItems,
                                 typeArg, 
                                 indexHighLow.index, 
                                 indexHighLow.high, 
                                 indexHighLow.low, 
                                 mCSV
                             );
            }
            else {
                return HealthInfoUtil.checkMonitorItem(
                                 mMonitorItems,
                                 typeArg, 
                                 indexHighLow.index, 
                                 mCSV
                             );
            }
        }
        else if (aCommandLine.hasOption("impl")) {
            returnValue = new PluginStateImpl(ExitCodeEnum.OK, 
                HealthInfoConfigHelper.isIPMIAvailable() ? "IPMI" : "TMHealth2");
        }        
        else {
            // WARNING with a usage hint when none of the recognised action options is present;
            // -csv or -f alone land here.
            returnValue = new PluginStateImpl(ExitCodeEnum.WARNING, "Option:{-a [-x]|-d|-t -n [-high -low]|-mn}");
        }

        logger.debug("returnValue={}", returnValue);

        return returnValue;
    }

    /**
     * Returns null on success, and otherwise a state with UNKNOWN. The fields are assigned inside
     * the conditions, so a non-numeric value leaves the field null and returns the error. -n is
     * required, while -high and -low are optional, and they are looked up by their long names.
     */
    private IPluginState fillIndexHighLowArgs(CommandLine aCommandLine, IndexHighLow aIndexHighLow) {
        
        String indexArg = aCommandLine.getOptionValue("n");
        if (null == indexArg || null == (aIndexHighLow.index = StringUtil.getIntegerValue(indexArg.trim()))) {
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid option format. -n option '" + aCommandLine.getOptionValue("n") + "' must be numeric.");
        }
        
        if ( aCommandLine.hasOption("high") ) {
            if (null == (aIndexHighLow.high = StringUtil.getDoubleValue(aCommandLine.getOptionValue("high").trim()))) {
                return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid option format. -hl option '" + aCommandLine.getOptionValue("high") + "' must be numeric.");
            }
        }

        if ( aCommandLine.hasOption("low") ) {
            if (null == (aIndexHighLow.low = StringUtil.getDoubleValue(aCommandLine.getOptionValue("low").trim()))) {
                return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid option format. -ll option '" + aCommandLine.getOptionValue("low") + "' must be numeric.");
            }
        }

        return null;
    }

    @Override
    public void dispose() {
        // Stops only the refresher's reading thread; the sensor config watcher started by init is
        // not touched here.
        mRefresher.stopReadingThread();
    }

    @Override
    public void preload(IPluginExecutionContext aPEC) {
        logger.debug("preload health2");
        // MBObj and ssmipmi are stored only if the agent has no entry yet, so a value set by
        // another plugin or an earlier call is kept. The exception list is stored on every call.
        if (null != mMBObj && null == aPEC.getAgent().getData("MBObj")) {
            aPEC.getAgent().setData("MBObj", mMBObj);
        }

        aPEC.getAgent().setData("MBExceptions", mMBExceptions);

        if (null != mSsmIPMI && null == aPEC.getAgent().getData("ssmipmi")) {
            aPEC.getAgent().setData("ssmipmi", mSsmIPMI);
        }

        // The context class loader is switched to this plugin's loader before initAgentDao runs,
        // and it is not restored afterwards.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        AgentDaoUtil.initAgentDao(aPEC);
    }
    
    private static void startAutoRefresh() {
        logger.info("Start reading refresh thread.");
        // The listener is registered before the reading thread starts, so it is in place for the
        // thread's first pass.
        mRefresher = MBAutoRefresher.getInstance(mMBObj, BMCCommandProvider.get());
        // register setting changed listener here.
        mRefresher.addListener(new DiagPowerSupplyListener());
        
        mRefresher.startReadingThread();
    }

    private static void startSensorConfigWatcher() {
        mSensorConfigWatcher = new SensorConfigWatcher(mMBObj);
        mSensorConfigWatcher.start();
    }

    /**
     * Holder for the parsed -n, -high and -low values; null means the option was absent or not yet
     * parsed.
     */
    private static class IndexHighLow {
        public Integer index = null;
        public Double high = null;
        public Double low = null;
    }

    @Override
	public List<JSONArray> getConfigArray(String aActionName) {
        // Returns null, not an empty list, when the health DAO cannot be initialised.
        if (!initHealthDao()) {
            return null;
        }

        List<JSONArray> pluginList = new ArrayList<JSONArray>();

        JSONArray actionJSON = null;
        
        // "health_compare" gives only the per-item definitions and "health_all" gives only the
        // summary entry. Any other name, such as "ALL", gives both, with the definitions first.
        if(aActionName.equals("health_compare")){
            actionJSON = HealthInfoUtil.getDefinitionJSON(mMonitorItems, null, true, aActionName);
            pluginList.add(actionJSON);
        }
        else if(aActionName.equals("health_all")) {
            actionJSON = getHealthAllConfig(aActionName);
            pluginList.add(actionJSON);
        }
        else {//otherwise is ALL
            pluginList.add(HealthInfoUtil.getDefinitionJSON(mMonitorItems, null, true, aActionName));
            pluginList.add(getHealthAllConfig(aActionName));
        }

        return pluginList;
    }

    private JSONArray getHealthAllConfig(String aActionName) {
        JSONArray healthAllDef = new JSONArray();
        JSONObject obj = new JSONObject();
        
        // "ALL" maps to "health_all". Any other action name is used as the "use" value unchanged.
        obj.put("use", "ALL".equals(aActionName) ? "health_all" : aActionName);
        obj.put("service_description", "Built-in Sensor Health");
        obj.put("check_command", "jcheck_builtin_sensor_health");
        healthAllDef.add(obj);

        return healthAllDef;
    }

	/**
	 * May return null if init failed or has not created the board object.
	 */
	public static IMotherboardObject getMotherboardObject() {
		return mMBObj;
	}

	/**
	 * Returns the live static list, so callers see later additions and any change they make is
	 * shared.
	 */
	public static List<Exception> getMBExceptionList() {
		return mMBExceptions;
	}
}
