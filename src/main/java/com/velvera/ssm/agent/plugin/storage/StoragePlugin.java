/*
 * Reports storage health as a plugin result by counting physical disks found outside RAID plus
 * those behind every RAID adapter, comparing that total with an optional expected count, and
 * optionally running the storage_health_cache and raid_health plugins through AdminUtil to merge
 * their exit codes and summaries. getConfigArray builds the matching service definition from a
 * separate disk source, StorageUtil rows, plus the RAID drive count. RAID queries go through a DAO
 * from ServiceLocator, so the agent DAO must be initialised first; preload and execute both do
 * this. getRaidControlDao also resets the thread context class loader before every lookup.
 */
package com.velvera.ssm.agent.plugin.storage;

import com.velvera.ssm.agent.AdminUtil;
import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.raid.internal.RaidControlDaoImp;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.storage.util.StorageUtil;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quartz never runs two instances of the same job detail at once when this class is scheduled as a
 * job.
 */
@DisallowConcurrentExecution
public class StoragePlugin implements IPlugin, Job {
    private static Logger logger = LoggerFactory.getLogger(StoragePlugin.class);

    /**
     * The Quartz entry point has no body, so scheduling this class as a job performs no storage
     * check; the work happens in execute(IPluginExecutionContext).
     */
    @Override
    public void execute(JobExecutionContext jobContext) throws JobExecutionException {
    }    

    /**
     * Turns an option string into an int, with -1 meaning "not given". Integer.parseInt throws on
     * null as well as on bad text, so an absent option and a value like "abc" both give -1, while
     * "6" gives 6.
     */
    static int getOptionValue(String aValue){
        int v = -1;
        try{
            v = Integer.parseInt(aValue);
        }catch(Exception e){
            //$JL-EXC$
        }
        return v;
    }

    @Override
    public IPluginState execute(IPluginExecutionContext aPEC) {
        // Initialises the DAO only when it is not ready yet, switching the context class loader to
        // this plugin's loader first, as preload does.
        if (!AgentDaoUtil.isDaoReady()) {
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			AgentDaoUtil.initAgentDao(aPEC);
		}

        IPluginState status = new PluginStateImpl(ExitCodeEnum.OK, "");
        // Once CRITICAL is set it sticks. Otherwise each later sub-plugin result replaces this
        // value, except that an OK from the RAID check does not replace it.
        int exitCode = 0; //Final value of exit code, use for judging if keep original setups.
        StringBuffer sbMsg = new StringBuffer();

        CommandLine cl = aPEC.getCommandLine();
        logger.debug("Starting getting storage health info...");
        
        //Get all options' value
        int expectHdCount = getOptionValue(cl.getOptionValue("q")); // from option -q
        int isSmartReady = getOptionValue(cl.getOptionValue("s")); // from option -s
        int isCheckLSIRaid = getOptionValue(cl.getOptionValue("r")); // from option -r

        // Example: 2 disks seen by SMARTHardDrive and 4 drives on RAID adapters give 6, so -q 6
        // passes and -q 5 makes the result CRITICAL.
        int actualHdCount = getAllPDInNoneRAID() + getAllPDInMegaRAID();
        if(expectHdCount != -1 && expectHdCount != actualHdCount){
            status.setExitCode(ExitCodeEnum.CRITICAL);
            sbMsg.append("The number of existing drives is incorrect in the system, expect: " + expectHdCount + ", actual: " + actualHdCount + "\n\n");
            exitCode = ExitCodeEnum.CRITICAL.getValue();
        }else{
            sbMsg.append( actualHdCount + " physical disk(s) in the system.\n\n");
        }

        //If -s is set, set exit code and summary
        if(isSmartReady == 1){
            // The sub-plugin is called with its own name, "-1" and the -s value as arguments.
            IPluginState smart = AdminUtil.executePlugin(aPEC, "storage_health_cache", new String[] {"storage_health_cache", "-1", ""+isSmartReady});
            sbMsg.append(smart.getSummary() + "\n");
            // A non-critical code is kept unless the RAID check reports a non-OK result.
            if(exitCode != ExitCodeEnum.CRITICAL.getValue()){ // Check critical first...
                exitCode = smart.getExitCode().getValue(); // Apply exit code
            }
        }
        
        //If -r is set, set exit code and summary
        if(isCheckLSIRaid == 1){
            IPluginState lsi = AdminUtil.executePlugin(aPEC, "raid_health", new String[] {""});
            // A CRITICAL from the count check or from the SMART step makes this condition false,
            // so the RAID code cannot lower it. An OK RAID result leaves the SMART code in place.
            if(exitCode != ExitCodeEnum.CRITICAL.getValue() && lsi.getExitCode() != ExitCodeEnum.OK){ // Check critical first...
                exitCode = lsi.getExitCode().getValue(); // Apply exit code
            }
            sbMsg.append(lsi.getSummary() + "\n");
        }

        // The int collected above is converted back to the enum here, so this replaces the
        // CRITICAL set earlier with the same value whenever the count check failed.
        status.setExitCode(ExitCodeEnum.valueOf(exitCode));
        status.setSummary(sbMsg.toString());
        return status;
    }

