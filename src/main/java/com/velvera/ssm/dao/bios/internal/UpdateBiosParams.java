/*
 * Mutable holder for the BMC config, BIOS image and timeout in seconds. UpdateBIOSHelper and
 * UploadFwStepHelper read these values once in their constructors, so later setter calls do not
 * reach helpers that already exist.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

import java.io.File;

/**
 * Wrapper to wrap update params for update bios. 
 *
 */
public class UpdateBiosParams {

    private BmcInterfaceConfig bmcConfig;

    /**
     * Read only by UploadFwStepHelper, which uploads this file to the BMC.
     */
    private File image;

    //in second
    private int timeout;

    public BmcInterfaceConfig getBmcConfig() {
        return bmcConfig;
    }

    public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
