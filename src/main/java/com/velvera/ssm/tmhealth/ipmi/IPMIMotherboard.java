/*
 * Motherboard model backed by IPMI, which extends the generic motherboard object with the sensor
 * table held by an SsmIPMI instance. Saving copies each monitor item's limits and monitor flag
 * onto the sensor with a matching index. It then writes the whole sensor list back through SsmIPMI
 * and asks every child motherboard object to save itself. The power supply model name falls back
 * to the first name IPMI reports. Saving and the name lookup both lock on the instance.
 */
package com.velvera.ssm.tmhealth.ipmi;

import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.internal.MotherboardObjectImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPMIMotherboard extends MotherboardObjectImpl
{
    private static Logger logger = LoggerFactory.getLogger(IPMIMotherboard.class);
    private final SsmIPMI mSsmIpmi;

    public IPMIMotherboard(IMotherboardConfig aConfig, SsmIPMI ssmIpmi)
    {
        super(aConfig);
        mSsmIpmi = ssmIpmi;
    }

    @Override
    public List<File> getConfigList()
    {
        // The children's files come first, in list order, and the IPMI config file is appended
        // last.
        List<File> configFilelist = new ArrayList<File>();
        for (IMotherboardObject object : getMotherBoardObjectList()) {
            configFilelist.addAll(object.getConfigList());
        }

        configFilelist.add(new File(SsmIPMI.IPMI_CFG_FILEPATH));
        return configFilelist;
    }

    @Override
    public void saveToSuperD(boolean aOverwrite) throws IOException
    {
        // The sensor list is read, changed and written back under this lock, so two saves on the
        // same object cannot interleave.
        synchronized (this) {
            List<SensorBean> sensors = mSsmIpmi.getIPMICfgList();
            List<IMonitorItemObject> monitorItemObjs = this.getMonitorItemObjects();
            for (IMonitorItemObject item : monitorItemObjs) {
                SensorBean sb = getSensorBean(item.getID(), sensors);
                if (logger.isDebugEnabled()) {
                    logger.debug("Update sensor data for name={}, id={}, high={}, low={}", item.getName(), item.getID(), item.getHighLimit(), item.getLowLimit());
                }
                if (sb != null) {
                    // Current, voltage and power sensors get the item's limits divided by 1000, so
                    // a high limit of 12500 on a voltage sensor becomes 12.5. Every other sensor
                    // type takes the value unchanged.
                    final double factor = (sb.getSensorType() != SensorTypeEnum.CURRENT.getValue() &&
                                           sb.getSensorType() != SensorTypeEnum.VOLTAGE.getValue() &&
                                           sb.getSensorType() != SensorTypeEnum.POWER.getValue()) ? 1:1000;
                    // The first parameter's threshold flag gates the high limits and the second's
                    // gates the low limits. A missing parameter leaves that side of the sensor
                    // untouched, while the monitored flag is copied for every matched sensor.
                    if(item.getParaIndex1() != null && item.getParaIndex1().isThresholdEnabled())
                    {
                        sb.setHiLimit(item.getHighLimit()/factor);
                        sb.setFactoryHiLimit(item.getFactoryHighLimit()/factor);
                    }
                    if(item.getParaIndex2() != null && item.getParaIndex2().isThresholdEnabled())
                    {
                        sb.setLowLimit(item.getLowLimit()/factor);
                        sb.setFactoryLowLimit(item.getFactoryLowLimit()/factor);
                    }
                    sb.setMonitored(item.getMonitor());
                } else {
                    logger.warn("Can't find the sensor: ID={}, Name={}", item.getID(), item.getName());
                }
            }
            // The list is sent even when no item matched a sensor, and always before the child
            // objects save.
            mSsmIpmi.updateSensors(sensors);

            List<IMotherboardObject> motherboardObjs = this.getMotherBoardObjectList();
            for (IMotherboardObject mbObj : motherboardObjs) {
                mbObj.saveToSuperD(aOverwrite);
            }
        }
    }


    /**
     * Linear search that compares the id with the sensor index written in decimal, so "7" finds
     * index 7 but "07" does not. It returns the first match, or null if there is none.
     */
    private SensorBean getSensorBean(String id, List<SensorBean> sensors)
    {
        for (SensorBean sb : sensors) {
            String index = Integer.toString(sb.getIndex());
            if (index.equals(id)) {
                return sb;
            }
        }
        return null;
    }


    @Override
    public String getPSModelName()
    {
        synchronized (this)
        {
            String name = super.getPSModelName();
            if (null != name && !name.isEmpty())
                return name;

            // This is reached only when no name is stored. Because an empty result is stored as
            // "", later calls query IPMI again until a real name appears.
            Map<Byte, String> pwsNameMap = mSsmIpmi.getAllPWSNameMap();
            // Only the first value in the map's iteration order is taken. An empty map leaves the
            // null or empty value returned by super.
            for (String model : pwsNameMap.values()) {
                name = model;
                break;
            }
            name = null == name ? "" : name; 
            // The value SDR_PWS is treated the same as having no model name.
            name = "SDR_PWS".equals(name) ? "": name; 
            this.setPSModelName(name);
            return name;
        }
    }
}
