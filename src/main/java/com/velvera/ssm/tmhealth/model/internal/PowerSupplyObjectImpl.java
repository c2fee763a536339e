/*
 * Ties a power supply's motherboard object to its own ini file under Consts.SD5_CONFIG_PATH. The
 * file name comes from the PS category and the first slave address found, and getConfigList and
 * saveToSuperD both resolve the path that way. Saving writes this object through
 * MBConfigFileHandler under a FileLockHandler, unless the file exists and overwriting is off.
 */
package com.velvera.ssm.tmhealth.model.internal;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.model.MBConfigFileHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PowerSupplyObjectImpl extends MotherboardObjectImpl {
    private static final String PWS_CONFIG_PREFIX="PWSCfg";
    /**
     * Until setPSCategory is called, the category is empty and file names start directly with the
     * prefix.
     */
    private String mPSCategory = "";
    
    public PowerSupplyObjectImpl(IMotherboardConfig aConfig) {
        super(aConfig);
    }

    /**
     * A slave from getSBModuleSlaveList wins over one from getPSModelSlaveList; if both lists are
     * empty, the RuntimeException also escapes from getConfigPath, getConfigList and saveToSuperD.
     */
    private byte getSlave() {
        List<Byte> slaves = getSBModuleSlaveList();
        if (slaves.size() > 0) {
            return slaves.get(0);
        }
        
        slaves = getPSModelSlaveList();
        if (slaves.size() > 0) {
            return slaves.get(0);
        }
        
        throw new RuntimeException("Can't find the slave address for " + getName());
    }

    private String getConfigPath() {
        byte slave = getSlave();
        String superD = Consts.SD5_CONFIG_PATH + File.separator + 
                getConfigFileName(mPSCategory, slave);

        return superD;
    }

    @Override
    public List<File> getConfigList() {
        List<File> configFilelist = new ArrayList<File>();
        configFilelist.add(new File(getConfigPath()));
        return configFilelist;
    }
    
    /**
     * save MB configuration into file in host
     * @throws IOException
     */
    @Override
    public void saveToSuperD(boolean aOverwrite) throws IOException {
        // Locking on this keeps the existence check and the write of one instance from
        // interleaving with another save on the same instance; other instances are not covered.
        synchronized(this) {
            String superD = getConfigPath();
            if(FileUtil.isExist(superD) && !aOverwrite) {
                return;
            }
            FileLockHandler fileLockHandler = new FileLockHandler(
                    new MBConfigFileHandler(), superD);
            fileLockHandler.write(this);
        }
    }
    
    public static String getConfigFileName(String pwscategory, byte slave) {
        // Masking with 0xFF stops a negative byte from sign-extending: slave (byte)0x8A gives
        // "8a", not "ffffff8a". Category "A" with slave 0x20 gives "APWSCfg_20.ini".
        return pwscategory + PWS_CONFIG_PREFIX + "_" + Integer.toHexString(slave & 0xFF) + ".ini";
    }

    @Override
    public String getPSCategory() {
        return mPSCategory;
    }

    @Override
    public void setPSCategory(String category) {
        this.mPSCategory = category;
    }
}
