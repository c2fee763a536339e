/*
 * Builds the object graph of a native board from its parsed config and keeps the user's settings
 * in step with a file. The constructor links every item to its chip and parameters and creates its
 * operator. Sub-boards are added to the list from outside; from then on they take part in
 * getConfigList, saveToSuperD, reloadConfig and getPowerItems. saveToSuperD and reloadConfig lock
 * this board while they handle its own file, then recurse into the sub-boards.
 */
package com.velvera.ssm.tmhealth.model.internal;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.config.IParameterConfig;
import com.velvera.ssm.tmhealth.model.IChipObject;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.model.MBConfigFileHandler;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.monitoritem.AbstractMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A board built from its config: one chip object per chip name of the items, the items with
 * their parameters. The user's settings are kept in &lt;config&gt;/&lt;board name&gt;.ini, in the
 * format of the board config.
 */
public class MotherboardObjectImpl implements IMotherboardObject {
    private final IMotherboardConfig mConfig;
    private final List<IChipObject> mChips = new ArrayList<>();
    private final List<IMonitorItemObject> mItems = new ArrayList<>();
    private final List<IMonitorItemOperator> mOperators = new ArrayList<>();
    private final List<IParameterObject> mParameters = new ArrayList<>();
    /**
     * Copy-on-write, so loops over the sub-boards see a fixed snapshot while another thread adds
     * one.
     */
    private final List<IMotherboardObject> mBoards = new CopyOnWriteArrayList<>();
    /**
     * Held only in this object, not in the config.
     */
    private String mPSModelName = "";

    public MotherboardObjectImpl(IMotherboardConfig aConfig) {
        mConfig = aConfig;
        // Parameters are indexed by key so that items can name them. On a duplicate key the later
        // parameter wins the lookup, while both stay in mParameters.
        Map<String, IParameterObject> parameters = new HashMap<>();
        for (IParameterConfig config : aConfig.getParameters()) {
            IParameterObject parameter = new ParameterObjectImpl(config);
            mParameters.add(parameter);
            parameters.put(config.getKey(), parameter);
        }
        // The linked map keeps chips in the order of their first item, and all items of one chip
        // share one ChipObjectImpl.
        Map<String, ChipObjectImpl> chips = new LinkedHashMap<>();
        for (IMonitorItemConfig config : aConfig.getMonitorItems()) {
            ChipObjectImpl chip = chips.computeIfAbsent(config.getChip(), name -> new ChipObjectImpl(name, this));
            // A para name with no matching parameter, or no name at all, gives null. That limit
            // then falls back to the chip in the operators and reads 0 in the item.
            IMonitorItemObject item = new MonitorItemObjectImpl(config, chip, parameters.get(config.getPara1()),
                    parameters.get(config.getPara2()));
            chip.getMonitorItems().add(item);
            mItems.add(item);
            // Throws IllegalArgumentException on an unknown category, so a single such item stops
            // construction of the whole board.
            mOperators.add(AbstractMonitorItemOperator.create(item));
        }
        mChips.addAll(chips.values());
    }

    @Override
    public String getName() {
        return mConfig.getName();
    }

    /**
     * A system setting of the board config, or null.
     */
    public String getSystemValue(String aKey) {
        return mConfig.getSystemValue(aKey);
    }

    /**
     * "I2CConnector=1" in the board config.
     */
    @Override
    public boolean getI2CConnector() {
        // Any other value, or none, means false.
        return "1".equals(getSystemValue("I2CConnector"));
    }

    @Override
    public List<IChipObject> getHealthChips() {
        return mChips;
    }

    @Override
    public List<IMonitorItemObject> getMonitorItemObjects() {
        return mItems;
    }

    @Override
    public List<IParameterObject> getParameterObjects() {
        return mParameters;
    }

    @Override
    public List<IMonitorItemOperator> getAllItems() {
        return mOperators;
    }

    @Override
    public List<List<IMonitorItemOperator>> getPowerItems() {
        // One list of operators per sub-board, in the order the sub-boards were added.
        List<List<IMonitorItemOperator>> supplies = new ArrayList<>();
        for (IMotherboardObject board : mBoards) {
            supplies.add(board.getAllItems());
        }
        return supplies;
    }

    @Override
    public List<IMotherboardObject> getMotherBoardObjectList() {
        return mBoards;
    }

    private String getConfigPath() {
        return Consts.SD5_CONFIG_PATH + File.separator + getName() + ".ini";
    }