    @Override
    public Options getOptions() {
        Options options = new Options();
        Option pdq = new Option("q", "pdq", true, "Check physical disk quantity");
        Option smart = new Option("s", "smart", true, "Check SMART overall-health");
        Option lsiRaid = new Option("r", "raid", true, "Check raid status");
    	options.addOption(pdq);
    	options.addOption(smart);
        options.addOption(lsiRaid);
        return options;
    }

    /**
     * Returns true when host object 1 has at least one adapter.
     */
    private boolean isSupportRAID(){
        RaidControlDaoImp raidControlDao = getRaidControlDao();
        List<AdapterBean> adapters = raidControlDao.getAdapters(1);
        return (adapters.size() == 0) ? false : true;
    }

    /**
     * Collects every adapter's drive list for host object 1, one adapter after another, and
     * returns only the combined size. No adapters gives 0.
     */
    private int getAllPDInMegaRAID(){ // this method is not using parallel mode
        int hostObjectId = 1;
        RaidControlDaoImp raidControlDao = getRaidControlDao();
        List<PhysicalDriveBean> pds = new ArrayList<>();
        List<AdapterBean> adapters = raidControlDao.getAdapters(hostObjectId);
        for(AdapterBean adapterBean: adapters){
            //Get PD (sequentially, not support parallel)
            pds.addAll(raidControlDao.getAllPhyDevices(hostObjectId, adapterBean.getAdapterId()));
        }
        return pds.size();
    }

    /**
     * Non-RAID count comes entirely from SMARTHardDrive.getPDQuantity.
     */
    private int getAllPDInNoneRAID(){
        SMARTHardDrive sd = new SMARTHardDrive();
        return sd.getPDQuantity();
    }

    /**
     * Builds the service definition whose check_command has the form
     * jcheck_storage_health!&lt;disk count&gt;!&lt;SMART enabled&gt;!&lt;RAID supported&gt;.
     */
    @Override
    public List<JSONArray> getConfigArray(String aActionName) {
        // If StorageUtil throws SysInfoException, the error is logged and an empty list is
        // returned, so no service definition is produced.
        List<JSONArray> pluginList = new ArrayList<>();
    	try {    		
    		int isSmartEnable = 0; // 0:disable, 1:enable
    		
    		JSONArray ja = new JSONArray();
    		List<Map<String,String>> rows = StorageUtil.getAllPhysicalDisk();
    		int hdCount = rows.size();
	    	
    		isSmartEnable = 1; // always enabled

    		//has RAID controller
    		int isSupportRaid = isSupportRAID() ? 1 : 0;
    		
    		if (isSupportRaid == 1){
    		    int pdCount = getAllPDInMegaRAID();
            	hdCount += pdCount;
            }

    		JSONObject sensor = new JSONObject();
            sensor.put("use", "storage_health");
            sensor.put("service_description", "Storage Health");
            // Example: 3 disk rows and one adapter holding 2 drives give
            // jcheck_storage_health!5!1!1.
            sensor.put("check_command", StringUtil.apendStrings(
                "jcheck_storage_health!",
                hdCount,"!",
                isSmartEnable,"!",
                isSupportRaid)); 
            ja.add(sensor);
    		pluginList.add(ja);
    	}catch(SysInfoException e) {
    		logger.error("Get Physical Disk Error :" + e);
    	}
            return pluginList;
    }

    @Override
    public void preload(IPluginExecutionContext aPEC) {
        // Unlike execute, this initialises the DAO every time without checking whether it is
        // already ready.
        Thread.currentThread().setContextClassLoader(
                this.getClass().getClassLoader());
        AgentDaoUtil.initAgentDao(aPEC);
    }
    
    private RaidControlDaoImp getRaidControlDao(){
        Thread.currentThread().setContextClassLoader(
                this.getClass().getClassLoader());
        // The context class loader is reset before the lookup, and the service registered as
        // raidControlDao is cast to the concrete RaidControlDaoImp.
        return (RaidControlDaoImp)ServiceLocator.getService("raidControlDao");
    }
}
