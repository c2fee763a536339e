/*
 * Checks that AbstractMonitorItemOperator.checkReading turns a reading and two limits into an exit
 * code for each kind of item, and that items whose chip cannot be read report UNKNOWN. The
 * arguments run kind, reading, high limit, low limit, then a flag that decides whether a voltage's
 * low limit counts. The board test builds a MotherboardConfig by hand from Item lines and reads
 * the state of every operator the board creates.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.config.MonitorItemConfig;
import com.velvera.ssm.tmhealth.config.MotherboardConfig;
import com.velvera.ssm.tmhealth.model.internal.MotherboardObjectImpl;

import org.junit.jupiter.api.Test;

class AbstractMonitorItemOperatorTest {

    /**
     * A fan has only its low limit, a temperature only its high one; a voltage's low limit counts
     * only where its parameter supports it, a current's always.
     */
    @Test
    void eachKindChecksItsOwnLimits() {
        // A fan at 400, under its low limit of 500, is CRITICAL, and its high limit of 0 is not
        // checked.
        assertEquals(ExitCodeEnum.CRITICAL, AbstractMonitorItemOperator.checkReading(MonitorItemOperatorEnum.FAN, 400, 0, 500, true));
        // 5000 is above the low limit of 500, so the fan is OK.
        assertEquals(ExitCodeEnum.OK, AbstractMonitorItemOperator.checkReading(MonitorItemOperatorEnum.FAN, 5000, 0, 500, true));
        // A temperature of 91 over 90 is CRITICAL, and the low limit of 0 is ignored.
        assertEquals(ExitCodeEnum.CRITICAL, AbstractMonitorItemOperator.checkReading(MonitorItemOperatorEnum.TEMP, 91, 90, 0, false));
        // A reading equal to the high limit is still OK, and a temperature ignores the low limit
        // of 95 above its reading.
        assertEquals(ExitCodeEnum.OK, AbstractMonitorItemOperator.checkReading(MonitorItemOperatorEnum.TEMP, 90, 90, 95, true));
        // 11000 lies under the low limit of 11500, but with the flag false only the high limit of
        // 13200 counts, giving OK.
        assertEquals(ExitCodeEnum.OK, AbstractMonitorItemOperator.checkReading(MonitorItemOperatorEnum.VOLTAGE, 11000, 13200, 11500, false));
        // A current of 900 under its low limit of 1000 is CRITICAL.
        assertEquals(ExitCodeEnum.CRITICAL, AbstractMonitorItemOperator.checkReading(MonitorItemOperatorEnum.CURRENT, 900, 2000, 1000, true));
        // A power of 501 over 500 is CRITICAL.
        assertEquals(ExitCodeEnum.CRITICAL, AbstractMonitorItemOperator.checkReading(MonitorItemOperatorEnum.POWER, 501, 500, 0, true));
    }

    /**
     * Native chips with no device behind them (no /dev/i2c-99 here) and a chip no class stands
     * for read as UNKNOWN and "N/A", not as a failure of the board.
     */
    @Test
    void itemsWhoseChipDoesNotAnswerAreUnknown() {
        MotherboardConfig config = new MotherboardConfig("X");
        // Bus 99 names an I2C bus with no device behind it.
        config.getMonitorItems().add(new MonitorItemConfig("Item=id:1, name:CPU Temp, category:TEMP, chip:NCT6776F, bus:99, slave:0x2d"));
        // No operator class exists for NoSuchChip.
        config.getMonitorItems().add(new MonitorItemConfig("Item=id:2, name:Intrusion, category:SWITCH, chip:NoSuchChip"));
        MotherboardObjectImpl board = new MotherboardObjectImpl(config);
        // Covers both items and uses each item's name as the failure message.
        for (IMonitorItemOperator item : board.getAllItems()) {
            assertEquals(ExitCodeEnum.UNKNOWN, item.getState(), item.getMonitorItemObject().getName());
            assertEquals("N/A", item.getStateText());
        }
    }
}
