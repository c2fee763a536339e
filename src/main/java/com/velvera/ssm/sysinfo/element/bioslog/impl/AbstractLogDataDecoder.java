/*
 * Turns one event log entry's type and hex data string into a JSON text describing it. Memory ECC
 * entries are matched to an SMBIOS type 17 memory device, either by the handle in the data or by
 * decoding DIMM data with a board-specific decoder, and the bank and device locators are reported,
 * or "NA" when no match is found. POST error codes become their enum names joined with " and ".
 * CPU fault decoding is left to subclasses. The DIMM data field is kept between calls, so entries
 * whose data is not 12 characters reuse the last DIMM value seen on that instance.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.common.bioslog.PostErrorEnum;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.sysinfo.element.bioslog.IDimmMapping;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type17;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLogDataDecoder {

    /**
     * logger
     */
    private static Logger logger = LoggerFactory.getLogger(AbstractLogDataDecoder.class);
	/**
	 * "FFFFFFFF" means no DIMM data; it only changes when a 12-character entry arrives, so its
	 * value depends on the order entries are decoded.
	 */
	private String mDimmData = "FFFFFFFF";

    /**
     * Returns a JSON string for ECC, POST and CPU entries, and an empty string for system boot and
     * unsupported types.
     */
    public String getHandleString(int aLogType, String aLogData, String aMBName) {
        StringBuilder handle = new StringBuilder();

		// 12-character log data carries DIMM data in its first 8 characters
		// and handle data in its last 8 characters
				
		String handleData = (aLogData.length() == 12)? aLogData.substring(4, 12) : aLogData;
		mDimmData = (aLogData.length() == 12)? aLogData.substring(0, 8) : mDimmData;
		
		logger.debug("LogData = {}, handleData = {}, mDimmData = {}", aLogData, handleData, mDimmData);
        switch (LogErrorTypeEnum.valueOf(aLogType)) {
            case SINGLE_BIT_ECC:    	
            	
                // Without DIMM data the entry is resolved through its SMBIOS handle instead.
                if (mDimmData.equals("FFFFFFFF")) {
                    handle.append(this.getCECCStringByHandle(handleData));
				}
				else {
					handle.append(this.getCECCStringByDimm(mDimmData, aMBName));
				}				
				
                break;
            case MULTI_BIT_ECC:
            	
                if (mDimmData.equals("FFFFFFFF")) {
                    handle.append(this.getUECCStringByHandle(handleData));
				}
				else {
					handle.append(this.getUECCStringByDimm(mDimmData, aMBName));
				}	
				
                break;
            case POST_ERROR:
                handle.append(getPostErrorString(handleData));
                break;
            case CPU_FAILURE:
                handle.append(this.getCPUFaultString(handleData));
                break;
            case SYSTEM_BOOT:
                handle.append("");
                break;
            default:
                handle.append("");
                logger.warn("Unsupported BIOS type = {}", LogErrorTypeEnum.valueOf(aLogType).getFullName());
                logger.warn("Unsupported BIOS byte 11-8 = {}", handleData);
                break;
        }
        return handle.toString();
    }
    
    /**
     * Receives the handle part of the data; subclasses decode processor index and cause from it.
     */
    protected abstract String getCPUFaultString(String aData);

    /**
     * An 8-character value keeps only its last 4 characters, so "0000002A" gives handle 42. Handle
     * 0 or non-hex text leaves type17 null and reports "NA" locators; an empty or 0MB slot is
     * logged but its locators are still returned.
     */
    protected String getCECCStringByHandle(String aHandleData) {
		int handleNum = -1;
        StringBuilder handle = new StringBuilder();
        Map<String, Object> map = new HashMap<String, Object>();
        Type17 type17 = null;
        
        aHandleData = 
            (aHandleData.length() == 8) ? aHandleData.substring(4, 8) : aHandleData;
        
        try {
            handleNum = Integer.valueOf(aHandleData, 16);
            
            if (0 < handleNum) {
            	type17 = this.getMemorySlotByHandle(handleNum);
                
                if (null != type17) {
                	map.put("BankLocator", type17.getBankLocator());
                	map.put("DeviceLocator", type17.getDeviceLocator());
                	
                	if ((null == type17.getSize()) || ("0MB".equals(type17.getSize()))) {
	                    warnNotExistDimm("" + handleNum, type17.getDeviceLocator());
					}
                } else {
                    warnNotExistDimm("" + handleNum, "NA");
                }
            }
        } catch (NumberFormatException nfe) {
            // invalid handle number
            warnNotExistDimm("" + aHandleData, "NA");
        }
        
        // Covers handle 0, an unmatched handle and a parse failure alike.
        if (null == type17) {
        	map.put("BankLocator", "NA");
        	map.put("DeviceLocator", "NA");
        }
        
        handle.append(JacksonUtil.toJson(map));
        
        return handle.toString();
    }
    
    /**
     * No handle is involved here, so warnings report -1 as the handle.
     */
    protected String getCECCStringByDimm(String aDimmData, String aMBName) {
		int handleNum = -1;
        StringBuilder handle = new StringBuilder();
        Map<String, Object> map = new HashMap<String, Object>();

        Type17 type17 = this.getMemorySlotByDimm(aDimmData, aMBName);
        
        if (null != type17) {
        	map.put("BankLocator", type17.getBankLocator());
        	map.put("DeviceLocator", type17.getDeviceLocator());
        	
        	if ((null == type17.getSize()) || ("0MB".equals(type17.getSize()))) {
                warnNotExistDimm("" + handleNum, type17.getDeviceLocator());
			}
        } else {
            warnNotExistDimm("" + handleNum, "NA");
        	map.put("BankLocator", "NA");
        	map.put("DeviceLocator", "NA");
        }
        
        handle.append(JacksonUtil.toJson(map));
        
        return handle.toString();
    }
    
    private void warnNotExistDimm(String aHandleNum, String aDeviceLocator) {
        logger.warn("DIMM handle = {} or locator = {} does not exist in system."
        	, aHandleNum, aDeviceLocator);
    }

    /**
     * Linear scan of all type 17 tables; returns null when the provider gives no list or no handle
     * matches.
     */
    private Type17 getMemorySlotByHandle(int aHandle) {
    	// get DMI type 17 information
		ISmBiosProvider smBios = SystemSmBiosProvider.getInstance();
		List<ISmBiosTable> dmiType17 = smBios.getTablesByType(17);
		
		if (null == dmiType17) {
			return null;
		}
		
		for (int i=0; i<dmiType17.size(); i++) {
			Type17 type17 = (Type17)dmiType17.get(i);
			
			if (type17.getHandle() == aHandle) {
				return type17;
			}
		}
    	
    	return null;
    }
    
    private Type17 getMemorySlotByDimm(String aDimmData, String aMBName) {
    	// DIMM data must be exactly 8 characters, and a board name is needed to choose a decoder.
    	if ((null == aDimmData) || (null == aMBName) || (8 != aDimmData.length())) {
    		return null;
    	}
    	
    	IDimmMapping dimmMapping = null;
		IDimmMapping exDimmMapping = new X10qbiDimmDecoder();
	    
		// Boards whose names start with X10QBL or X10DBT get their own decoder; all others use the
		// X9NX10 decoder, and the X10qbi decoder is always tried as a second reading.
		if (aMBName.startsWith("X10QBL") || aMBName.startsWith("X10DBT")) {
			dimmMapping = new X10qblNdbtDimmDecoder();
		} else {
			dimmMapping = new X9NX10DimmDecoder();
		}
		
	    String dimmName = dimmMapping.decodeDimmData(aDimmData);
	    String exDimmName = exDimmMapping.decodeDimmData(aDimmData);
	    
	    // Both decoders must produce a name, or no slot is matched.
	    if ((null == dimmName) || (null == exDimmName)) {
	    	return null;
	    }
		// also match locators written with '-' instead of '_'
	    String alterDimmName = dimmName.replace('_', '-');
		// get DMI type 17 information
		ISmBiosProvider smBios = SystemSmBiosProvider.getInstance();
		List<ISmBiosTable> dmiType17 = smBios.getTablesByType(17);
		if (null == dmiType17) {
			return null;
		}
		
		// A slot matches when its device locator appears inside any of the three decoded names;
		// findFirst means SMBIOS table order decides between several matches.
		Type17 type17 = dmiType17.stream()
				.map(d -> ((Type17)d))
				.peek(d -> logger.debug("dimmName = {}, alterDimmName={}, exDimmName={}, deviceLocator = {}", dimmName, alterDimmName, exDimmName, d.getDeviceLocator()))
				.filter(d -> dimmName.contains(d.getDeviceLocator()) ||  alterDimmName.contains(d.getDeviceLocator()) || exDimmName.contains(d.getDeviceLocator()))
				.findFirst()
				.orElse(null);
		
		return type17;
    }
    
    /**
     * Parses the data as hex; unparsable text leaves -1 and gives a "Msg" of "NA".
     */
    private static String getPostErrorString(String aData) {
		int handlerNum = -1;
		StringBuilder handler = new StringBuilder();
		Map<String, Object> map = new HashMap<String, Object>();
		
		try {
			handlerNum = Integer.valueOf(aData, 16);
		} catch (NumberFormatException nfe ) {
			// NO Handling
		}
		
		if (-1 == handlerNum) {
			map.put("Msg", "NA");
			return JacksonUtil.toJson(map);
		}
		
		// A code can map to several enum values; three values A, B, C produce "A and B and C", and
		// none produce an empty message.
		PostErrorEnum[] enums = PostErrorEnum.valuesOf(handlerNum);
		int size = enums.length;
		int idx = 0;
		
		for (PostErrorEnum aEnum: enums) {
			if (++idx < size) {
				handler.append(aEnum.getFullName()).append(" and ");
			} else {
				handler.append(aEnum.getFullName());
			}
		}

		map.put("Msg", handler.toString());
		
		return JacksonUtil.toJson(map);
	}
    
    /**
     * Uncorrectable errors are reported the same way as correctable ones unless a subclass
     * overrides this.
     */
    protected String getUECCStringByHandle(String aHandleData) {
    	return this.getCECCStringByHandle(aHandleData);
    }

    protected String getUECCStringByDimm(String aDimmData, String aMBName) {
    	return this.getCECCStringByDimm(aDimmData, aMBName);
    }
}
