/*
 * Logs warnings for power-supply items whose reading changes: a failed read, or a switch reading
 * that moves between 0 and nonzero.
 */
package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.common.health.PSIndexUtil;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs what the power supplies do: a supply whose switch goes into alarm or back, or that stops
 * or starts answering.
 */
public class DiagPowerSupplyListener implements IReadingListener {
    private static final Logger logger = LoggerFactory.getLogger(DiagPowerSupplyListener.class);

    @Override
    public void onReadingChanged(IMonitorItemObject aItem, Integer aOldReading, Integer aNewReading) {
        // A null old reading is skipped. That covers the first reading, and also the first success
        // after a failure, because NativeChipProxy drops the kept reading when a read fails.
        if (!aItem.isPSSensor() || aOldReading == null) {
            return;
        }
        int supply = PSIndexUtil.getPSIndex((byte) aItem.getSlave());
        if (aNewReading == null) {
            logger.warn("Power supply {} ({}) does not answer.", supply, aItem.getName());
        } else if (MonitorItemOperatorEnum.parseString(aItem.getCategory()) == MonitorItemOperatorEnum.SWITCH) {
            // Only switch items report alarm text: 0 means normal, and any other value means in
            // alarm.
            logger.warn("Power supply {} ({}) is {}.", supply, aItem.getName(), aNewReading == 0 ? "normal again" : "in alarm");
        }
    }
}