    @Override
    public List<File> getConfigList() {
        // This board's own file comes first, then each sub-board's files, depth first.
        List<File> files = new ArrayList<>();
        files.add(new File(getConfigPath()));
        for (IMotherboardObject board : mBoards) {
            files.addAll(board.getConfigList());
        }
        return files;
    }

    @Override
    public void saveToSuperD(boolean aOverwrite) throws IOException {
        synchronized (this) {
            String superD = getConfigPath();
            // An existing file is kept unless aOverwrite is set; the sub-boards are visited either
            // way.
            if (!FileUtil.isExist(superD) || aOverwrite) {
                new FileLockHandler(new MBConfigFileHandler(), superD).write(this);
            }
            for (IMotherboardObject board : mBoards) {
                board.saveToSuperD(aOverwrite);
            }
        }
    }

    /**
     * A board whose settings are the BMC's sensor config takes them from there; any other from
     * its own file, matching items and parameters by key.
     */
    @Override
    public void reloadConfig() throws IOException {
        synchronized (this) {
            // When the BMC sensor config path is among this board's or its sub-boards' files, the
            // values come from the BMC's current sensor list instead of a file.
            if (getConfigList().contains(new File(SsmIPMI.IPMI_CFG_FILEPATH))) {
                MBObjectFactory.applyIPMIConfig(this, MBObjectFactory.getSSMIPMI().getIPMICfgList());
            } else if (FileUtil.isExist(getConfigPath())) {
                IMotherboardConfig saved = (IMotherboardConfig) new FileLockHandler(new MBConfigFileHandler(), getConfigPath()).read();
                applyConfig(saved);
            }
        }
        // The sub-boards reload after this lock is released, each under its own lock.
        for (IMotherboardObject board : mBoards) {
            board.reloadConfig();
        }
    }

    /**
     * Only the monitored flag and the thresholds are taken over. Items and parameters missing from
     * the saved file keep their values, and extra saved entries are ignored.
     */
    private void applyConfig(IMotherboardConfig aSaved) {
        Map<String, IMonitorItemConfig> items = new HashMap<>();
        for (IMonitorItemConfig item : aSaved.getMonitorItems()) {
            // The same chip_ID key as MonitorItemObjectImpl.getKey, e.g. "IPMI_5".
            items.put(item.getChip() + "_" + item.getID(), item);
        }
        for (IMonitorItemObject item : mItems) {
            IMonitorItemConfig saved = items.get(item.getKey());
            if (saved != null) {
                item.setMonitor(saved.getMonitor());
            }
        }
        Map<String, IParameterConfig> parameters = new HashMap<>();
        for (IParameterConfig parameter : aSaved.getParameters()) {
            parameters.put(parameter.getKey(), parameter);
        }
        for (IParameterObject parameter : mParameters) {
            IParameterConfig saved = parameters.get(parameter.getKey());
            if (saved != null) {
                parameter.setThreshold(saved.getThreshold());
                parameter.setFactoryThreshold(saved.getFactoryThreshold());
            }
        }
    }

    @Override
    public String getPSModelName() {
        return mPSModelName;
    }

    @Override
    public void setPSModelName(String aName) {
        mPSModelName = aName;
    }

    /**
     * "PSCategory" of the board config; "" when none.
     */
    @Override
    public String getPSCategory() {
        String category = getSystemValue("PSCategory");
        return category == null ? "" : category;
    }

    @Override
    public void setPSCategory(String aCategory) {
        // Stored as a system value of the config, so getPSCategory and anything that writes the
        // config see it.
        mConfig.setSystemValue("PSCategory", aCategory);
    }

    @Override
    public List<Byte> getSBModuleSlaveList() {
        return getSlaves("SBModuleSlaves");
    }

    @Override
    public List<Byte> getPSModelSlaveList() {
        return getSlaves("PSModelSlaves");
    }

    /**
     * A comma list of addresses, e.g. "0x58,0x59".
     */
    private List<Byte> getSlaves(String aKey) {
        List<Byte> slaves = new ArrayList<>();
        String value = getSystemValue(aKey);
        if (value != null) {
            // Blank parts are skipped and spaces trimmed: "0x58, 0x59," gives 0x58 and 0x59.
            // Values above 127 wrap in the byte, e.g. 0xB0 (176) becomes -80. An entry
            // Integer.decode can't parse throws NumberFormatException.
            for (String slave : value.split(",")) {
                if (!slave.isBlank()) {
                    slaves.add(Integer.decode(slave.trim()).byteValue());
                }
            }
        }
        return slaves;
    }

    /**
     * The product line and system settings of the board config.
     */
    @Override
    public String toString() {
        return mConfig.toString();
    }
}
