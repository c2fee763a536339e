/*
 * Checks HealthInfoUtil.checkMonitorItem against a fixed IMonitorItem with one temperature and one
 * voltage item, picking an item by a type letter and a 1-based index within that type. The item
 * helper fills every field the check reads, and the answers are compared by exit code and full
 * summary text.
 */
package com.velvera.ssm.agent.plugin.healthinfo2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.List;

import org.junit.jupiter.api.Test;

class HealthInfoUtilTest {

    /**
     * Builds one monitored item whose low threshold counts as supported; its description is the
     * reading and unit, e.g. "12.0 V".
     */
    private static ItemBean item(String aName, MonitorItemOperatorEnum aType, double aReading, double aHigh, double aLow,
            String aUnit) {
        ItemBean item = new ItemBean();
        item.setName(aName);
        item.setSensorType(aType.getValue());
        item.setReading(aReading);
        item.setHighLimit(aHigh);
        item.setLowLimit(aLow);
        item.setUnit(aUnit);
        item.setDesc(aReading + " " + aUnit);
        item.setMonitored(true);
        item.setLowSupportedThreshold(true);
        return item;
    }

    /**
     * The DAO gives fresh beans on every call, as the health DAO does.
     */
    private static final IMonitorItem ITEMS = new IMonitorItem() {
        @Override
        public List<ItemBean> getAllMonitorItems(boolean aFilterInactive) {
            // Only these two items exist: one TEMP with high 90 and low 0, and one VOLTAGE between
            // 10.8 and 13.2.
            return List.of(item("CPU Temp", MonitorItemOperatorEnum.TEMP, 45, 90, 0, "C"),
                    item("12V", MonitorItemOperatorEnum.VOLTAGE, 12, 13.2, 10.8, "V"));
        }

        @Override
        public List<List<ItemBean>> getPowerItems() {
            return List.of();
        }

        @Override
        public boolean isErrorFlag() {
            return false;
        }
    };

    @Test
    void anIndexWithNoItemIsUnknown() {
        // "t" selects TEMP items; there is only one, so index 2 is out of range and the answer is
        // UNKNOWN with the count.
        IPluginState state = HealthInfoUtil.checkMonitorItem(ITEMS, "t", 2, false);
        assertEquals(ExitCodeEnum.UNKNOWN, state.getExitCode());
        assertEquals("There is no TEMP monitor item with index 2 (1 in all).", state.getSummary());
    }

    /**
     * The caller's limits replace the item's, in the check and in the text.
     */
    @Test
    void givenLimitsReplaceTheItemsOwn() {
        // With high 12.5 and low 12.1 the reading 12 falls below the low limit, so the state is
        // CRITICAL, and the performance data after | ends with the low and then the high limit.
        IPluginState state = HealthInfoUtil.checkMonitorItem(ITEMS, "v", 1, 12.5, 12.1, false);
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertEquals("[1]12V is 12.0 V(CRITICAL); threshold: high=12.5V, low=12.1V|12V=12V;0;0;12.1;12.5", state.getSummary());
        // The same item checked against its own limits of 10.8 to 13.2 is OK, so the given limits
        // are not kept on the item.
        assertEquals(ExitCodeEnum.OK, HealthInfoUtil.checkMonitorItem(ITEMS, "v", 1, false).getExitCode());
    }
}
