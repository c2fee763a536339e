/*
 * Writes changed health and RAID states as text lines to the event log file under the SD5 home
 * directory. It runs only when both the polling info and the monitor items came from the scheduler
 * context. Each writer formats its item with HealthOutputFormatter and appends the result through
 * writeToEventLogFile.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener to process HW data.
 *
 *
 */
public class EventLogJobListener extends AbstractJobListener {
    private static Logger logger = LoggerFactory.getLogger(EventLogJobListener.class);

    private File mEventLogFile;
    /**
     * The event log is a file named "Eventlog" directly inside the SD5 home path.
     */
    private String mLogPath = SD5HomeUtil.getSD5HomePath() + File.separatorChar + "Eventlog";

    @Override
    protected String getPollingInfoKey() {
        return "notification_info_eventlog";
    }

    /**
     * Also protects logMonitorItems, which dereferences the monitor items without a null check.
     */
    @Override
    protected boolean isLogging(PollingInfo aPollingInfo, IMonitorItem aMonitorItems) {
        return (null != aPollingInfo) && (null != aMonitorItems);
    }

    @Override
    protected void writeToLog(PollingInfo aPollingInfo, ItemBean aItemBean) {
        // Items from sources 1 and 2 are only logged when they are SWITCH sensors
        if ((aItemBean.getSource() == 1 || aItemBean.getSource() == 2) && aItemBean.getSensorType() != MonitorItemOperatorEnum.SWITCH.getValue()) {
            return;
        }
        String message = HealthOutputFormatter.toEventLogFormat(aItemBean);
        writeToEventLogFile(message);
    }

    @Override
    protected void writeToRaidAdapterLog(PollingInfo aPollingInfo, AdapterBean aAdapterBean, String aSensorName) {
        String message = HealthOutputFormatter.toRaidAdapterEventLog(aAdapterBean, aSensorName);
        writeToEventLogFile(message);
    }

    @Override
    protected void writeToRaidVDLog(PollingInfo aPollingInfo, VirtualDriveBean aVdBean, String aSensorName) {
        // The virtual drive's RAID level and size are appended to the display name before
        // formatting.
        String sensorFullName = StringUtil.apendStrings(new Object[]{aSensorName, "(", aVdBean.getRaidLevel(), ", ", aVdBean.getVdSize(), ")"});
        String message = HealthOutputFormatter.toRaidVDEventLog(aVdBean, sensorFullName);
        writeToEventLogFile(message);
    }

    @Override
    protected void writeToRaidPDLog(PollingInfo aPollingInfo, PhysicalDriveBean aPdBean, String aSensorName) {
        // The physical drive's raw size is appended to the display name before formatting.
        String sensorFullName = StringUtil.apendStrings(new Object[]{aSensorName, "(", aPdBean.getRawSize(), ")"});
        String message = HealthOutputFormatter.toRaidPDEventLog(aPdBean, sensorFullName);
        writeToEventLogFile(message);
    }

    /**
     * Opens the file in append mode for each message and writes it as UTF-8 ending in CRLF. If the
     * file cannot be created, the open is still attempted, and any IOException it throws is logged
     * rather than propagated.
     */
    private void writeToEventLogFile(String aMessage) {
        mEventLogFile = new File(mLogPath);
        if (!mEventLogFile.exists()) {
            try {
                mEventLogFile.createNewFile();
            } catch (IOException e) {
                logger.error("Create event log file failed. {}", e.getMessage());
            }
        }
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mEventLogFile, true), StandardCharsets.UTF_8))) {
            bw.write(aMessage + "\r\n");
            bw.flush();
        } catch (IOException ioe) {
            logger.error("{}", ioe);
        }
    }

}
