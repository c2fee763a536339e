/*
 * Tracks health states between scheduled polls and writes a log entry only when a sensor first
 * shows a non-OK state or its state changes. After each Quartz job, jobWasExecuted reads the
 * polling data sources from the scheduler context and checks monitor, power-switch, memory,
 * storage and RAID items in that order. Every check reads the previous-state maps and records the
 * current state in the temporary maps. When a logged run ends, the temporary maps replace the
 * previous ones. Subclasses supply the context key, the gate and the writers, and can use the
 * trap-name helpers.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.memory.IMemoryInfo;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.tool.sendtrap.SsmTrap;
import com.velvera.ssm.tool.sendtrap.SsmTrapOidProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener to process HW data.
 *
 *
 */
public abstract class AbstractJobListener implements JobListener {
    private static Logger logger = LoggerFactory.getLogger(AbstractJobListener.class);

    /**
     * Readings whose absolute value is below 1e-10 count as zero, so a reading of 1e-12 is treated
     * as 0.0 by isZero.
     */
    private static final double EPSILON = 1e-10;

    /**
     * Key under which the subclass's PollingInfo is stored in the scheduler context.
     */
    protected abstract String getPollingInfoKey();
    /**
     * When this returns false, nothing is checked or logged and the previous-state maps are left
     * as they were.
     */
    protected abstract boolean isLogging(PollingInfo aPollingInfo, IMonitorItem aMonitorItems);
    protected abstract void writeToLog(PollingInfo aPollingInfo, ItemBean aItemBean);
    protected abstract void writeToRaidAdapterLog(PollingInfo aPollingInfo, AdapterBean aAdapterBean, String aSensorName);
    protected abstract void writeToRaidVDLog(PollingInfo aPollingInfo, VirtualDriveBean aVdBean, String aSensorName);
    protected abstract void writeToRaidPDLog(PollingInfo aPollingInfo, PhysicalDriveBean aPdBean, String aSensorName);

    // Holds previous sensor readings.
    private Map<String, ExitCodeEnum> mPrevStatusMap = new LinkedHashMap<>();
    /**
     * Keyed like mPrevStatusMap but holds the virtual drive's state text, so a change is caught
     * even when both readings map to the same ExitCodeEnum.
     */
    private Map<String, String> mPrevVDStatusMap = new LinkedHashMap<>();

