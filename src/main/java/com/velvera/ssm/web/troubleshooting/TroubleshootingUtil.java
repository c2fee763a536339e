/*
 * Builds troubleshooting material. It collects log and configuration file paths from install
 * directories, writes a comma-separated system information report, and zips a list of paths into a
 * timestamped temp archive. Paths are collected in two ways. getSD5ListOfFilePath looks only at a
 * fixed set of top-level names and the files directly inside the matching folders, while
 * getSSMListOfFilePath walks the whole tree, matching names and path fragments and skipping jre
 * and WEB-INF. Errors are logged rather than thrown, so callers can get back null, an empty file
 * or a partial report.
 */
package com.velvera.ssm.web.troubleshooting;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.filter.DeviceLookupEnum;
import com.velvera.ssm.dao.systemInfo.filter.SystemInfoFilter;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.dao.systemInfo.vo.CdromBean;
import com.velvera.ssm.dao.systemInfo.vo.ChassisBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.dao.systemInfo.vo.NetworkBean;
import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.systemInfo.vo.PrinterBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemSlotBean;
import com.velvera.ssm.web.util.ProcessorIODInfoUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TroubleshootingUtil {

	/**
	 * Template with one %s, filled with a category label in each catch block of getSystemInfo so
	 * the log shows which section failed.
	 */
	private static final String FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING = "Failed to get %s information for troubleshooting.";
	private static Logger logger = LoggerFactory.getLogger(TroubleshootingUtil.class);
	/**
	 * Holds the same thirteen keys that getSystemInfo tests with contains. Keys are
	 * case-sensitive, so "storageAdapter" must keep its capital A to match. The list is public and
	 * mutable, so any caller can change it.
	 */
	public static List<String> systeminfoList= new ArrayList<>(Arrays.asList("bios","baseboard","chassis","disk",
			"memory","network","printer","processor","slot","ipmi","os", "computersystem", "storageAdapter"));
	
	/**
	 * Relative fragment built with the platform separator. recursiveFindPath matches it with
	 * contains, so it hits that log folder at any depth under the walked root.
	 */
	private static final String SSM_DBDATA_LOG_PATH = Paths.get(SSMConsts.DB_APP_NAME, "data", "log").toString();
	
	/**
	 * Creates the temp archive first, then fills it through JarUtil.zip, passing trimHomePath
	 * unchanged. Returns null if the temp file cannot be created. If zipping fails, it still
	 * returns the temp file, which may then be empty or incomplete.
	 */
	public static File zipFiles(List<String> list, String trimHomePath){

		logger.debug("trimHomePath={}", trimHomePath);
		File targetZip = null;
		
		try{
			// 'hh' is the 12-hour clock with no AM/PM marker, so 02:05:09 and 14:05:09 produce the
			// same stamp. Separate files stay distinct only because createTempFile inserts its own
			// unique part between prefix and suffix.
			String date = 	new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
			targetZip = File.createTempFile("log_"+date+"_", ".zip");
			JarUtil.zip(list, targetZip.getAbsolutePath(), trimHomePath);
		}catch (Exception e) {
			logger.error("", e);
		}
		return targetZip;
	} 	
	
	/**
	 * Returns a temp .csv holding the report for the categories named in aResultList. On an
	 * IOException it still returns targetFile: null if the temp file could not be created,
	 * otherwise a file that may be empty or cut short.
	 */
	public static File createSystemInfo(List<String> aResultList, ISystemInfo systemInfo) {
		FileOutputStream fos = null;
		BufferedWriter bw = null;
		File targetFile = null;
	    try {			
			targetFile = File.createTempFile("sysinfo_", ".csv");
			fos = new FileOutputStream(targetFile);
		    bw = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
		    StringBuilder sb = new StringBuilder();
		    // The whole report is built in memory by getSystemInfo and written in one call, so the
		    // file is only touched once the text is complete.
		    bw.write(getSystemInfo(sb, aResultList, systemInfo));
	    } catch (IOException e) {
			logger.warn("", e);
			return targetFile;
		} finally {
			// The writer is closed before the raw stream so that its buffered text is flushed into
			// fos first. Reversing the order would drop anything still buffered.
			Cleaner.close(bw);
			Cleaner.close(fos);
		}
		return targetFile;		
	}
	
	/**
	 * Sections are emitted in the fixed order of these if blocks, not in the order of aResultList.
	 * A key listed twice has no extra effect, and unknown keys are ignored. Each category has its
	 * own try, so one failing getter loses only that section. A failure partway through a loop
	 * keeps the devices already appended, including the heading of the device being processed.
	 */
	private static String getSystemInfo(StringBuilder sb, List<String> aResultList, ISystemInfo systemInfo) {
		sb.append("-----------------------------\r\n");
		sb.append("Report for System Information - Begin\r\n");
		sb.append("-----------------------------\r\n");
		sb.append("\r\n");
		// One filter instance is shared by every category below, each call naming its device kind
		// through DeviceLookupEnum.
		SystemInfoFilter systemInfoFilter = new SystemInfoFilter();
		
		if (aResultList.contains("bios")) {
			try {
				for (BiosBean bean : systemInfo.getBiosesById(0)) {
					sb.append("BIOS\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.BIOS);
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "BIOS"), e);
			}
		}
		
		if (aResultList.contains("baseboard")) {
			try {
				for (BaseboardBean bean : systemInfo.getBaseboardsById(0)) {
					sb.append("BaseBoard\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.BASEBOARD);
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "BASEBOARD"), e);
			}
		}
		
		if (aResultList.contains("chassis")) {
			try {
				for (ChassisBean bean : systemInfo.getChassisById(0)) {
					sb.append("Chassis\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.CHASSIS);
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "CHASSIS"), e);
			}
		}
		
		// The single "disk" key produces three sections: physical drives, logical drives and
		// optical drives. Each has its own try, so a failing logical-disk lookup still lets the
		// CD/DVD section run.
		if (aResultList.contains("disk")) {			
			try {				
				for (DiskDriveBean bean : systemInfo.getDiskDrivesById(0)) {
					sb.append("Hard Drives\r\n");					
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.DISK);
					sb.append(generateDeviceInfoSB(pairList));					
				}				
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "PHYSICAL DRIVE"), e);
			}
			
			try {
				for (LogicalDiskBean bean : systemInfo.getLogicalDisksById(0)) {				
					sb.append("Logical Drives\r\n");					
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.LOGICALDISK);
					sb.append(generateDeviceInfoSB(pairList));					
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "LOGICAL DRIVE"), e);
			}
			
			try {
				for (CdromBean bean : systemInfo.getCdromsById(0)) {
					sb.append("CD and DVD Drives\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.CDROM);
					sb.append(generateDeviceInfoSB(pairList));					
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "CD/DVD"), e);
			}			
		}
		
		if (aResultList.contains("memory")) {
			try {
				for (PhysicalMemoryBean bean : systemInfo.getPhysicalMemoriesById(0)) {
					sb.append("Physical Memory\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.PHYSICALMEMORY);
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "MEMORY"), e);
			}
		}
		
		if (aResultList.contains("network")) {
			try {
				for (NetworkBean bean : systemInfo.getNetworksById(0)) {
					sb.append("Network\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.NETWORK);
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "NETWORK"), e);
			}
		}
		
		if (aResultList.contains("printer")) {
			try {
				for (PrinterBean bean : systemInfo.getPrintersById(0)) {
					sb.append("Printer\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.PRINTER);
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "PRINTER"), e);
			}
		}
		
		if (aResultList.contains("processor")) {
			try {
				for (ProcessorBean bean : systemInfo.getProcessorsById(0)) {
					sb.append("Processor\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.PROCESSOR);		
					// Adds one row after the filter's fields. The converted license text is
					// wrapped in double quotes so that commas inside it stay in one field for a
					// CSV reader. This add relies on the returned list being modifiable; if it is
					// not, the exception is caught below and the processor section stops after its
					// heading.
					pairList.add(new Pair<String, Object>("Intel On Demand Licenses",String.format("\"%s\"", ProcessorIODInfoUtil.convertIODLicenseToInfo(bean.getIodLicenseCAPInfo()))));
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "PROCESSOR"), e);
			}
		}
		
		if (aResultList.contains("slot")) {
			try {
				for (SystemSlotBean bean : systemInfo.getSystemSlotsById(0)) {
					sb.append("System Slot\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.SYSTEMSLOT);
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "SLOT"), e);
			}
		}
		
		if (aResultList.contains("ipmi")) {
			try {
				for (IPMIBean bean : systemInfo.getIPMIById(0)) {
					sb.append("IPMI\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.IPMI);
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "IPMI"), e);
			}
		}		
		
		if (aResultList.contains("os")) {
			try {
				for (OSBean bean : systemInfo.getOSesById(0)) {
					sb.append("Operating System\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.OS);
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "OS"), e);
			}
		}
		
		if (aResultList.contains("computersystem")) {
			try {
				for (ComputerSystemBean bean : systemInfo.getComputerSystemById(0)) {
					sb.append("Computer System\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.COMPUTERSYSTEM);
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "COMPUTER SYSTEM"), e);
			}
		}	
		
		if (aResultList.contains("storageAdapter")) {
			try {
				for (AdapterBean bean : systemInfo.getLsiAdapterById(0)) {
					sb.append("Storage Adapter\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.STORAGEADAPTER);
					sb.append(generateDeviceInfoSB(pairList));
				}
			} catch (Exception e) {
				logger.error(String.format(FAILED_TO_GET_INFORMATION_FOR_TROUBLE_SHOOTING, "STORAGE ADAPTER"), e);
			}
		}
		
		sb.append("-----------------------------\r\n");
		sb.append("Report for System Information - End\r\n");
		sb.append("-----------------------------\r\n");
		// 'kk' counts hours 1 to 24, so a time just after midnight prints as 24 rather than 00.
		// Locale.US keeps day and month names in English whatever the server's default locale is.
		sb.append("Generated at " + new SimpleDateFormat("EEE MMM dd kk:mm:ss yyyy", Locale.US).format(new Date()) + "\r\n");
		return sb.toString();
	}
	
    /**
     * Writes each pair as "label,value" followed by CRLF, then one blank line that separates this
     * device from the next. Values are written exactly as convert returns them. Only rows the
     * caller pre-quoted, such as the processor license row, are quoted.
     */
    private static StringBuffer generateDeviceInfoSB(List<Pair<String, Object>> deviceFieldDisplayList) {
		StringBuffer sb = new StringBuffer();
		for (Pair<String, Object> deviceField : deviceFieldDisplayList) {
			sb.append(deviceField.getFirst());
			sb.append(",");
			sb.append(convert(deviceField.getSecond()));
			sb.append("\r\n");
		}
		sb.append("\r\n");
		return sb;
	}

	/**
	 * Null becomes an empty field. A Date becomes a two-digit month/day/year with no time part,
	 * using the default locale. Anything else uses toString.
	 */
	private static String convert(Object obj) {
		if (obj == null) {
			return "";
		}

		if (obj instanceof Date) {
			return new SimpleDateFormat("MM/dd/yy").format((Date) obj);
		}

		return obj.toString();
	}
    
    /**
     * Returns an empty list when the argument is not a directory. Otherwise it filters only the
     * top level by name: matching files are added, and each matching folder is added along with
     * its direct regular files. For example, config holding a.xml and subfolder x yields config
     * and config/a.xml; x and anything deeper are left out.
     */
    public static List<String> getSD5ListOfFilePath(File directory){
    	
    	List<String> list = new ArrayList<>();
    	if(!directory.isDirectory())
    		return list;
    	
    	// config, cache, syslog, archive and the two version files need an exact name match.
    	// installLog and wrapper.log match as substrings, so names such as wrapper.log.1 are also
    	// taken.
    	FileFilter filter = new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				
				if(pathname.getName().equals("config"))
					return true;
				
				if(pathname.getName().equals("cache"))
					return true;

				if(pathname.getName().contains("installLog"))
					return true;
				
				if(pathname.getName().equals("syslog"))
					return true;

				if(pathname.getName().contains("wrapper.log"))
					return true;

				if(pathname.getName().equals("version.properties"))
					return true;
				
				if(pathname.getName().equals("version.agent.properties"))
					return true;
				
				if(pathname.getName().equals("archive"))
					return true;
				
				return false;
			}
		};
		
		// Used only one level down. It drops subfolders, and drops any name containing .csv or
		// .zip anywhere, so backup.zip.old is excluded as well.
		FileFilter filter2 = new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				if(pathname.isDirectory())
					return false;
				
				if(pathname.getName().contains(".csv"))
					return false;
				
				if(pathname.getName().contains(".zip"))
					return false;
				
				return true;
				
			}
		};
		
		// listFiles returns null on an I/O error, and that case is treated as finding nothing.
		File[] files = directory.listFiles(filter);
		
		if(files!=null){
			for(File f: files){
				list.add(f.getAbsolutePath());
				if(f.isDirectory()){
					// Children are not checked against the first filter, so every regular file
					// inside a matched folder is taken apart from .csv and .zip names.
					File[] children = f.listFiles(filter2);
					if(children!=null)
					for(File  file : children){
						list.add(file.getAbsolutePath());
					}
				}
			}
		}
		
    	return list;
    }  
    
    public static List<String> getSSMListOfFilePath(File directory) {
        List<String> list = new ArrayList<>();
        if (!directory.isDirectory())
            return list;
        // Unlike getSD5ListOfFilePath, this descends to every depth, and directories can
        // themselves be added when their names or paths match.
        recursiveFindPath(directory, list);

        // The guard skips the loop entirely unless trace logging is on.
        if (logger.isTraceEnabled()) {
            for (String f : list) {
                logger.trace("f={}", f);
            }
        }

        return list;
    }

    /**
     * Appends matches in this directory before recursing into its subdirectories, so a folder's
     * own entries precede its descendants in the list. Recursion has no depth limit beyond the
     * directory tree itself.
     */
    private static void recursiveFindPath(File file, List<String> list) {
        // The filter tests directories as well as files. Because the CallHomeData and
        // DownloadDebugInfo checks look at the full path, a folder with either name is added, and
        // so is everything beneath it when recursion reaches it.
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
            	// include *.log
            	if (file.getName().contains(".log"))
                	return true;
            	// installer debug output
            	if (file.getName().contains("installer_debug"))
            		return true;
            	// *.properties
            	if (file.getName().contains(".properties"))
            		return true;               	            	
            	// syslog
            	if (file.getName().equals("syslog"))
                	return true;
            	// for wrapper.log
            	if (file.getName().contains("wrapper.log"))
                	return true;
            	// for version.properties
            	if (file.getName().equals("version.properties"))
            		return true;
            	// *.cfg
            	if (file.getName().contains(".cfg"))
            		return true;             	
        		// EventLogs.csv
        		if (file.getName().equals("EventLogs.csv"))
        			return true;
            	// anything under CallHomeData
        		if (file.getPath().contains("CallHomeData"))
        			return true;
        		// job.csv
        		if (file.getName().contains("job.csv"))
        			return true;
        		// anything under DownloadDebugInfo
        		if (file.getPath().contains("DownloadDebugInfo"))
        			return true;
        		// *.csv under the database log directory
            	if (file.getPath().contains(SSM_DBDATA_LOG_PATH) && file.getName().contains(".csv"))
            			return true;
            	
            	return false;
            }
        };
        
        // Null from listFiles, for example on an unreadable folder, just contributes nothing at
        // this level.
        File[] files = file.listFiles(filter);
        if (files != null) {
            for (File f : files) {
                list.add(f.getAbsolutePath());
            }
        }
                
        // The second listing selects only subdirectories to descend into. jre and WEB-INF are
        // skipped at every depth, so nothing inside them is ever examined, including log files.
        File[] dirs = file.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File file) {
				if(file.isDirectory() && file.getName().equals("jre"))
					return false;
				
				if(file.isDirectory() && file.getName().equals("WEB-INF"))
					return false;			
				
				if(file.isDirectory())
					return true;
				
				return false;
			}
		});
        
		if (dirs != null) {
			for (File dir : dirs) {
				// recursive
				recursiveFindPath(dir, list);
			}
		}
    }
}
