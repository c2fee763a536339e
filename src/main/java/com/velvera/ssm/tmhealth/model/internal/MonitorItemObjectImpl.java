/*
 * A read-through wrapper: every getter asks the item config each time, so changes made through
 * setMonitor are visible at once. MotherboardObjectImpl fixes the chip and the two parameters at
 * construction. The limit getters read the parameters' thresholds, not the config.
 */
package com.velvera.ssm.tmhealth.model.internal;

import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.model.IChipObject;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

/**
 * Model view over an IMonitorItemConfig; the limits are those of its two parameters.
 */
public class MonitorItemObjectImpl implements IMonitorItemObject {
    private final IMonitorItemConfig mConfig;
    private final IChipObject mChip;
    private final IParameterObject mPara1;
    private final IParameterObject mPara2;

    public MonitorItemObjectImpl(IMonitorItemConfig aConfig, IChipObject aChip, IParameterObject aPara1,
            IParameterObject aPara2) {
        mConfig = aConfig;
        mChip = aChip;
        mPara1 = aPara1;
        mPara2 = aPara2;
    }

    @Override
    public String getKey() {
        // Chip and ID joined by "_": chip IPMI with ID 5 gives "IPMI_5".
        // MotherboardObjectImpl.applyConfig builds the same key from a saved config to match
        // items.
        return mConfig.getChip() + "_" + mConfig.getID();
    }

    @Override
    public String getID() {
        return mConfig.getID();
    }

    @Override
    public String getName() {
        return mConfig.getName();
    }

    @Override
    public String getComponentName() {
        // Returns the same value as getName.
        return mConfig.getName();
    }

    @Override
    public String getCategory() {
        return mConfig.getCategory();
    }

    @Override
    public IChipObject getChip() {
        return mChip;
    }

    @Override
    public int getSource() {
        return mConfig.getSource();
    }

    @Override
    public byte getBusType() {
        return mConfig.getBusType();
    }

    @Override
    public int getSlave() {
        return mConfig.getSlave();
    }

    @Override
    public short getOffset() {
        return mConfig.getOffset();
    }

    @Override
    public int getDataAddress() {
        return mConfig.getDataAddress();
    }

    @Override
    public double getFactor() {
        return mConfig.getFactor();
    }

    @Override
    public String getVoltFunc() {
        return mConfig.getVoltFunc();
    }

    @Override
    public SwitchFunc getSwitchFunc() {
        // Parsed from the config string on every call; SwitchObject falls back to "Abnormal" when
        // this is null.
        return SwitchFunc.parseString(mConfig.getSwitchFunc());
    }

    @Override
    public IParameterObject getParaIndex1() {
        return mPara1;
    }

    @Override
    public IParameterObject getParaIndex2() {
        return mPara2;
    }

    @Override
    public boolean getMonitor() {
        return mConfig.getMonitor();
    }

    @Override
    public void setMonitor(boolean aMonitor) {
        // Writes into the config object itself, which MotherboardObjectImpl holds as part of its
        // board config.
        mConfig.setMonitor(aMonitor);
    }

    @Override
    public double getHighLimit() {
        // Parameter 1 holds the high limit and parameter 2 the low one; an item without that
        // parameter reports 0.
        return mPara1 == null ? 0 : mPara1.getThreshold();
    }

    @Override
    public double getLowLimit() {
        return mPara2 == null ? 0 : mPara2.getThreshold();
    }

    @Override
    public double getFactoryHighLimit() {
        // Factory values come from the same parameters and are 0 when the parameter is absent.
        return mPara1 == null ? 0 : mPara1.getFactoryThreshold();
    }

    @Override
    public double getFactoryLowLimit() {
        return mPara2 == null ? 0 : mPara2.getFactoryThreshold();
    }

    @Override
    public boolean isPSSensor() {
        return mConfig.isPSSensor();
    }

    @Override
    public String toString() {
        return mConfig.toString();
    }
}
