/*
 * Decides at start which board model the agent monitors and keeps it in static state shared by
 * every caller. create() picks the BMC path or the native path. The BMC path turns each sensor
 * into config lines through createIPMIConfig and wraps them in an IPMIMotherboard; the native path
 * parses a board definition into a MotherboardObjectImpl. applyIPMIConfig pushes later BMC sensor
 * settings into an existing board, initSuperD persists the first user copy, and removeConfig wipes
 * the stored state so the next create() starts from the definitions.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.config.MBConfigFactory;
import com.velvera.ssm.tmhealth.config.MonitorItemConfig;
import com.velvera.ssm.tmhealth.config.MotherboardConfig;
import com.velvera.ssm.tmhealth.config.ParameterConfig;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.ipmi.IPMIChip;
import com.velvera.ssm.tmhealth.ipmi.IPMIMotherboard;
import com.velvera.ssm.tmhealth.mbversionhistory.MBVersion;
import com.velvera.ssm.tmhealth.mbversionhistory.MBVersionFactory;
import com.velvera.ssm.tmhealth.mbversionhistory.MBVersionHistoryDefinitionException;
import com.velvera.ssm.tmhealth.model.internal.MotherboardObjectImpl;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the board object of this machine. A board with a BMC ("SMC_IPMI_MB", or any board in
 * IPMI redetect mode) is the BMC's sensors as IPMIMotherboard, with the user's settings in the
 * BMC's sensor config. Any other board is read from the board config of its product: first the
 * user's copy &lt;config&gt;/&lt;product&gt;.ini, else the definitions on the class path
 * (tmhealth/mbversion.properties picks the file of the board's version; without an entry
 * tmhealth/mb.ini).
 */
public class MBObjectFactory {
    private static final Logger logger = LoggerFactory.getLogger(MBObjectFactory.class);

    private static final String DEFINITION_FOLDER = "tmhealth/";
    private static final String VERSION_HISTORY = DEFINITION_FOLDER + "mbversion.properties";
    private static final String DEFAULT_DEFINITION = DEFINITION_FOLDER + "mb.ini";

    /**
     * Created once by getSSMIPMI and then reused, so a later change to the rmcp setting doesn't
     * switch the transport.
     */
    private static SsmIPMI mSsmIPMI;
    /**
     * Every create() writes this, also with null; getMotherboard and initSuperD read it.
     */
    private static IMotherboardObject mMotherboard;

    private MBObjectFactory() {
    }

    /**
     * The BMC of this machine: over the LAN when config/tmhealth.properties says ipmi.rmcp, else
     * through KCS.
     */
    public static synchronized SsmIPMI getSSMIPMI() {
        // The lock on the class makes concurrent first callers share one instance.
        if (mSsmIPMI == null) {
            mSsmIPMI = HealthInfoConfigHelper.isUseRmcpIPMI() ? new SsmIPMI(HealthInfoConfigHelper.getRmcpConfig())
                    : new SsmIPMI();
        }
        return mSsmIPMI;
    }

    /**
     * The board create() made last, or null.
     */
    public static synchronized IMotherboardObject getMotherboard() {
        return mMotherboard;
    }

    /**
     * @return null when the board has no monitor config
     */
    public static synchronized IMotherboardObject create(ClassLoader aLoader) {
        String model = HWFactory.getMBModel();
        // Redetect mode sends even a board that has a native definition down the BMC path.
        if (HWFactory.IPMI_MB.equals(model) || HealthInfoConfigHelper.isRetectWithIPMIMode()) {
            mMotherboard = createIPMIMotherboard();
        } else {
            mMotherboard = createNativeMotherboard(aLoader, model);
        }
        return mMotherboard;
    }

    private static IMotherboardObject createIPMIMotherboard() {
        SsmIPMI ssmIPMI = getSSMIPMI();
        List<SensorBean> sensors = ssmIPMI.getIPMICfgList();
        // An empty sensor list yields no board, so the caller gets null from create().
        if (sensors.isEmpty()) {
            logger.warn("The BMC's sensor config is empty.");
            return null;
        }
        return new IPMIMotherboard(createIPMIConfig(sensors), ssmIPMI);
    }

