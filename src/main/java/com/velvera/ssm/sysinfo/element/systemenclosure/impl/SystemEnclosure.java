/*
 * A plain holder for one chassis's boot-up state and asset tag, matching the two attributes
 * AbstractSystemEnclosureInfo passes to its iterator; both stay null until set.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * One chassis.
 */
public class SystemEnclosure implements IElement {

    private String bootupState;
    private String assetTag;

    public String getBootupState() {
        return bootupState;
    }

    public void setBootupState(String aBootupState) {
        bootupState = aBootupState;
    }

    public String getAssetTag() {
        return assetTag;
    }

    public void setAssetTag(String aAssetTag) {
        assetTag = aAssetTag;
    }
}
