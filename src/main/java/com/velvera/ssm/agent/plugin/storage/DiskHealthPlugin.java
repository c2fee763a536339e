/*
 * execute sends -r to the RAID check and everything else to the SMART check. Each check rewrites
 * its cache right before reading it back through a DAO, so a result reflects this run. If preload
 * has not readied the DAOs, execute does it first. The context class loader is switched to the
 * plugin's loader before DAOs or controllers are used.
 */
package com.velvera.ssm.agent.plugin.storage;

import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.ISD5RaidControlDao;
import com.velvera.ssm.dao.raid.internal.LSIRAIDInfoController;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The two checks StoragePlugin asks: the SMART health of the disks outside RAID (action
 * storage_health_cache: -q expected count, -s 1 checks SMART) and the health of the RAID adapters
 * with their virtual and physical drives (action raid_health: -r). The SMART check writes the
 * SMART cache that StoragePlugin counts the disks from; preload writes it first.
 */
public class DiskHealthPlugin implements IPlugin {
    private static Logger logger = LoggerFactory.getLogger(DiskHealthPlugin.class);

    @Override
    public IPluginState execute(IPluginExecutionContext aPEC) {
        // Covers an execute before preload or after a preload that failed before setting the ready
        // flag; the class loader is set before the DAOs load.
        if (!AgentDaoUtil.isDaoReady()) {
            Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
            AgentDaoUtil.initAgentDao(aPEC);
        }
        CommandLine cl = aPEC.getCommandLine();
        // -r wins: when it is given, -q and -s are ignored.
        if (cl.hasOption("r")) {
            return checkRaid();
        }
        int expectHdCount = StoragePlugin.getOptionValue(cl.getOptionValue("q"));
        // SMART checking is on only when -s yields exactly 1.
        boolean isCheckSmart = StoragePlugin.getOptionValue(cl.getOptionValue("s")) == 1;

        SMARTHardDrive sd = new SMARTHardDrive();
        // Written immediately before the read, so the state below describes the disks now, not a
        // stale cache.
        sd.writeStorageAllinOneToCache();
        PluginStateImpl state = sd.readStorageAllinOneFromCache(AgentDaoUtil.getStorageDao(), expectHdCount, isCheckSmart);
        // An empty summary gets a readable message while the exit code set by the read stays as it
        // was.
        if (state.getSummary().isEmpty()) {
            state.setSummary("No physical disk outside RAID.\n");
        }
        return state;
    }

    /**
     * Rewrites the RAID cache the RAID DAO reads from the RAID CLI, then gives the DAO's monitored
     * items (adapter, BBU, virtual drives, drives) one a line with the worst state as the result:
     * an offline or failed drive is CRITICAL.
     */
    private IPluginState checkRaid() {
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        // Refreshed first, because getRaidItemBeans below reads this cache and would otherwise
        // report old data.
        new LSIRAIDInfoController().writeToCacheFile();
        ISD5RaidControlDao raidControlDao = (ISD5RaidControlDao) ServiceLocator.getService("raidControlDao");
        ExitCodeEnum exitCode = ExitCodeEnum.OK;
        StringBuilder sb = new StringBuilder();
        for (ItemBean item : raidControlDao.getRaidItemBeans()) {
            // An unmonitored item is neither listed nor allowed to raise the result.
            if (!item.isMonitored()) {
                continue;
            }
            sb.append(item.getName()).append(": ").append(item.getDesc()).append("\n");
            // Keeps the highest state seen: with item states 1, 2, 1 the result becomes
            // valueOf(2), and the later 1 does not lower it.
            if (item.getState() > exitCode.getValue()) {
                exitCode = ExitCodeEnum.valueOf(item.getState());
            }
        }
        // No monitored item at all still returns OK, with this message as the summary.
        if (sb.length() == 0) {
            sb.append("No RAID adapter in the system.\n");
        }
        logger.debug("RAID health: {}", exitCode);
        return new PluginStateImpl(exitCode, sb.toString());
    }

    @Override
    public Options getOptions() {
        Options options = new Options();
        // -q and -s take a value, while -r is a bare flag.
        options.addOption(new Option("q", "pdq", true, "Expected number of disks outside RAID (-1: any)"));
        options.addOption(new Option("s", "smart", true, "1 checks the SMART overall-health"));
        options.addOption(new Option("r", "raid", false, "Check the RAID adapters and drives"));
        return options;
    }

    /**
     * Writes the SMART cache, so StoragePlugin's disk count reads one from the start.
     */
    @Override
    public void preload(IPluginExecutionContext aPEC) {
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        // Unlike execute, preload initializes unconditionally, which also hands over a board model
        // that arrived since the last call.
        AgentDaoUtil.initAgentDao(aPEC);
        new SMARTHardDrive().writeStorageAllinOneToCache();
    }
}
