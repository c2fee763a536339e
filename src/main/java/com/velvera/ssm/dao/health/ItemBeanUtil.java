/*
 * Copies a monitor item's identity and settings into a new ItemBean, then asks the chip for the
 * live reading and for the limits that suit the item's sensor type, dividing current and voltage
 * values by the type's factor. A failed read is logged and the partly filled bean is still
 * returned.
 */
package com.velvera.ssm.dao.health;

import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.ICurrentObject;
import com.velvera.ssm.tmhealth.monitoritem.IFanObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.IPowerObject;
import com.velvera.ssm.tmhealth.monitoritem.ITemperatureObject;
import com.velvera.ssm.tmhealth.monitoritem.IVoltageObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns a board monitor item into the ItemBean the notifications, plugins and SNMP tables read.
 */
public class ItemBeanUtil {
    private static Logger logger = LoggerFactory.getLogger(ItemBeanUtil.class);

    private ItemBeanUtil() {
    }

    /**
     * Reads the item's reading, state and limits now. A limit that cannot be read stays 0, and the
     * failure is logged.
     */
    public static ItemBean newItemBean(IMonitorItemOperator aItem) {
        IMonitorItemObject obj = aItem.getMonitorItemObject();
        ItemBean bean = new ItemBean();
        bean.setKey(obj.getKey());
        bean.setName(obj.getName());
        // Sensor type, unit and switch function are copied as a value, a short name and an enum
        // constant name.
        bean.setSensorType(aItem.getType().getValue());
        bean.setMonitored(obj.getMonitor());
        bean.setSource(obj.getSource());
        bean.setUnit(aItem.getUnit().getShortName());
        if (obj.getSwitchFunc() != null) {
            // Mapped by constant name, so ItemBean.SwitchTypeEnum needs a constant for every
            // switch function, else valueOf throws IllegalArgumentException.
            bean.setSwitchFunc(ItemBean.SwitchTypeEnum.valueOf(obj.getSwitchFunc().name()));
        }
        // False when the item has no second parameter index.
        bean.setLowSupportedThreshold(obj.getParaIndex2() != null && obj.getParaIndex2().isSupportedThreshold());
        // state and text first: they tell a failed reading (UNKNOWN, "N/A") without throwing
        bean.setState(aItem.getState().getValue());
        bean.setDesc(aItem.getStateText());
        // chips count voltages and currents in milli units
        double factor = aItem.getType().getFactor();
        // The reading comes before the limits, so a ChipException on the reading leaves every
        // limit unset, and one on a high limit keeps a low limit that was already set.
        try {
            bean.setReading(aItem.getReading() / factor);
            // The sensor type decides which interface the item is cast to, so an item's type and
            // its class must agree.
            switch (aItem.getType()) {
                case CURRENT:
                    bean.setLowLimit(((ICurrentObject) aItem).getLowLimit() / factor);
                    bean.setHighLimit(((ICurrentObject) aItem).getHighLimit() / factor);
                    break;
                case FAN:
                    bean.setLowLimit(((IFanObject) aItem).getLowLimit());
                    break;
                case TEMP:
                    ITemperatureObject temp = (ITemperatureObject) aItem;
                    // True when the temperature item has any thermal text.
                    bean.setThermalText(temp.getThermalText().length() > 0);
                    bean.setHighLimit(temp.getHighLimit());
                    break;
                case VOLTAGE:
                    bean.setLowLimit(((IVoltageObject) aItem).getLowLimit() / factor);
                    bean.setHighLimit(((IVoltageObject) aItem).getHighLimit() / factor);
                    break;
                case POWER:
                    bean.setLowLimit(((IPowerObject) aItem).getLowLimit());
                    bean.setHighLimit(((IPowerObject) aItem).getHighLimit());
                    break;
                default:
                    break;
            }
        } catch (ChipException e) {
            // Only the message is logged, at warn level, without the stack trace.
            logger.warn("Failed to read {}: {}", obj.getName(), e.getMessage());
        }
        return bean;
    }
}
