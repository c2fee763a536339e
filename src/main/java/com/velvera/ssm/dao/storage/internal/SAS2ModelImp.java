/*
 * Finds SAS2 controllers and their attached hard disks by running the bundled sas2ircu tool and
 * parsing its text output. runCommand builds the platform-specific path, runs it through
 * PluginInvocater and returns the summary text, or empty when execution fails.
 * getAvailableAdapters runs LIST and numbers the rows of its adapter table from zero.
 * getAllDeviceInfo runs DISPLAY for each of those numbers and maps each hard-disk block's key :
 * value lines onto DeviceBean properties through BeanUtils. A full scan runs LIST three times
 * before any DISPLAY: once in each hasSASRaidDevice check and once more in getAvailableAdapters.
 */
package com.velvera.ssm.dao.storage.internal;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.dao.storage.IRaidModel;
import com.velvera.ssm.dao.storage.bean.DeviceBean;
import com.velvera.ssm.dao.storage.util.StringSerachUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SAS2ModelImp implements IRaidModel {
	    private static final Logger LOGGER = LoggerFactory.getLogger(SAS2ModelImp.class);
	    private static final String EXECUTE_CMD_FAIL_LOG_MSG = "The {} execute CMD: {} is fail. message: {}";
	    private static final String CMD = "sas2ircu";
	    
	    /**
	     * A missing executable throws InternalErrorException instead of returning empty; only a
	     * PluginExecutionException becomes Optional.empty(). args follows the path after one
	     * space, so "0 DISPLAY" runs the tool with those two arguments.
	     */
	    private Optional<String> runCommand(String args){
	    	String path=null;
	    	if (PlatformUtil.isLinux()) {
	            path = Consts.SD5_PATH + "/libs/native/sas2ircu";
	        } else {
	            path = Consts.SD5_PATH + "/libs/native/sas2ircu.exe";
	        }
	    	
	    	 if (!new File(path).exists()) {
	             throw new InternalErrorException(
	                     "The " + Consts.SD5_FULLNAME + " cannot load " + CMD + " program.");
	         }
	    	 final String executeCmd = String.format("%s %s", path,args);
	    	 IPluginState ips;
             try {
                  ips =   PluginInvocater.execute(executeCmd);
             } catch (PluginExecutionException e) {
                 LOGGER.warn(EXECUTE_CMD_FAIL_LOG_MSG, Consts.SD5_FULLNAME, executeCmd,
                         e.getMessage());
                 return Optional.empty();
             }
             return Optional.of(ips.getSummary()); 
	    }
	    
	/**
	 * Returns false only when LIST output contains the discovery-error text. A failed run (empty
	 * Optional) still counts as having a device, so callers must handle their own empty results.
	 */
	private boolean hasSASRaidDevice() {
		String s="SAS2IRCU: Discovery Error.";
		Optional<String> op=runCommand("LIST");
		if(op.isPresent() && op.get().contains(s)) {
			return false;
		}else {
			return true;
		}
		
	}

	@Override
	public List<Integer> getAvailableAdapters() {
		List<Integer> availableAdapters = new ArrayList<>();
		if(!hasSASRaidDevice()) {
			return availableAdapters;
		}
		String s="------";
		String e="SAS2IRCU: Utility Completed Successfully.";
		Optional<String> runCommandResult=runCommand("LIST");
		if(runCommandResult.isEmpty()) {
			return Collections.emptyList();
		}
		String op=runCommandResult.get();
	
		// The adapter table is the text between the end of the first dashed separator and the
		// start of the success message.
		int sIndex=StringSerachUtil.findEndIndex(op, s);
		int eIndex=StringSerachUtil.findBeginIndex(op, e);
		// Trimming drops blank lines at both ends, so they are not counted as adapters.
		String str=op.substring(sIndex,eIndex).trim();
		StringReader sr = new StringReader(str);
		try {
            final List<String> row = IOUtils.readLines(sr);
            int i=0;
            // Each table row adds the next position number and the row text itself is not read;
            // three rows give [0, 1, 2].
            for (String string : row) {
            	availableAdapters.add(i);
            	i=i+1;
			}          
        } catch (UncheckedIOException ex) {
            // ignore
        }
		return availableAdapters;
	}

	@Override
	public List<DeviceBean> getAllDeviceInfo() {
		List<DeviceBean> radis = new ArrayList<>();
		if(!hasSASRaidDevice()) {
			return radis;
		}
		List<Integer> adapters = getAvailableAdapters();
		Iterator<Integer> iter = adapters.iterator();
		
		while (iter.hasNext()) {
			DeviceBean raidVo;

			Integer adapter = iter.next();
			String executeArgs = String.format("%s %s", adapter, "DISPLAY");
			Optional<String> runCommandResult = runCommand(executeArgs);
			if (runCommandResult.isEmpty()) {
				continue;
			}

			String op = runCommandResult.get();
			// The device section runs from after "Initiator at ID #" plus the adapter number up to
			// the next dashed separator.
			int sIndex = StringSerachUtil.findEndIndex(op, "Initiator at ID #" + adapter);
			String sOp = op.substring(sIndex).trim();
			String s = "------";
			int eIndex = sOp.indexOf(s);
			String str = sOp.substring(0, eIndex).trim();
			try {
				StringReader sr = new StringReader(str);
				List<String> rows =IOUtils.readLines(sr);
				raidVo = null;
				for (int i = 0; i < rows.size(); i++) {
					String row = rows.get(i);
					// A "Device is a Hard disk" line starts a new bean. Rows before it, or after a
					// bean is closed, are skipped because raidVo is null.
					if (row.contains("Device is a Hard disk")) {
						raidVo = new DeviceBean();
					}

					if (raidVo != null) {
						String[] args = row.split(":");
						// Only rows with exactly one colon are mapped, so a value that itself
						// contains a colon is skipped.
						if (args.length == 2) {
							try {
								// Spaces and '#' are removed and the first letter lower-cased. For
								// example, "Enclosure #  : 2" sets property enclosure to "2" and
								// "Serial No : X" sets serialNo. BeanUtils converts the string to
								// the property's type.
								String key = args[0].replace(" ", "").replace("#", "").trim();
								key = key.substring(0, 1).toLowerCase(Locale.ENGLISH) + key.substring(1);
								String value = args[1].trim();
								BeanUtils.setProperty(raidVo, key, value);
							} catch (IllegalAccessException e) {

								e.printStackTrace();
							} catch (InvocationTargetException e) {

								e.printStackTrace();
							}
						}
					}
					// The current bean, if any, is added at a blank row or at the last row.
					if ((row.length() == 0 || i + 1 == rows.size()) && raidVo != null) {
						radis.add(raidVo);
						// Reset so that later rows are not written into a bean already in the
						// list.
						raidVo = null;
					}
				}
			} catch (UncheckedIOException e1) {
			
			}
			
		}
		return radis;
	}
	/**
	 * Runs a full scan and prints enclosure, slot and serial number of each disk, separated by
	 * colons.
	 */
	public static void main(String args[]) {
		String sn = "6VM3S86K";
		SAS2ModelImp sas = new SAS2ModelImp();
		List<DeviceBean> raids = sas.getAllDeviceInfo();
		for (DeviceBean raidDeviceBean : raids) {
			System.out.println(raidDeviceBean.getEnclosure()+":"+raidDeviceBean.getSlot()+":"+raidDeviceBean.getSerialNo());
		}
	}

	
	
}
