/*
 * Exposes a parameter's settings through IParameterObject by forwarding each getter and setter to
 * the wrapped IParameterConfig, so every change made here lands in that config and this object
 * keeps no state of its own. The only logic it adds is how null thresholds and a null
 * threshold-support flag are read.
 */
package com.velvera.ssm.tmhealth.model.internal;

import com.velvera.ssm.tmhealth.config.IParameterConfig;
import com.velvera.ssm.tmhealth.model.IParameterObject;

public class ParameterObjectImpl implements IParameterObject{

    private IParameterConfig mConfig = null;
    
    /**
     * A null aConfig is accepted here, but every later call then throws NullPointerException.
     */
    public ParameterObjectImpl(IParameterConfig aConfig){
        mConfig = aConfig;
    }

    @Override
    public String getName() {
        return mConfig.getName();
    }

    @Override
    public short getOffset() {
        return mConfig.getOffset();
    }

    @Override
    public int getSlave() {
        return mConfig.getSlave();
    }

    @Override
    public void setName(String aName) {
        mConfig.setName(aName);
    }

    @Override
    public void setOffset(short aOffset) {
        mConfig.setOffset(aOffset);
    }

    @Override
    public void setSlave(int aSlave) {
        mConfig.setSlave(aSlave);
    }
    
    @Override
    public String toString(){
        return mConfig.toString();
    }

    @Override
    public String getKey() {
        return mConfig.getKey();
    }

    @Override
    public byte getBitMask() {
        return mConfig.getBitMask();
    }

    @Override
    public void setBitMask(byte aBitMask) {
        mConfig.setBitMask(aBitMask);        
    }

    @Override
    public boolean isThresholdEnabled() {
        // A threshold counts as enabled exactly when the config holds a non-null value for it.
        return (mConfig.getThreshold() != null);
    }

    @Override
    public boolean isFactoryThresholdEnabled() {
        return (mConfig.getFactoryThreshold() != null);
    }
    
    @Override
    public double getThreshold() {
        
        // Checking first avoids unboxing a null Double, which would throw NullPointerException; a
        // disabled threshold reads as 0, so callers must use isThresholdEnabled to tell it from a
        // real threshold of 0.
        if (!isThresholdEnabled()) {
            return 0;
        }
        
        return mConfig.getThreshold();
    }

    @Override
    public double getFactoryThreshold() {
        
        // Same null guard as getThreshold, applied to the factory threshold.
        if (!isFactoryThresholdEnabled()) {
            return 0;
        }
        
        return mConfig.getFactoryThreshold();
    }

    @Override
    public void setDataAddress(int aAddress) {
        mConfig.setDataAddress(aAddress);
    }

    @Override
    public int getDataAddress() {
        return mConfig.getDataAddress();
    }

    @Override
    public void setThreshold(Double aThreshold) {
        mConfig.setThreshold(aThreshold);
    }
    
    @Override
    public void setFactoryThreshold(Double aThreshold) {
        mConfig.setFactoryThreshold(aThreshold);
    }

    @Override
    public void setThreshold(double aThreshold) {
        mConfig.setThreshold(aThreshold);
    }

    @Override
    public void setFactoryThreshold(double aThreshold) {
        mConfig.setFactoryThreshold(aThreshold);
    }

    @Override
    public boolean isSupportedThreshold() {
        // A config with no support flag set is read as supporting thresholds, and the guard also
        // avoids unboxing null; only an explicit false returns false.
        if (mConfig.isSupportedThreshold() == null){
            return true;
        }
        return mConfig.isSupportedThreshold();
    }

    @Override
    public void setIsSupportedThreshold(boolean isSupportedThreshold) {
        mConfig.setIsSupportedThreshold(isSupportedThreshold);
    }
}