    /**
     * One item per BMC sensor of a kind the board monitors: ID = sensor number, chip "IPMI". A
     * threshold sensor's limits are the parameters "H&lt;number&gt;" and "L&lt;number&gt;", in the
     * chip's units.
     */
    static IMotherboardConfig createIPMIConfig(List<SensorBean> aSensors) {
        MotherboardConfig config = new MotherboardConfig(HWFactory.IPMI_MB);
        // Each kept sensor becomes one item line of comma-separated key:value pairs that
        // MonitorItemConfig parses.
        for (SensorBean sensor : aSensors) {
            MonitorItemOperatorEnum category = getCategory(sensor.getSensorType());
            // A sensor type that is not temperature, voltage, fan, current, power or a switch type
            // gets no item.
            if (category == null) {
                continue;
            }
            String id = String.valueOf(sensor.getIndex());
            // Commas and colons in the sensor name would split the pairs, so they become spaces:
            // "CPU1, Temp" gives "CPU1  Temp".
            StringBuilder item = new StringBuilder().append("id:").append(id)
                    .append(", name:").append(sensor.getName().replaceAll("[,:]", " "))
                    .append(", category:").append(category).append(", chip:").append(IPMIChip.NAME)
                    .append(", monitor:").append(sensor.isMonitored() ? 1 : 0);
            SwitchFunc func = getSwitchFunc(sensor.getSensorType());
            if (func != null) {
                item.append(", switch:").append(func);
            }
            // Switch items get no limits and no parameters. Every other kind gets the pair
            // H<n>/L<n>, where both the current and the factory BMC limits are multiplied by the
            // category factor; e.g. sensor 5 with a high limit of 80 and a factor f yields
            // parameter H5 with threshold 80*f.
            if (category != MonitorItemOperatorEnum.SWITCH) {
                item.append(", para1:H").append(id).append(", para2:L").append(id);
                double factor = category.getFactor();
                config.getParameters().add(new ParameterConfig("name:H" + id + ", threshold:" + sensor.getHiLimit() * factor
                        + ", factory:" + sensor.getFactoryHiLimit() * factor));
                config.getParameters().add(new ParameterConfig("name:L" + id + ", threshold:" + sensor.getLowLimit() * factor
                        + ", factory:" + sensor.getFactoryLowLimit() * factor));
            }
            config.getMonitorItems().add(new MonitorItemConfig(item.toString()));
        }
        return config;
    }

    /**
     * Switch types map to SWITCH ahead of the kind table below. A number SensorTypeEnum doesn't
     * know, or any type not listed, gives null, and createIPMIConfig then skips the sensor.
     */
    private static MonitorItemOperatorEnum getCategory(int aSensorType) {
        SensorTypeEnum type = SensorTypeEnum.valueOf(aSensorType);
        if (SensorTypeEnum.isSwitchType(type)) {
            return MonitorItemOperatorEnum.SWITCH;
        }
        if (type == null) {
            return null;
        }
        switch (type) {
            case TEMPERATURE:
            case THERMALTEXT:
                return MonitorItemOperatorEnum.TEMP;
            case VOLTAGE:
                return MonitorItemOperatorEnum.VOLTAGE;
            case FAN:
                return MonitorItemOperatorEnum.FAN;
            case CURRENT:
                return MonitorItemOperatorEnum.CURRENT;
            case WATT:
            case PWCONSUMPTION:
                return MonitorItemOperatorEnum.POWER;
            default:
                return null;
        }
    }

    /**
     * Only these four types get a switch function, which SwitchObject uses for its alarm text;
     * other switch sensors show "Abnormal".
     */
    private static SwitchFunc getSwitchFunc(int aSensorType) {
        SensorTypeEnum type = SensorTypeEnum.valueOf(aSensorType);
        if (type == SensorTypeEnum.CHASSIS) {
            return SwitchFunc.CHASSIS_INTRU;
        } else if (type == SensorTypeEnum.POWER) {
            return SwitchFunc.POWER;
        } else if (type == SensorTypeEnum.BATTERY) {
            return SwitchFunc.BATTERY;
        } else if (type == SensorTypeEnum.WATCHDOG) {
            return SwitchFunc.WATCHDOG;
        }
        return null;
    }