    // Holds temporary sensor readings.
    private Map<String, ExitCodeEnum> mTempPrevStatusMap = new LinkedHashMap<>();
    /**
     * Filled during a run and cleared after being copied into the previous maps, so each run
     * starts with empty temporary maps.
     */
    private Map<String, String> mTempPrevVDStatusMap = new LinkedHashMap<>();

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
        // do nothing
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
        // do nothing
    }

    /**
     * Called by Quartz after each job run. If reading the scheduler context throws, every
     * reference not yet assigned stays null and isLogging decides whether the run continues.
     */
    public void jobWasExecuted(JobExecutionContext aContext, JobExecutionException aJobException) {
        logger.debug("Notification - {} starts!", this.getClass().getSimpleName());
        // Get polling info object from scheduler
        PollingInfo pollingInfo = null;
        IMonitorItem monitorItems = null;
        IMemoryInfo memoryItems = null;
        IStorageInfo storageItems = null;
        IRaidControlDao raidControlDao = null;
        try {
            pollingInfo = (PollingInfo) aContext.getScheduler().getContext().get(getPollingInfoKey());
            monitorItems = (IMonitorItem) aContext.getScheduler().getContext().get(PollingInfo.POLLING_MONITOR_ITEM);
            memoryItems = (IMemoryInfo) aContext.getScheduler().getContext().get(PollingInfo.POLLING_MEMORY_ITEM);
            storageItems = (IStorageInfo) aContext.getScheduler().getContext().get(PollingInfo.POLLING_STORAGE_ITEM);
            raidControlDao = (IRaidControlDao) aContext.getScheduler().getContext().get(PollingInfo.POLLING_RAID_ITEM);
        } catch (SchedulerException e) {
            logger.error("Fails to get polling info from Scheduler context", e);
        }

        // All four passes must finish before the swap below, because they compare against
        // mPrevStatusMap while writing into the temporary maps.
        if (isLogging(pollingInfo, monitorItems)) {
            logMonitorItems(pollingInfo, monitorItems);
            logMonitorMemoryItems(pollingInfo, memoryItems);
            logMonitorStorageItems(pollingInfo, storageItems);
            logRaidItems(pollingInfo, raidControlDao);
            
            // The states collected in this run become the previous states for the next run
            this.mPrevStatusMap = new HashMap<>(this.mTempPrevStatusMap);
            // The previous maps are built as copies first, so clearing the temporary maps
            // afterwards leaves them intact.
            this.mPrevVDStatusMap = new HashMap<>(this.mTempPrevVDStatusMap);
            this.mTempPrevStatusMap.clear();
            this.mTempPrevVDStatusMap.clear();
            logger.debug("Notification - {} was executed.", this.getClass().getSimpleName());
        }
    }
    
    // see if each sensor reading is needed to write to log file
    private void logMonitorItems(PollingInfo aPollingInfo, IMonitorItem aMonitorItems) {
        List<ItemBean> monitorItems = aMonitorItems.getAllMonitorItems(false);
        List<List<ItemBean>> powerItems = aMonitorItems.getPowerItems();
        // Check if need to suppress alert and no need to create logs
        if (aPollingInfo.isSuppressAlert() && isOverSuppressionLimit(aPollingInfo, monitorItems, powerItems)) {
            return;
        }
        for (ItemBean item : monitorItems) {
            try {
                // Each item has its own try/catch, so one failing item does not stop the rest of
                // the loop.
                if (item.isMonitored())
                    // see if each sensor reading is needed to write to log file
                    checkItemReading(aPollingInfo, item);
            } catch (Throwable e) {
                // Catch all if any error happens
                logger.error("Fails to check monitor item reading", e);
            }
        }
        // Each power group is scanned for its first SWITCH item. These checks run without the
        // per-item catch used above.
        for (List<ItemBean> itemList : powerItems) {
            for (ItemBean item : itemList) {
                if (item.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue()) {
                    checkItemReading(aPollingInfo, item);
                    // Only the first switch item of each power group is checked
                    break;
                }
            }
        }
    }
    
    /**
     * Counts monitored unstable items plus all alertable power switches and compares the total
     * with the threshold. Example: with 2 unstable items, 1 non-OK power switch and a threshold of
     * 3, the sum 3 meets the threshold and logging is suppressed.
     */
    private boolean isOverSuppressionLimit(PollingInfo aPollingInfo,List<ItemBean>monitorItems,List<List<ItemBean>> powerItems) {
        long unstableItems =  monitorItems.stream().filter(ItemBean::isMonitored)
                .filter(this::filterUnstableItems)
                .count();
        long psSwitchSize = powerItems.stream().flatMap(Collection::stream)
                .filter(item -> item.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue())
                .filter(this::isItemStatusAlertable)
                .count();
        return unstableItems + psSwitchSize >= aPollingInfo.getSuppressionThreshold();
    }
    
    // Filter out the unstable items which will be counted  
    private boolean filterUnstableItems (ItemBean item) {
        // Items in OK state never count toward suppression.
        if (!this.isItemStatusAlertable(item))
            return false;

        // Alertable SWITCH items always count; other items count only when their reading is zero.
        return item.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue() || isItemReadingGetZero(item);
    }
    
    /**
     * Skipped entirely when the memory source is null or not monitored. CECC items are checked
     * before UECC items.
     */
    private void logMonitorMemoryItems(PollingInfo aPollingInfo, IMemoryInfo aMemoryItems) {
        if (null != aMemoryItems && aMemoryItems.isMonitored()) {
            List<ItemBean> ceccList = aMemoryItems.getCECCMemoryHealthItems();
            List<ItemBean> ueccList = aMemoryItems.getUECCMemoryHealthItems();
            List<ItemBean> memoryList = new ArrayList<>();
            memoryList.addAll(ceccList);
            memoryList.addAll(ueccList);
            for (ItemBean item : memoryList) {
                try {
                    if (item.isMonitored())
                        // see if each sensor reading is needed to write to log file
                        checkItemReading(aPollingInfo, item);
                } catch (Throwable e) {
                    // Catch all if any error happens
                    logger.error("Fails to check memory item reading", e);
                }
            }
        }
    }

    private void logMonitorStorageItems(PollingInfo aPollingInfo, IStorageInfo aStorageItems) {
        if (null != aStorageItems) {
            // Only the storage list returned for id 0 is checked.
            List<ItemBean> storageList = aStorageItems.getStoragesById(0);
            for (ItemBean item : storageList) {
                try {
                    if (item.isMonitored())
                        // see if each sensor reading is needed to write to log file
                        checkItemReading(aPollingInfo, item);
                } catch (Throwable e) {
                    // Catch all if any error happens
                    logger.error("Fails to check storage item reading", e);
                }
            }
        }
    }

    private void logRaidItems(PollingInfo aPollingInfo, IRaidControlDao aRaidControlDao) {
        if (null != aRaidControlDao) {
            checkRaidInformation(aPollingInfo, aRaidControlDao);
        }
    }

    /**
     * Converts the item's numeric state to ExitCodeEnum, records it, and calls writeToLog only
     * when checkSensorStatus reports a first non-OK reading or a change.
     */
    protected void checkItemReading(PollingInfo aPollingInfo, ItemBean aItemBean) {
        // see if this sensor status is needed to write to log file
        ExitCodeEnum currentState = ExitCodeEnum.valueOf(aItemBean.getState());
        boolean needToNotify = checkSensorStatus(currentState, aItemBean.getKey());

        // if no need to write to log file, do nothing, and continue to next item status checking
        if (!needToNotify) {
            return;
        }

        // write to log file according to the information of the item which has status changed.
        writeToLog(aPollingInfo, aItemBean);
    }

    protected boolean isItemStatusAlertable(ItemBean aItemBean) {
        // see if this sensor status is needed to write to log file
        ExitCodeEnum currentState = ExitCodeEnum.valueOf(aItemBean.getState());
        return currentState != ExitCodeEnum.OK;
    }

    /**
     * Uses the EPSILON tolerance, so a tiny non-zero double still counts as a zero reading.
     */
    protected boolean isItemReadingGetZero (ItemBean aItemBean) {
        return isZero(aItemBean.getReading());
    }

    private static boolean isZero(double value) {
        return Math.abs(value) < EPSILON;
    }

    /**
     * Example for one key: the first run reads WARNING with no previous entry, so it returns true.
     * The next run reads WARNING again and returns false. A later run reads OK and returns true,
     * because any change is reported, including a recovery.
     */
    private boolean checkSensorStatus(ExitCodeEnum aCurrentState, String aSensorKey) {
        // Remember the current state so that the next run can compare against it
        mTempPrevStatusMap.put(aSensorKey, aCurrentState);
        if (!mPrevStatusMap.containsKey(aSensorKey)) {
            boolean isCritical = aCurrentState != ExitCodeEnum.OK;
            if (isCritical)
                logger.debug("item name: " + aSensorKey + " has previous state: none and current state: " + aCurrentState);
            return isCritical;
        }
        ExitCodeEnum previousState = mPrevStatusMap.get(aSensorKey);
        if (aCurrentState != previousState) {
            logger.debug("item name: " + aSensorKey + " has previous state: " + previousState + " and current state: " + aCurrentState);
            return true;
        }
        return false;
    }

    /**
     * For each monitored adapter, checks the BBU when it is monitored, then the virtual drives,
     * physical drives and global devices. Every key starts with the adapter name and product name,
     * so equal drive numbers on different adapters do not collide.
     */
    protected void checkRaidInformation(PollingInfo aPollingInfo, IRaidControlDao aRaidControlDao) {
        // check adapter first
        List<AdapterBean> adapterList = aRaidControlDao.getAdapters(0);
        for (AdapterBean adapterBean : adapterList) {
            if (adapterBean.isMonitored()) {
                // get key of adapter
                String adapterName = StringUtil.apendStrings(new Object[]{"RAID Adapter ", "" + adapterBean.getAdapterId()});
                String adapterWithProductName = StringUtil.apendStrings(new Object[]{adapterName, "(", adapterBean.getProductName(), ")"});

                if (adapterBean.isBBUMonitored()) {
                    checkAdapterStatus(aPollingInfo, adapterBean, adapterWithProductName);
                }

                // get virtual drives of adapter
                List<VirtualDriveBean> vdList = aRaidControlDao.getVirtualDrives(0, adapterBean.getAdapterId());
                for (VirtualDriveBean vdBean : vdList) {
                    checkVDStatus(aPollingInfo, vdBean, adapterWithProductName);
                }

                // get physical devices of adapter
                List<PhysicalDriveBean> pdList = aRaidControlDao.getPhyDevices(0, adapterBean.getAdapterId());
                for (PhysicalDriveBean pdBean : pdList) {
                    checkPDStatus(aPollingInfo, pdBean, adapterWithProductName);
                }

                // get global devices of adapter
                List<PhysicalDriveBean> gpdList = aRaidControlDao.getGlobalDevices(0, adapterBean.getAdapterId());
                for (PhysicalDriveBean pdBean : gpdList) {
                    checkPDStatus(aPollingInfo, pdBean, adapterWithProductName);
                }
            }
        }
    }

    /**
     * The state key ends in "_bbu" and is kept separate from the display name ending in " - BBU".
     */
    private void checkAdapterStatus(PollingInfo aPollingInfo, AdapterBean aAdapterBean, String aAdapterWithProductName) {
        ExitCodeEnum bbuStatus = ExitCodeEnum.valueOf(aAdapterBean.getBbuStatus());
        String bbuKey = StringUtil.apendStrings(new Object[]{aAdapterWithProductName, "_bbu"});
        String sensorName = StringUtil.apendStrings(new Object[]{aAdapterWithProductName, " - BBU"});
        if (checkSensorStatus(bbuStatus, bbuKey))
            writeToRaidAdapterLog(aPollingInfo, aAdapterBean, sensorName);
    }

    private void checkVDStatus(PollingInfo aPollingInfo, VirtualDriveBean aVdBean, String aAdapterWithProductName) {
        ExitCodeEnum vdState = ExitCodeEnum.valueOf(aVdBean.getStatus());
        String vdID = String.valueOf(aVdBean.getVdId());
        String vdKey = StringUtil.apendStrings(new Object[]{aAdapterWithProductName, "_vd", vdID});
        String vdName = StringUtil.apendStrings(new Object[]{"Virtual Drive ", vdID});
        String sensorName = StringUtil.apendStrings(new Object[]{aAdapterWithProductName, " - ", vdName});
        if (checkVDSensorStatus(vdState, aVdBean.getState(), vdKey)) {
            writeToRaidVDLog(aPollingInfo, aVdBean, sensorName);
        }
    }

    /**
     * On first sight, the result depends on whether the status enum is non-OK. After that, only
     * the state text matters: previous text A and current text B report a change even when the
     * status enum is OK both times.
     */
    private boolean checkVDSensorStatus(ExitCodeEnum aCurrentState, String aCurrentStatusStr, String aSensorKey) {
        String preStatusStr = this.mPrevVDStatusMap.get(aSensorKey);
        boolean checkResult;
        if (preStatusStr == null) {
            checkResult = aCurrentState != ExitCodeEnum.OK;
        } else {
            checkResult = !preStatusStr.equals(aCurrentStatusStr);
        }
        // The enum is also recorded in the shared status map under the virtual drive's key.
        mTempPrevStatusMap.put(aSensorKey, aCurrentState);
        mTempPrevVDStatusMap.put(aSensorKey, aCurrentStatusStr);
        return checkResult;
    }

    private void checkPDStatus(PollingInfo aPollingInfo, PhysicalDriveBean aPdBean, String aAdapterWithProductName) {
        ExitCodeEnum pdState = ExitCodeEnum.valueOf(aPdBean.getStatus());
        // For physical drives, the display name also serves as the state key.
        String sensorName = StringUtil.apendStrings(new Object[]{aAdapterWithProductName, " - Slot ", String.valueOf(aPdBean.getSlotNumber())});
        if (checkSensorStatus(pdState, sensorName)) {
            writeToRaidPDLog(aPollingInfo, aPdBean, sensorName);
        }
    }
    
    /**
     * The type is always "trapStorageAdapterStatus". OK, CRITICAL and WARNING map to their names,
     * and every other status becomes "Unknown".
     */
    protected Pair<String, String> getRAIDTrapTypeNamePair (ExitCodeEnum aStatus){
        String statusStr = switch (aStatus) {
            case OK -> "Normal";
            case CRITICAL -> "Critical";
            case WARNING -> "Warning";
            default -> "Unknown";
        };
        return new Pair<>("trapStorageAdapterStatus", statusStr);
    }
    
    /**
     * Looks up the trap named type plus state. If none is found, it falls back to "trapGeneric"
     * plus the same state. It returns null when the provider knows neither name.
     */
    protected SsmTrap getSsmTrap (Pair <String,String> aTrapTypeNamePair ){
        String trapName = StringUtil.apendStrings(new Object[]{aTrapTypeNamePair.getFirst(), aTrapTypeNamePair.getSecond()});
        SsmTrap trap = SsmTrapOidProvider.getInstance().getTrap(trapName);
        if (null == trap) {
            trapName = StringUtil.apendStrings(new Object[]{"trapGeneric", aTrapTypeNamePair.getSecond()});
            trap = SsmTrapOidProvider.getInstance().getTrap(trapName);
        }
        return trap;
    }
    
    /**
     * returns pair of trapType name and state<em>(Warning, Critical etc)</em>.
     *
     * @param aItem The ItemBean
     * @return Pair  first: trapType name(trapPowerSupply etc), second: state<em>(Warning, Critical etc)</em>
     */
    protected Pair<String, String> getTrapTypeNamePair (ItemBean aItem) {
        String state = "Normal";
        String trapType = null;
        MonitorItemOperatorEnum sensorType = MonitorItemOperatorEnum.valueOf(aItem.getSensorType());
        switch (sensorType) {
            case FAN:
                trapType = "trapFan";
                break;
            case TEMP:
                trapType = "trapTemperature";
                break;
            case VOLTAGE:
                trapType = "trapVoltage";
                break;
            case SWITCH:
                // Switch items whose source is 2 map to "trapBbpStatus" whatever their switch
                // function.
                if (aItem.getSource() == 2) {
                    trapType = "trapBbpStatus";
                } else {
                    switch (aItem.getSwitchFunc()) {
                        case WATCHDOG:
                            trapType = "trapGeneric";
                            logger.warn("Watchdog has encountered a problem.");
                            break;
                        case CHASSIS_INTRU:
                            trapType = "trapChassisIntrusion";
                            break;
                        case BATTERY:
                            trapType = "trapBatteryStatus";
                            break;
                        case POWER:
                            trapType = "trapPowerSupply";
                            break;
                        default:
                            trapType = "trapGeneric";
                            break;
                    }
                }
                break;
            case STORAGE:
                trapType = "trapStorageSMARTCheck";
                break;
            case CECC:
                trapType = "trapMemoryCecc";
                break;
            case UECC:
                trapType = "trapMemoryUecc";
                break;
            default:
                trapType = "trapGeneric";
        }
        // State 1 gives "Warning". States 2 and 3 give "Critical", or an empty string for
        // chassis-intrusion items. Any other value gives "Normal", or "Cleared" for chassis
        // intrusion. Example: a chassis-intrusion switch in state 0 yields
        // ("trapChassisIntrusion", "Cleared").
        switch (aItem.getState()) {
            case 1:
                state = "Warning";
                break;
            case 2:
            case 3:
                state = aItem.getSwitchFunc() == ItemBean.SwitchTypeEnum.CHASSIS_INTRU ? "" : "Critical";
                break;
            default:
                // 0:
                state = aItem.getSwitchFunc() == ItemBean.SwitchTypeEnum.CHASSIS_INTRU ? "Cleared" : "Normal";
        }
        return new Pair<>(trapType, state);
    }
}
