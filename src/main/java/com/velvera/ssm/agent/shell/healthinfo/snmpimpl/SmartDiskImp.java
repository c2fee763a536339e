/*
 * Produces SNMP data lines describing each disk reported by the storage DAO. dumpSNMPMessage first
 * fetches the DAO, then reads a cache flag from a properties file. When that flag is false it
 * refreshes the storage cache through SMARTHardDrive before reading. It then emits one
 * "oid,type,value" line per non-empty field of each disk and returns the lines sorted by OidUtil.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.storage.StorageItemBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

public class SmartDiskImp implements ISNMPPlugin {
    

	/**
	 * Prefix for every emitted OID, ending in a dot so that "1", a column sub-id and the row
	 * number can follow.
	 */
	public static final String SMARTHD = SNMPPluginEnum.SMARTHD.getOid() + ".";
	
	/**
	 * Column sub-ids placed between the "1" and the one-based disk row number.
	 */
	private static final String diskSerialNumber = ".1.";
	private static final String diskName = ".2.";
	private static final String diskVendor = ".3.";
	private static final String diskState = ".4.";
	private static final String diskModel = ".5.";
	private static final String diskSize = ".6.";
	private static final String diskMediaType = ".8.";
	private static final String diskInterfaceType = ".9.";
	private static final String diskController = ".10.";
	private static final String diskSlotId = ".11.";
	private IStorageInfo mStorageInfo = null;
	private boolean mIsCacheEnable = false;
	
    /**
     * Returns true unless the file holds enableSNMPCache with a non-"true" value; a missing or
     * unreadable file keeps the default true.
     */
    private boolean isDataFormCache() {
    	String smartPath = Consts.SD5_PATH + "/config/smarthd.properties";
		boolean isCacheEnable = true;
		Properties smartCfg = new Properties();
		File f = new File(smartPath);
		try (InputStreamReader fr = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			smartCfg.load(fr);
			// keep the default when the key is absent
			String cacheValue = smartCfg.getProperty("enableSNMPCache");
			if (cacheValue != null) {
				isCacheEnable = Boolean.parseBoolean(cacheValue);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isCacheEnable;
    }
    
    private List<ItemBean> getDiskInfo(boolean isCacheEnable){
    	// A false flag means the cache is rewritten before it is read, so the disk data is fresh.
    	if (!isCacheEnable) {
			SMARTHardDrive hd = new SMARTHardDrive();
			hd.writeStorageAllinOneToCache();
		}
    	// Storages are always read with id 0, whether or not the refresh ran.
    	return mStorageInfo.getStoragesById(0);
    }

    @Override
    public String dumpSNMPMessage() {
    	mStorageInfo = AgentDaoUtil.getStorageDao();
    	StringBuffer snmpMsg = new StringBuffer();
    	mIsCacheEnable = isDataFormCache();
    	List<ItemBean> beanList = getDiskInfo(mIsCacheEnable);
    	for (int i = 0; i < beanList.size(); i++) {
    		// The cast requires every item from the DAO to be a StorageItemBean.
    		StorageItemBean bean = (StorageItemBean) beanList.get(i);
    		String name = bean.getName();
    		String model = bean.getModel();
    		snmpMsg.append(getDataFromSystemInfo(i, diskSerialNumber, "string", bean.getSN()));
    		// An empty or null name falls back to the model string.
    		snmpMsg.append(getDataFromSystemInfo(i, diskName, "string", (name==null||name.isEmpty())? model: name));
    		snmpMsg.append(getDataFromSystemInfo(i, diskVendor, "string", bean.getModelFamily()));
    		snmpMsg.append(getDataFromSystemInfo(i, diskState, "integer", String.valueOf(bean.getState())));
    		snmpMsg.append(getDataFromSystemInfo(i, diskModel, "string", model));
    		snmpMsg.append(dumpSize(i, diskSize, "integer",bean.getSize()));
    		snmpMsg.append(getDataFromSystemInfo(i, diskMediaType,"string", bean.getMediaType()));
    		snmpMsg.append(getDataFromSystemInfo(i, diskInterfaceType, "string", bean.getInterfaceType()));
    		snmpMsg.append(getDataFromSystemInfo(i, diskController, "string", bean.getController()));
    		snmpMsg.append(getDataFromSystemInfo(i, diskSlotId, "string", bean.getSlotId()));
    	}		
        // Lines are appended per disk and then column, so sorting is needed to order them by OID.
        return OidUtil.toSortedSNMPMessage(snmpMsg.toString());
    }
    
    private String getDataFromSystemInfo(int aIndex, String aOID, String aType, String value) {
		// A missing value emits nothing, so that column is absent for the disk rather than empty.
		if (null == value || value.isEmpty()) {
			return "";
		}
		// For disk index 0 with serial "ABC", the pieces in order give SMARTHD +
		// "1.1.1,string,ABC" and a newline.
		return StringUtil.apendStrings(
				SMARTHD, 
				"1",
				aOID,
				aIndex+1,
				",",
				aType,
				",",
				value,
				"\n");	
	}
    
    private String dumpSize(int aIndex, String aOID, String aType, String aSize) {
		if (aSize == null || aSize.isEmpty()) {
			return "";
		}
		double size = 0;
		try {
			double sizeInMB = Double.parseDouble(aSize);
			// The value is divided by 1024 twice, so "5242880" gives 5.0, which is truncated to
			// the int 5 below.
			size = (sizeInMB/1024)/1024;
		} catch (Exception e) {
			e.printStackTrace();
			// An unparsable size omits the line, just as an empty one does.
			return "";
		}	

		return StringUtil.apendStrings(
				SMARTHD, 
				"1",
				aOID,
				aIndex+1,
				",",
				aType,
				",",
				(int)size,
				"\n");	
	}
}