    /**
     * Takes the monitored flags and limits of the BMC's sensor config into the board's items.
     */
    public static void applyIPMIConfig(IMotherboardObject aBoard, List<SensorBean> aSensors) {
        // Items are matched by ID: an item whose ID equals a sensor's index takes that sensor's
        // flag and limits. Sensors without an item are ignored, and when two sensors share an
        // index the later one wins.
        for (IMonitorItemObject item : aBoard.getMonitorItemObjects()) {
            for (SensorBean sensor : aSensors) {
                if (!String.valueOf(sensor.getIndex()).equals(item.getID())) {
                    continue;
                }
                item.setMonitor(sensor.isMonitored());
                MonitorItemOperatorEnum category = MonitorItemOperatorEnum.parseString(item.getCategory());
                // An item whose category doesn't parse takes the limits unscaled (factor 1);
                // otherwise the same scaling as createIPMIConfig keeps the parameter and BMC units
                // in step.
                double factor = category == null ? 1 : category.getFactor();
                // Only the current threshold is updated; the factory threshold keeps the value it
                // was built with.
                if (item.getParaIndex1() != null) {
                    item.getParaIndex1().setThreshold(sensor.getHiLimit() * factor);
                }
                if (item.getParaIndex2() != null) {
                    item.getParaIndex2().setThreshold(sensor.getLowLimit() * factor);
                }
            }
        }
    }

    private static IMotherboardObject createNativeMotherboard(ClassLoader aLoader, String aModel) {
        // Without a product name there is no file to look up, so there is no board.
        if (aModel == null || aModel.isEmpty()) {
            logger.warn("The board's product name is unknown.");
            return null;
        }
        // Once the user's copy exists it wins over the class-path definitions, so saved settings
        // survive restarts.
        String superD = getConfigPath(aModel);
        if (FileUtil.isExist(superD)) {
            // The file is read under FileLockHandler's lock. A null result gives no board, and the
            // definitions are not tried.
            IMotherboardConfig config = (IMotherboardConfig) new FileLockHandler(new MBConfigFileHandler(), superD).read();
            return config == null ? null : new MotherboardObjectImpl(config);
        }
        try {
            String definition = DEFAULT_DEFINITION;
            // Try-with-resources accepts a null stream and closes a real one even when
            // MBVersionFactory throws.
            try (InputStream history = aLoader.getResourceAsStream(VERSION_HISTORY)) {
                MBVersion version = history == null ? null : MBVersionFactory.create(aModel, history);
                if (version != null && version.getFileName() != null) {
                    definition = DEFINITION_FOLDER + version.getFileName();
                }
            }
            try (InputStream is = aLoader.getResourceAsStream(definition)) {
                // A missing resource and a board absent from the file both end in the same warning
                // and a null board.
                IMotherboardConfig config = is == null ? null : MBConfigFactory.read(is, aModel);
                if (config == null) {
                    logger.warn("There is no monitor config of the board {}.", aModel);
                    return null;
                }
                return new MotherboardObjectImpl(config);
            }
        } catch (IOException | MBVersionHistoryDefinitionException e) {
            logger.error("Can't read the monitor config of the board " + aModel, e);
            return null;
        }
    }

    /**
     * The config folder plus <model>.ini; MotherboardObjectImpl builds its own path the same way
     * from its name.
     */
    private static String getConfigPath(String aModel) {
        return Consts.SD5_CONFIG_PATH + File.separator + aModel + ".ini";
    }

    /**
     * Saves the native board's config as the user's copy, unless it exists.
     */
    public static synchronized void initSuperD(ClassLoader aLoader, String aModelName) {
        // Does nothing before a successful create().
        if (mMotherboard == null) {
            return;
        }
        try {
            // false keeps an existing user copy, so only missing files are written, sub-board
            // files included.
            mMotherboard.saveToSuperD(false);
        } catch (IOException | RuntimeException e) {
            logger.error("Can't save the monitor config of the board " + aModelName, e);
        }
    }

    /**
     * Removes what the agent keeps of the board, so the next start detects it anew: the BMC's
     * sensor config and SDR cache, the board's config copy, the power supply configs and the board
     * cache.
     */
    public static void removeConfig() {
        // The model name is read from the cache first; the cache file itself is deleted last,
        // after the board copy whose path needs that name.
        String model = new MotherboardEntityInfoCache().getProperty("motherboard");
        FileUtil.deleteEx(SsmIPMI.IPMI_CFG_FILEPATH);
        FileUtil.deleteEx(SsmIPMI.SDR_CACHE_FILEPATH);
        if (model != null && !model.isEmpty()) {
            FileUtil.deleteEx(getConfigPath(model));
        }
        // Any file in the config folder whose name contains PWSCfg_ counts as a power supply
        // config. listFiles returns null when the folder is missing or unreadable, hence the
        // check.
        File[] supplies = new File(Consts.SD5_CONFIG_PATH).listFiles((dir, name) -> name.contains("PWSCfg_"));
        if (supplies != null) {
            for (File supply : supplies) {
                FileUtil.deleteEx(supply.getPath());
            }
        }
        FileUtil.deleteEx(MotherboardEntityInfoCache.FILE_PATH);
    }
}
