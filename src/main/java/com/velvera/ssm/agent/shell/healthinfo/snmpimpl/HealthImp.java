/*
 * Produces the health-sensor part of an SNMP agent's data as text lines of the form
 * OID,type,value, with one line per sensor for each column. dumpSNMPMessage gets the motherboard
 * monitor items from a new MonitorTask and passes that same list to a dump method for each column.
 * Each dump method numbers rows from 1 in list order, so the columns line up by index. dumpStatus
 * also recomputes the shared mAllStatus and mAllMessage fields, and the two summary lines read
 * those fields, so dumpStatus must run before dumpAllStatus and dumpAllMessage.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.MonitorTask;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.SNMPSensorTypeEnum;
import com.velvera.ssm.dao.health.ItemBeanUtil;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.monitoritem.ICurrentObject;
import com.velvera.ssm.tmhealth.monitoritem.IFanObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.IPowerObject;
import com.velvera.ssm.tmhealth.monitoritem.ITemperatureObject;
import com.velvera.ssm.tmhealth.monitoritem.IVoltageObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthImp implements ISNMPPlugin {
    private static Logger logger = LoggerFactory.getLogger(HealthImp.class);
    /**
     * Base OID of the health table; each WIN_ column prefix below ends with a dot so the 1-based
     * row number can be appended, giving for example HEALTH_INFO_OID + ".1.1.4.3" for the third
     * item's reading.
     */
    protected static final String HEALTH_INFO_OID = SNMPPluginEnum.HealthInfo.getOid();
    public static final String WIN_NAME =  HEALTH_INFO_OID + ".1.1.2.";
    public static final String WIN_Type = HEALTH_INFO_OID + ".1.1.3.";
    public static final String WIN_Reading = HEALTH_INFO_OID + ".1.1.4.";
    public static final String WIN_HighLimit = HEALTH_INFO_OID+ ".1.1.5.";
    public static final String WIN_LowLimit = HEALTH_INFO_OID+ ".1.1.6.";
    public static final String WIN_MaxReading = HEALTH_INFO_OID+ ".1.1.7.";
    public static final String WIN_MinReading = HEALTH_INFO_OID+ ".1.1.8.";
    public static final String WIN_Divisor = HEALTH_INFO_OID+ ".1.1.9.";
    public static final String WIN_Monitor = HEALTH_INFO_OID+ ".1.1.10.";
    public static final String WIN_Unit = HEALTH_INFO_OID+ ".1.1.11.";
    public static final String WIN_Status = HEALTH_INFO_OID+ ".1.1.12.";
    /**
     * Scalar OIDs for the overall status and message, filled from whatever state the last
     * dumpStatus call left behind.
     */
    public static final String WIN_all_status = SNMPPluginEnum.HEALTHINFO_STATUS.getOid();
    public static final String WIN_all_msg = SNMPPluginEnum.HEALTHINFO_MSG.getOid();

    /**
     * Sentinel for a limit that does not apply; dumpLowLimit and dumpHighLimit omit any row whose
     * limit equals it, so an item that really reports -100000 is omitted as well.
     */
    private static int ignore = -100000;
    /**
     * Overall status and joined problem text, rebuilt by each dumpStatus call; mAllMessage stays
     * null until the first such call.
     */
    private ExitCodeEnum mAllStatus = ExitCodeEnum.OK;
    private static final String TRAP_MSG_FORMAT = "%s is %s";
    private StringBuffer mAllMessage;

    @Override
    public String dumpSNMPMessage() {
        StringBuffer snmpMsg = new StringBuffer();
        MonitorTask mt = null;
        // If construction fails, it is rethrown unchecked with only the exception message; the
        // original cause is not attached.
        try{
            mt = new MonitorTask();
        }catch (Exception e){
            throw new RuntimeException(e.getMessage());
        }
        // Every column dump gets this one list, so a given row index refers to the same item in
        // every column.
        List<IMonitorItemOperator> items = mt.getMotherboardAdapter().getAllItems();
        snmpMsg.append(dumpName(items, WIN_NAME));
        snmpMsg.append(dumpType(items, WIN_Type));
        snmpMsg.append(dumpReading(items, WIN_Reading));
        snmpMsg.append(dumpHighLimit(items, WIN_HighLimit));
        snmpMsg.append(dumpLowLimit(items, WIN_LowLimit));
        snmpMsg.append(dumpMaxReading(items, WIN_MaxReading));
        snmpMsg.append(dumpMinReading(items, WIN_MinReading));
        snmpMsg.append(dumpDivisor(items, WIN_Divisor));
        snmpMsg.append(dumpMonitor(items,WIN_Monitor));
        snmpMsg.append(dumpUnit(items, WIN_Unit));
        // Must stay ahead of the two summary lines, because it resets and recomputes mAllStatus
        // and mAllMessage from this same item list.
        snmpMsg.append(dumpStatus(items,WIN_Status));
        snmpMsg.append(dumpAllStatus());
        snmpMsg.append(dumpAllMessage());
        return snmpMsg.toString();
    }

    private String dumpAllMessage(){
        StringBuffer snmpMsg = new StringBuffer();
        // With a non-OK status the text is "Problem: " followed by every problem entry joined by
        // "; ", such as "Problem: FAN1 is <status>; CPU is <status>".
        String msg = mAllStatus != ExitCodeEnum.OK? "Problem: " + mAllMessage + "\n" : "No problem.\n";

        snmpMsg.append(WIN_all_msg).append(",string,").append(msg);
        // Output longer than 255 characters, OID prefix included, is cut to its first 250
        // characters, which are passed with an ellipsis line to StringUtil.apendStrings.
        if(snmpMsg.length() > 255){
            return StringUtil.apendStrings(new Object[]{snmpMsg.subSequence(0,250), "...\n"});
        }
        return snmpMsg.toString();
    }

    /**
     * Emits the overall status as an integer through ExitCodeEnum.getValue; it reflects the last
     * dumpStatus call, or OK if none has run.
     */
    public String dumpAllStatus() {
        StringBuffer snmpMsg = new StringBuffer();

        snmpMsg.append(WIN_all_status + ",integer," + mAllStatus.getValue() + "\n");

        return snmpMsg.toString();
    }
    /**
     * Emits each item's state, and as a side effect resets and rebuilds the overall status and
     * message from monitored items whose state is above 0. Unmonitored or zero-state items still
     * get a status row but add nothing to the summary.
     */
    public Object dumpStatus(List<IMonitorItemOperator> aItems, String aWinStatus){
        StringBuffer snmpMsg = new StringBuffer();
        mAllStatus = ExitCodeEnum.OK;
        mAllMessage = new StringBuffer();
        for(int i=0;i<aItems.size();i++){
            ItemBean ib = ItemBeanUtil.newItemBean(aItems.get(i));
            snmpMsg.append(aWinStatus + (i + 1) + ",integer,"+ib.getState()+"\n");
            if(ib.isMonitored() && ib.getState() >0){
                ExitCodeEnum exitcode = ExitCodeEnum.valueOf(ib.getState());
                // Once CRITICAL is reached it sticks; otherwise the latest problem item's code
                // replaces the earlier one, so with problems A then B the overall status is B's
                // code unless A was CRITICAL.
                if(mAllStatus != ExitCodeEnum.CRITICAL) {
                    mAllStatus = exitcode;
                }
                // Entries are separated by "; ", with no separator before the first one.
                if(mAllMessage.length() > 0){
                    mAllMessage.append("; ");
                }
                mAllMessage.append(String.format(TRAP_MSG_FORMAT, ib.getName(),exitcode.toString()));
            }
        }
        return snmpMsg.toString();
    }

    /**
     * Names come from each item's monitor item object, giving one string row per item.
     */
    public String dumpName(List<IMonitorItemOperator> items, String aOSName) {
        StringBuffer snmpMsg = new StringBuffer();
        for(int i=0;i<items.size();i++){
            snmpMsg.append(aOSName + (i + 1) + ",string," +items.get(i).getMonitorItemObject().getName() +"\n");
        }
        return snmpMsg.toString();
    }

    public String dumpUnit(List<IMonitorItemOperator> items, String aOSName) {
        StringBuffer snmpMsg = new StringBuffer();
        for(int i=0;i<items.size();i++){
            snmpMsg.append(aOSName + (i + 1) + ",string," +items.get(i).getUnit().getShortName() +"\n");
        }
        return snmpMsg.toString();
    }
    /**
     * Maps each item's type name to its numeric sensor code through SNMPSensorTypeEnum.valueOf, so
     * the type name must match one of its entries.
     */
    public String dumpType(List<IMonitorItemOperator> items, String aOSType){
        StringBuffer snmpMsg = new StringBuffer();
        for(int i=0;i<items.size();i++){
            snmpMsg.append(aOSType + (i + 1) + ",integer," +
                    SNMPSensorTypeEnum.valueOf(items.get(i).getType().getName()).getValue()+"\n");
        }
        return snmpMsg.toString();
    }

    public String dumpReading(List<IMonitorItemOperator> items, String aOSReading){
        StringBuffer snmpMsg = new StringBuffer();
        for(int i=0;i<items.size();i++){
            // A reading that throws is logged at debug level and reported as 0, so here a failed
            // sensor cannot be told apart from a real reading of 0.
            int reading = 0;
            try{
                reading = items.get(i).getReading();
            }catch (Exception e){
                logger.debug((e.getMessage()));
            }
            snmpMsg.append(aOSReading+(i+1)+",integer," +
                    reading+"\n");
        }
        return snmpMsg.toString();
    }
    public String dumpLowLimit(List<IMonitorItemOperator> items,String aOSLowLimit){
        StringBuffer snmpMsg = new StringBuffer();
        for(int i=0;i<items.size();i++){
            // getSNMPLimit is queried separately here and in dumpHighLimit, so each item's limits
            // are read twice per full dump.
            int lmits[] = getSNMPLimit(items.get(i));
            int low = lmits[0];
            // Rows equal to the sentinel are skipped without renumbering, so the low-limit column
            // can have gaps, for example only rows 1 and 3.
            if(low != ignore) {
                snmpMsg.append(aOSLowLimit + (i + 1) + ",integer," +
                        low + "\n");
            }
        }
        return snmpMsg.toString();
    }
    public String dumpHighLimit(List<IMonitorItemOperator> items, String aOSHighLimit){
        StringBuffer snmpMsg = new StringBuffer();
        for(int i=0;i<items.size();i++){
            int lmits[] = getSNMPLimit(items.get(i));
            int hi = lmits[1];
            if(hi != ignore) {
                snmpMsg.append(aOSHighLimit + (i + 1) + ",integer," +
                        hi + "\n");
            }
        }
        return snmpMsg.toString();
    }
    /**
     * Returns {low, high} with both starting at the sentinel and only the limits the item's type
     * supports filled in. The item must implement the interface matching its type, or the cast
     * fails with an uncaught exception.
     */
    private int[] getSNMPLimit(IMonitorItemOperator item){
        int lmits[] = {ignore,ignore};
        try{
            // CURRENT, VOLTAGE and POWER fill both limits, FAN only the low one, TEMP at most the
            // high one, and any other type keeps both at the sentinel.
            switch (item.getType()){
                case CURRENT:
                    lmits[0] = ((ICurrentObject)item).getLowLimit();
                    lmits[1] = ((ICurrentObject)item).getHighLimit();
                    break;
                case FAN:
                    lmits[0] = ((IFanObject)item).getLowLimit();
                    break;
                case TEMP:
                    ITemperatureObject oTemp = (ITemperatureObject)item;
                    if(oTemp.getThermalText().length() > 0){
                        // items with thermal text report no numeric high limit
                        lmits[1] = ignore;
                    }else {
                        // Otherwise the numeric high limit is read; for temperatures the low limit
                        // always stays at the sentinel.
                        int hl = ((ITemperatureObject) item).getHighLimit();
                        lmits[1] = hl;
                    }
                    break;
                case VOLTAGE:
                    lmits[0] = ((IVoltageObject)item).getLowLimit();
                    lmits[1] = ((IVoltageObject)item).getHighLimit();
                    // drop the low limit when its threshold is not supported
                    boolean isLowSupportedThreshold = item.getMonitorItemObject().getParaIndex2().isSupportedThreshold();
                    if(!isLowSupportedThreshold) {
                        lmits[0] = ignore;
                    }
                    break;
                case POWER:
                    lmits[0] = ((IPowerObject)item).getLowLimit();
                    lmits[1] = ((IPowerObject)item).getHighLimit();
                    break;
                default:
                    break;
            }
        }catch (ChipException e){
            logger.warn(e.getMessage());
        }

        return lmits;
    }
    /**
     * The max reading, min reading and divisor columns emit a constant 0 for every item.
     */
    public String dumpMaxReading(List<IMonitorItemOperator> items,String aOSMaxReading){
        StringBuffer snmpMsg = new StringBuffer();
        for(int i=0;i<items.size();i++){
            snmpMsg.append(aOSMaxReading + (i + 1) + ",integer,0\n");
        }
        return snmpMsg.toString();
    }
    public String dumpMinReading(List<IMonitorItemOperator> items,String aOSMinReading){
        StringBuffer snmpMsg = new StringBuffer();
        for(int i=0;i<items.size();i++){
            snmpMsg.append(aOSMinReading + (i + 1) + ",integer,0\n");
        }
        return snmpMsg.toString();
    }
    public String dumpDivisor(List<IMonitorItemOperator> items,String aOSDivisor){
        StringBuffer snmpMsg = new StringBuffer();
        for(int i=0;i<items.size();i++){
            snmpMsg.append(aOSDivisor + (i + 1) + ",integer,0\n");
        }
        return snmpMsg.toString();
    }
    public String dumpMonitor(List<IMonitorItemOperator> items, String aOSMonitor){
        StringBuffer snmpMsg = new StringBuffer();
        for(int i=0;i<items.size();i++){
            int enable= 0;
            // The monitoring flag is reported as 1 when enabled and 0 otherwise.
            if(items.get(i).getMonitorItemObject().getMonitor()){
                enable = 1;
            }
            snmpMsg.append(aOSMonitor + (i + 1) + ",integer,"+enable+"\n");
        }
        return snmpMsg.toString();
    }
    /**
     * Returns true when the given digits occur anywhere in the OID, not only at its start.
     */
    public boolean isTMHealthOID(String aOid){
        if(aOid.indexOf("1.3.6.1.4.1.10876") >-1){
            return true;
        }
        return false;
    }

}
