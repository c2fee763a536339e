/*
 * Wraps the smartctl tool: each query runs it through PluginInvocater with a 60-second limit and
 * parses its plain-text output into device lists, serial numbers, key/value info, health statuses
 * and attribute tables. Most methods call runCommand and treat an empty result as "no data".
 * writeStorageAllinOneToCache gathers disk rows from StorageUtil, queries smartctl for each row
 * and writes a properties cache through FileLockHandler. getPDQuantity and
 * readStorageAllinOneFromCache read that cache back; the latter merges it with storage item beans
 * into a plugin state whose exit code and summary are grouped by controller. Attribute tables are
 * cut into cells by the column offsets that getMetaData finds in the header row.
 */
package com.velvera.ssm.dao.storage;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.storage.bean.DeviceBean;
import com.velvera.ssm.dao.storage.bean.SMARTBean;
import com.velvera.ssm.dao.storage.enu.RaidControllerEnum;
import com.velvera.ssm.dao.storage.enu.SMARTStatusEnum;
import com.velvera.ssm.dao.storage.util.StorageUtil;
import com.velvera.ssm.dao.storage.util.StringSerachUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instance state is just the executable in cmd and the header-to-property table in keyMapping;
 * every query starts a new smartctl process, so results are never reused between calls.
 */
public class SMARTHardDrive {

	/**
	 * Executable name or path; runCommand wraps it in double quotes, so a path containing spaces
	 * stays one token.
	 */
	private String cmd;

	/**
	 * getSMARTInfo parses the text of "-i" output that follows this marker as "key: value" lines.
	 */
	private static final String deviceBeginBound = "=== START OF INFORMATION SECTION ===";

	/**
	 * Start of the header row of the "-A" attribute table; attribute parsing begins at this text.
	 */
	private static final String sensorBeginBound = "ID#";

	/**
	 * getHealthResult looks for this ATA marker first and falls back to the SCSI one below.
	 */
	private static final String ATA_statusBeginBound = "SMART overall-health self-assessment test result:";

	private static final String SCSI_statusBeginBound = "SMART Health Status:";
	
	/**
	 * Matched against "-i" output in isDeviceExit; this and the next three patterns each mark a
	 * device as SMART-capable.
	 */
	private static final String ATA_IS_SUPPORT_SMART = ".*SMART\\ssupport\\sis:\\s+Enabled.*";
	
	private static final String SCSI_IS_SUPPORT_SMART = ".*Device\\ssupports\\sSMART\\sand\\sis\\sEnabled.*";
	
	private static final String UNABLE_TO_DETECT_DEVICE_TYPE = ".*Unable\\sto\\sdetect\\sdevice\\stype.*";

	/**
	 * Written by writeStorageAllinOneToCache and read by getPDQuantity and
	 * readStorageAllinOneFromCache; getCachePropertiesPath exposes it to other classes.
	 */
	private static final String CACHE_PROPERTIES_FILEPATH = Consts.SD5_PATH + "/cache/smartcache.properties";

	private static final String REPORT_PROPERTIES_FILEPATH = Consts.SD5_PATH + "/config/SMART_NONE_RAID.log";

	private static final String MDOT2_IS_SUPPORT_SMART = ".*Namespace*";

	/**
	 * Platform default charset used to turn command output back into a list of lines.
	 */
	private static final Charset DEFUCHARSET = Charset.defaultCharset();
	
	private static Logger logger = LoggerFactory.getLogger(SMARTHardDrive.class);
	
	// execute command fail.	Logger params: the executor, the command, message.
	private static final String EXECUTE_CMD_FAIL_LOG_MSG = "The {} execute CMD: {} is fail. message: {}";
	
	/**
	 * Key looked up in getSMARTInfo output and copied into each disk map by genDiskJsonInfo.
	 */
	private String SMART_VENDER = "Model Family";
	/**
	 * Key under which genDiskJsonInfo stores the numeric SMART status of each disk.
	 */
	private String SMART_STATUS = "SMART STATUS";
	

	/**
	 * Maps a trimmed attribute-table header label to the SMARTBean property or JSON field name it
	 * fills; both constructors load the same ten entries, so a label added here must be added in
	 * both.
	 */
	private LinkedHashMap<String, String> keyMapping = new LinkedHashMap<String, String>();

	/**
	 * Assign smartctl commandline; on Windows the bundled smartctl.exe is used when present.
	 */
	public SMARTHardDrive() {
		keyMapping.put("ID#", "id");
		keyMapping.put("ATTRIBUTE_NAME", "attributeName");
		keyMapping.put("FLAG", "flag");
		keyMapping.put("VALUE", "value");
		keyMapping.put("WORST", "worst");
		keyMapping.put("THRESH", "thresh");
		keyMapping.put("TYPE", "type");
		keyMapping.put("UPDATED", "update");
		keyMapping.put("WHEN_FAILED", "whenFailed");
		keyMapping.put("RAW_VALUE", "rawValue");

		// Default relies on smartctl being found on the search path.
		cmd = "smartctl";
		
		// On Windows the first smartctl.exe found under ./libs/native (searched recursively) wins;
		// otherwise the fixed path is tried, and cmd changes only if that file exists.
		String os = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
		if (os.startsWith("windows")) {
			File f = new File("./libs/native");
			List<java.io.File> fileList = FileUtil.listFilesRecusivelyByName(f, "smartctl.exe");
			File smart = new File("./libs/native/smartctl.exe");
			if (fileList.size() > 0)
				smart = fileList.get(0);
			logger.debug("smartctlfilepath={}", smart);
			if (smart.exists())
				cmd = smart.getAbsolutePath();
		}
		logger.debug(cmd);
		
	}

	/**
	 * Uses the given executable as is, with no Windows lookup.
	 */
	public SMARTHardDrive(String path) {
		keyMapping.put("ID#", "id");
		keyMapping.put("ATTRIBUTE_NAME", "attributeName");
		keyMapping.put("FLAG", "flag");
		keyMapping.put("VALUE", "value");
		keyMapping.put("WORST", "worst");
		keyMapping.put("THRESH", "thresh");
		keyMapping.put("TYPE", "type");
		keyMapping.put("UPDATED", "update");
		keyMapping.put("WHEN_FAILED", "whenFailed");
		keyMapping.put("RAW_VALUE", "rawValue");

		cmd = path;

	}
	
	/**
	 * Check smartctl is workable.
	 * 
	 * @return true if smartctl prints its copyright banner
	 */
	public boolean isSmartCtlReady() {
		 
		// Running with no arguments prints only the banner; a failed execution gives an empty
		// Optional and therefore false.
		Optional<String> isReady = runCommand("");
		if (isReady.isPresent() && isReady.get().toLowerCase(Locale.ENGLISH).indexOf("copyright") > -1)
			return true;
		else
			return false;
	}

	public static void main(String[] args) {  // for testing.

		// The test home path must be set before any cache or config path is used.
		SD5HomeUtil.setTestingSD5HomePath("./testdata/" + Consts.SD5_NAME);
		
		SMARTHardDrive smarthd = new SMARTHardDrive();

		List<DeviceBean> disks = smarthd.getAllPhysicalDisks();
		for (DeviceBean deviceBean : disks) {
			System.out.print(deviceBean.getSmartIndex() + ":");
			System.out.print(deviceBean.getSerialNo() + ":");
			System.out.println(deviceBean.getSlot());
		}
	}

	/**
	 * Execute the command line by the smartctl instance.
	 * 
	 * @param args
	 *            arguments passed to smartctl
	 * @return cmd outputed string, or empty if the execution failed.
	 */
	public Optional<String> runCommand(String args) {
		
		// Only cmd is quoted; args is appended raw, so "-i /dev/sda -d sat" reaches smartctl as
		// separate arguments. Example: cmd "smartctl", args "--scan" gives "\"smartctl\" --scan".
		String executeCmd = String.format("\"%s\" %s", cmd, args);
		IPluginState ips;
		try {
			// Any PluginExecutionException becomes an empty Optional, which callers treat as no
			// output; on success the summary is returned whatever the exit code.
			ips = PluginInvocater.execute(executeCmd, 60);
		} catch (PluginExecutionException e) {
			logger.warn(EXECUTE_CMD_FAIL_LOG_MSG, Consts.SD5_FULLNAME, executeCmd, e.getMessage());
			return Optional.empty();
		}
		
		return Optional.of(ips.getSummary());
	}

	private Optional<String> runmdadmCommand() {
		// Platform listing from mdadm, searched by serial number on non-Windows hosts to find a
		// disk's slot.
		String executeCmd = "mdadm --detail-platform";
		IPluginState ips;
		try {
			ips = PluginInvocater.execute(executeCmd, 60);
		} catch (PluginExecutionException e) {
			logger.warn(EXECUTE_CMD_FAIL_LOG_MSG, Consts.SD5_FULLNAME, executeCmd, e.getMessage());
			return Optional.empty();
		}
		
		return Optional.of(ips.getSummary());
	}

	/**
	 * Debug aid only: runs the scan plus "-i" and "-H" for each disk and logs the Optional
	 * results.
	 */
	private void printSMARTInfo() {
		List<DeviceBean> disks = getAllPhysicalDisks();
		for (DeviceBean deviceBean : disks) {
			String sIndex = deviceBean.getSmartIndex();

			logger.debug("SMART index = {}", sIndex);
			logger.debug("SMART Information = {}", runCommand("-i " + sIndex));
			logger.debug("SMART Health = {}", runCommand("-H " + sIndex));
		}
	}

	/**
	 * Lists the devices reported by "smartctl --scan" together with their slot
	 * location.
	 * 
	 * @return List<DeviceBean>
	 */
	public List<DeviceBean> getAllPhysicalDisks() {
		List<DeviceBean> disks = new ArrayList<DeviceBean>();
		// Each scan line has the form "<device and options> # <comment>"; lines without that shape
		// are skipped below.
		Optional<String> runCommandResult = runCommand("--scan");
		if (runCommandResult.isEmpty()) {
			return Collections.emptyList();
		}

		String output = runCommandResult.get();
		List<String> rows;
		try (InputStream is = new ByteArrayInputStream(output.getBytes(StandardCharsets.UTF_8));) {
			rows = IOUtils.readLines(is, DEFUCHARSET);
			for (String row : rows) {
				// StringUtils.split drops empty tokens, so a row is kept only when exactly one "#"
				// splits it into two non-empty parts. Example: "/dev/sda -d sat # /dev/sda [SAT],
				// ATA device" gives index "/dev/sda -d sat " with its "-d" option, which later
				// commands pass on to smartctl.
				String[] infos = StringUtils.split(row, "#");
				if (infos.length != 2) {
					continue;
				}
				DeviceBean disk = new DeviceBean();
				 
				String sIndex = infos[0];
				disk.setSmartIndex(sIndex);
				// Slot lookup starts more processes per disk (on non-Windows, mdadm plus a "-i"
				// call).
				disk.setSlot(getSlotLocation(sIndex));
				disks.add(disk);
				 
			}
		} catch (IOException e) {
			// Reading an in-memory stream should not fail; if it does, it is logged and rethrown
			// unchecked.
			logger.info(e.getMessage());
			throw new InternalErrorException(e);
		}
		return disks;
	}

	/**
	 * Returns -1 when the slot is unknown. On Windows it expects a "csmi" index with a comma and a
	 * trailing "-d": "/dev/csmi0,1 -d ata" gives the text "0,1" between "csmi" and "-d", and slot
	 * 1. Elsewhere it matches this disk's serial number against the mdadm listing.
	 */
	private int getSlotLocation(String aIndex) {
		int slotId = -1;
		if (PlatformUtil.isWindows()) {
			 
			int s = aIndex.indexOf("csmi");
			if (s == -1)
				return slotId;
			int e = aIndex.lastIndexOf("-d");
			String[] infos = StringUtils.split(aIndex.substring(s + 4, e).trim(), ",");
			slotId = Integer.valueOf(infos[1]);

		} else {
			Optional<String> runmdadmCommand = runmdadmCommand();
			if (runmdadmCommand.isEmpty()) {
				return slotId;
			}

			String output = runmdadmCommand.get();
			String sn = getSerialNo(aIndex);
			slotId = StringSerachUtil.findSlotNumberBySN(output, sn);
		}
		return slotId;
	}

	/**
	 * True when the "-i" output shows any of the four SMART markers; for NVMe the path must
	 * contain "nvme" and the output must lack the "unable to detect device type" message.
	 */
	public boolean isDeviceExit(String pd) {
		Optional<String> runCommandResult = runCommand("-i " + pd);
		if (runCommandResult.isEmpty()) {
			return false;
		}
		
		String output = runCommandResult.get();
		
		logger.info("smart index = {}", pd);
		logger.info("smart information = {}", output);
		// check whether the device reports SMART support.
		boolean ide = StringSerachUtil.findBeginIndex(output, ATA_IS_SUPPORT_SMART) > -1;
		boolean scsi = StringSerachUtil.findBeginIndex(output, SCSI_IS_SUPPORT_SMART) > -1;
		boolean nvme = pd.contains("nvme") && (StringSerachUtil.findBeginIndex(output, UNABLE_TO_DETECT_DEVICE_TYPE) == -1);
		boolean mdot2 = StringSerachUtil.findBeginIndex(output, MDOT2_IS_SUPPORT_SMART) > -1;
		logger.info("ide, scsi, nvme, mdot2 = {}, {}, {}, {}", ide, scsi, nvme, mdot2);
		boolean isExit = ide || scsi || nvme || mdot2;
		return isExit;
	}

	/**
	 * Unlike its siblings, a failed command throws here. The result is never null: "" when no
	 * "Serial" text is found or the first line from there does not split on ":" into exactly two
	 * parts. Example: "Serial Number:    WD-123" gives "WD-123".
	 */
	public String getSerialNo(String pd) {
		String serialNo = "";
		Optional<String> runCommandResult = runCommand("-i " + pd);
		if (runCommandResult.isEmpty()) {
			throw new InternalErrorException("");
		}

		String output = runCommandResult.get();
		int index = StringSerachUtil.findBeginIndex(output, "Serial");
		
		if (index == -1) {
			return serialNo;
		}

		// parse sn
		String info = output.substring(index).trim();
		List<String> rows = null;
		InputStream is = null;
		try {
			is = IOUtils.toInputStream(info, DEFUCHARSET);
			rows = IOUtils.readLines(is, DEFUCHARSET);
			// Only the first line from the match is examined.
			for (int i = 0; i < 1; i++) {
				String string = rows.get(i);
				String[] args = string.split(":");
				if (args.length == 2) {
					serialNo = args[1].trim();
				}
			}
		} catch (UncheckedIOException e) {
			throw new InternalErrorException(e);
		} finally {
			Cleaner.close(is);
		}
		 

		return serialNo;
	}

	/**
	 * Returns an empty node when the command fails or the marker is absent. Each later line that
	 * splits on ":" into exactly two parts becomes a trimmed field, so lines with more colons are
	 * dropped and a repeated key keeps its last value.
	 */
	public ObjectNode getSMARTInfo(String pd) {
		Optional<String> runCommandResult = runCommand("-i " + pd);
		if (runCommandResult.isEmpty()) {
			return JacksonUtil.createObjectNode(); 
		}

		String input = runCommandResult.get();
		int s = StringSerachUtil.findEndIndex(input, deviceBeginBound);
		if (s == -1) {
			return JacksonUtil.createObjectNode();
		}

		String info = input.substring(s, input.length()).trim();
		List<String> rows = null;
		InputStream is = null;
		try {
			is = IOUtils.toInputStream(info, DEFUCHARSET);

			rows = IOUtils.readLines(is, DEFUCHARSET);
		} catch (UncheckedIOException e) {
			throw new InternalErrorException(e);
		} finally {
			Cleaner.close(is);
		}

		ObjectNode infos = JacksonUtil.createObjectNode();

		if (rows != null) {


			for (String string : rows) {
				String[] args = string.split(":");
				if (args.length == 2) {
					infos.put(args[0].trim(), args[1].trim());
				}
			}
		}

		return infos;
	}

	/**
	 * For each device reported by the SAS controller model, probes /dev/sg0 to /dev/sg7 and takes
	 * the first index whose serial number matches; that is up to eight smartctl runs per device,
	 * and a failed run throws from getSerialNo.
	 */
	public List<DeviceBean> getAllDeviceInfo() {
		int sgrange = 8;
		IRaidModel sas = RaidFactory.createIRaidModel(RaidControllerEnum.SAS);
		if (sas == null) {
			return Collections.emptyList();
		}
		List<DeviceBean> devices = sas.getAllDeviceInfo();
		for (DeviceBean deviceBean : devices) {
			for (int i = 0; i < sgrange; i++) {
				String index = "/dev/sg" + i;
				String sn = getSerialNo(index);
				if (null != sn && sn.equals(deviceBean.getSerialNo())) {
					deviceBean.setSmartIndex(index);
					break;
				}
			}

		}
		
		return devices;
	}
	
	/**
	 * Each row needs "Controller", "Name", "SmartIndex" and "Serial Number" entries. controllers
	 * receives per-controller text plus a "<controller>_diskcount" string counter; properties maps
	 * each serial number to its status name, so a repeated serial keeps the last status.
	 */
	private void genSmartCheckResult(List<Map<String, String>> rows, StringBuffer hdNameSB, Properties properties, ObjectNode controllers, boolean isSmartEnable) {
		int c = 0;
		for (Map<String, String> map : rows) {

			String controller = map.get("Controller");
			// The text starts empty and each disk appends ", ...", so stored controller text
			// always begins with ", ".
			if (!controllers.has(controller)) {
				controllers.put(controller, "");
				controllers.put(controller + "_diskcount", "0");
			}
			String name = map.get("Name").trim();
			String sIndex = map.get("SmartIndex").trim();
			String sn = map.get("Serial Number").trim();

			SMARTStatusEnum status = SMARTStatusEnum.UNAVAILABLE;
			if (isSmartEnable)
				status = getSMARTStatus(sIndex);

			// The overall result line starts with "; " before the first disk and uses ", " between
			// later disks.
			if (c == 0)
				hdNameSB.append("; ");
			else
				hdNameSB.append(", ");
			
			// The counter is kept as a string in the JSON node, so it is parsed, incremented and
			// written back.
			int controllerDiskCount = Integer.parseInt(controllers.get(controller + "_diskcount").asText()) + 1;
			if (SMARTStatusEnum.UNAVAILABLE != status) {
				controllers.put(controller,
						controllers.get(controller).asText() + ", " + name + " (" + sn + ") is " + status.getName());
				hdNameSB.append(name + " (" + sn + ") is " + status.getName());
			} else {
				controllers.put(controller, controllers.get(controller).asText() + ", " + name + " (" + sn
						+ ") does not support SMART check.");
				hdNameSB.append(name + " (" + sn + ") does not support SMART check.");
			}
			
			controllers.put(controller + "_diskcount", "" + controllerDiskCount);
			properties.put(sn, status.getName());
			c++;
		}
	}

	/**
	 * Adds "SN", vendor and status entries to the caller's row maps, then copies every entry into
	 * a JSON object. It costs several smartctl runs per row, and "SN" is added only when smartctl
	 * is ready.
	 */
	private ArrayNode genDiskJsonInfo(List<Map<String, String>> rows, boolean isSmartEnable) {
		ArrayNode arrys = JacksonUtil.createArrayNode();
		for (Map<String, String> map : rows) {
			ObjectNode obj = JacksonUtil.createObjectNode();

			String sIndex = map.get("SmartIndex").trim();
			if (isSmartEnable) {
				String sn = getSerialNo(sIndex);
				if (null == sn)
					map.put("SN", map.get("Serial Number"));
				else
					map.put("SN", sn);
			}

			ObjectNode oSmart = getSMARTInfo(sIndex);
			if (oSmart.has(SMART_VENDER))
				map.put(SMART_VENDER, oSmart.get(SMART_VENDER).asText());

			SMARTStatusEnum senu = SMARTStatusEnum.UNAVAILABLE;
			if (isSmartEnable)
				senu = getSMARTStatus(sIndex);
			// The cache keeps the numeric value here, while genSmartCheckResult stores the status
			// name.
			map.put(SMART_STATUS, "" + senu.getValue());
			map.forEach(obj::put);
			arrys.add(obj);
		}
		return arrys;
	}

	/**
	 * A null list writes nothing and leaves any existing cache in place. Properties written:
	 * totalHDQty, enableSMART as "1" or "0", Result, diskInfo JSON, Controller JSON, and one
	 * serial-number-to-status entry per disk. genSmartCheckResult runs before genDiskJsonInfo,
	 * which adds keys to the same row maps.
	 */
	public void writeStorageAllinOneToCache(List<Map<String, String>> rows) {
		if(rows == null) {
			return;
		}

		Properties properties = new Properties();
		SmartCacheHandler scHandler = new SmartCacheHandler();
		FileLockHandler flHandler = new FileLockHandler(scHandler, CACHE_PROPERTIES_FILEPATH);
		properties.put("totalHDQty", String.valueOf(rows.size()));

		boolean isSmartEnable = isSmartCtlReady();
		String isSmartEnableStr = isSmartEnable ? "1" : "0";
		properties.put("enableSMART", isSmartEnableStr);

		ObjectNode controllers = JacksonUtil.createObjectNode();
		StringBuffer hdNameSB = new StringBuffer("");
		genSmartCheckResult(rows, hdNameSB, properties, controllers, isSmartEnable);
		properties.put("Result", hdNameSB.toString());
		ArrayNode arrys = genDiskJsonInfo(rows, isSmartEnable);

		properties.put("diskInfo", arrys.toString());
		properties.put("Controller", controllers.toString());

		flHandler.write(properties);
	}

	/**
	 * A SysInfoException is logged and the cache is not rewritten, but the debug dump still runs.
	 */
	public void writeStorageAllinOneToCache() {
		logger.debug("Enter writeStorageAllinOneToCache");
		try {
			List<Map<String, String>> rows = StorageUtil.getAllPhysicalDisk();
			writeStorageAllinOneToCache(rows);
		} catch (SysInfoException e) {
			logger.error(e.getMessage());
		}
		printSMARTInfo();
			
		
		logger.debug("Leave writeStorageAllinOneToCache");
	}


	/**
	 * A null read fails fast in requireNonNull; a missing or non-numeric totalHDQty is logged and
	 * yields 0.
	 */
	public int getPDQuantity() {
		SmartCacheHandler scHandler = new SmartCacheHandler();
		FileLockHandler flHandler = new FileLockHandler(scHandler, CACHE_PROPERTIES_FILEPATH);
		Properties properties = (Properties) flHandler.read();
		Objects.requireNonNull(properties);

		int diskNumber = 0;

		try {
			diskNumber = Integer.valueOf((String) properties.get("totalHDQty"));
		} catch (Exception e) {
			logger.error("", e); 
		}

		return diskNumber;
	}
	
	/**
	 * The actual count covers every item from getStoragesById(0), monitored or not, and hdCount -1
	 * disables the count check. Only monitored items are grouped, in a TreeMap keyed by controller
	 * so output is sorted, and each must be a StorageItemBean. enableSMART comes from the cache
	 * and is false when absent.
	 */
	public PluginStateImpl readStorageAllinOneFromCache(IStorageInfo storageInfo, int hdCount, boolean isCheckSmart) {
		
		List<ItemBean> itemBeanList = storageInfo.getStoragesById(0);
		int diskNumber = itemBeanList.size();
		
		SmartCacheHandler scHandler = new SmartCacheHandler();
		FileLockHandler flHandler = new FileLockHandler(scHandler, CACHE_PROPERTIES_FILEPATH);

		Properties properties = (Properties)flHandler.read();
		Objects.requireNonNull(properties);
		 
		boolean enableSMART = false;
		Object smartAttr = properties.get("enableSMART");
		if(smartAttr != null) {
			enableSMART = Integer.valueOf((String)smartAttr).intValue() != 0;
		}
		
		Map<String, List<ItemBean>> controllerMap = new TreeMap<String, List<ItemBean>>();
		itemBeanList.stream()
			.filter(ItemBean::isMonitored)
			.forEach(ib -> {
				StorageItemBean sib = (StorageItemBean)ib;
				String controller = sib.getController();
				List<ItemBean> ibList = controllerMap.get(controller);
				if(ibList == null) {
					ibList = new ArrayList<ItemBean>();
				}
				ibList.add(ib);
				controllerMap.put(controller, ibList);
			});
		
		PluginStateImpl finalState = new PluginStateImpl();
		finalState.setExitCode(ExitCodeEnum.OK);
		StringBuilder buffer = new StringBuilder();
		
		// Example: hdCount 4 with 3 items sets CRITICAL and adds "expect: 4; actual: 3".
		if (hdCount != -1 && hdCount != diskNumber) {
			finalState.setExitCode(ExitCodeEnum.CRITICAL);
			buffer.append(StringUtil.apendStrings("Physical disk number is incorrect, expect: ", hdCount, "; actual: ", diskNumber, "\n"));
		}
		
		for(Map.Entry<String, List<ItemBean>> entry : controllerMap.entrySet()) {
			List<ItemBean> subItemBeanList = entry.getValue();
			
			buffer.append(entry.getKey()).append("\n");
			buffer.append(StringUtil.apendStrings(getDisaplySymbol(), subItemBeanList.size(), " physical disk(s)\n"));
			
			// When isCheckSmart is false, each controller section lists only the disk count.
			if(isCheckSmart && !enableSMART) {
				finalState.setExitCode(ExitCodeEnum.WARNING);
				buffer.append(getDisaplySymbol()).append("The smartctl command is unavailable.\n");
			}
			else if (isCheckSmart && enableSMART) {
				IPluginState state = getCheckResult(subItemBeanList);
				// Keeps whichever exit code has the larger numeric value.
				if(state.getExitCode().getValue() > finalState.getExitCode().getValue()) {
					finalState.setExitCode(state.getExitCode());
				}
				buffer.append(state.getSummary()).append("\n");
			}
			
			buffer.append("\n");
		}
		
		finalState.setSummary(buffer.toString());
		return finalState;
	}
	
	/**
	 * Items with state 0 are skipped; the rest are grouped by description in sorted order, one
	 * line per group: "-- <label>: name(SN), name(SN)". Descriptions that parse to MISSING,
	 * CRITICAL or WARN get friendly labels, others appear as is. The exit code becomes the highest
	 * item state via ExitCodeEnum.valueOf.
	 */
	private IPluginState getCheckResult(List<ItemBean> aItemBeanList) {
		
		IPluginState state = new PluginStateImpl();
		state.setExitCode(ExitCodeEnum.OK);
		
		Map<String, StringBuilder> errorMap = new TreeMap<String, StringBuilder>();
		aItemBeanList.stream()
			.filter(item -> item.getState() != 0)
			.forEach(item -> {
				StringBuilder sb = null;
				String itemName = StringUtil.apendStrings(item.getName(), "(", ((StorageItemBean)item).getSN(), ")");
				if(!errorMap.containsKey(item.getDesc())) {
					sb = new StringBuilder();
					String desc = item.getDesc();
					SMARTStatusEnum status = SMARTStatusEnum.parseString(desc);
					if(status == SMARTStatusEnum.MISSING) {
						desc = "Missing Disk";
					}
					else if(status == SMARTStatusEnum.CRITICAL) {
						desc = "SMART failure";
					}
					else if(status == SMARTStatusEnum.WARN) {
						desc = "SMART warning";
					}
					

					sb.append(getDisaplySymbol()).append(desc).append(": ").append(itemName);
				}
				else {
					sb = errorMap.get(item.getDesc());
					sb.append(", ").append(itemName);
				}

				if(item.getState() > state.getExitCode().getValue()) {
					state.setExitCode(ExitCodeEnum.valueOf(item.getState()));
				}
				
				errorMap.put(item.getDesc(), sb);
			});
		
		// No failing item yields a single normal-status line.
		if(errorMap.isEmpty()) {
			state.setSummary(StringUtil.apendStrings(getDisaplySymbol(), "The status is normal."));
			return state;
		}
		
		String ret = errorMap.values()
					.stream()
					.map(StringBuilder::toString)
					.collect(Collectors.joining("\n"));
		state.setSummary(ret);
		return state;
	}
	
	/**
	 * Prefix for indented summary lines.
	 */
	private String getDisaplySymbol() {
		return "-- ";
	}

	/**
	 * Costs two smartctl runs ("-i", then "-H"). Text starting PASSED or OK is OK unless it
	 * contains FAILING_NOW (WARN); FAILED is CRITICAL; any other text is OK. A missing health
	 * marker makes getHealthResult return "FAILED", so the result is CRITICAL.
	 */
	public SMARTStatusEnum getSMARTStatus(String pd) {

		boolean isSMARTDevice = isDeviceExit(pd);
		if (!isSMARTDevice) {
			return SMARTStatusEnum.UNAVAILABLE;
		}

		Optional<String> runCommandResult = runCommand("-H " + pd);		
		if (runCommandResult.isEmpty()) {
			return SMARTStatusEnum.UNAVAILABLE;
		}
		
		String input = runCommandResult.get();
		logger.info("smart helath = {}", input);

		String status = getHealthResult(input);

		if (status.startsWith("PASSED") || status.startsWith("OK")) {
			if (status.contains("FAILING_NOW"))
				return SMARTStatusEnum.WARN;
		} else if (status.startsWith("FAILED")) {
			return SMARTStatusEnum.CRITICAL;
		}
		return SMARTStatusEnum.OK;

	}

	/**
	 * Returns everything after the marker, trimmed, including later lines, which is why the
	 * FAILING_NOW check can see text past the first line.
	 */
	public String getHealthResult(String aInput) {

		int s = StringSerachUtil.findEndIndex(aInput, SMARTHardDrive.ATA_statusBeginBound);
		if (s > -1) {
			return aInput.substring(s, aInput.length()).trim();
		} else {
			s = StringSerachUtil.findEndIndex(aInput, SMARTHardDrive.SCSI_statusBeginBound);
			if (s > -1) {
				return aInput.substring(s, aInput.length()).trim();
			}
		}

		// All else return BAD
		return "FAILED";
	}

	/**
	 * Returns the SMART attributes of the given device whose WHEN_FAILED column
	 * is not "-".
	 * 
	 * @param pd
	 *            smartctl device index
	 * 
	 * @return List<SMARTBean> containing the failed attributes
	 */
	public List<SMARTBean> getFailAttributes(String pd) {
		// "-" in WHEN_FAILED means never failed, so any other trimmed value counts as a failure.
		List<SMARTBean> list = new ArrayList<SMARTBean>();

		List<SMARTBean> rows = getSMARTAttributesAsObject(pd);
		for (SMARTBean bean : rows) {
			if (!bean.getWhenFailed().trim().equals("-")) {
				list.add(bean);
			}
		}

		return list;
	}

	/**
	 * The row holding "ID#" is the header; every later line becomes a SMARTBean whose properties
	 * are set by BeanUtils through keyMapping. Returns an empty list when the command fails or no
	 * header exists.
	 */
	public List<SMARTBean> getSMARTAttributesAsObject(String pd) {
		List<SMARTBean> list = new ArrayList<SMARTBean>();
		Optional<String> runCommandResult = runCommand("-A " + pd);
		if (runCommandResult.isEmpty()) {
			return Collections.emptyList();
		}

		String input = runCommandResult.get();
		List<String> rows = null;
		int s = StringSerachUtil.findBeginIndex(input, sensorBeginBound);
		if (s == -1) {
			return list;
		}

		InputStream is = null;
		try {
			is = IOUtils.toInputStream(input.substring(s, input.length()), DEFUCHARSET);
			rows = IOUtils.readLines(is, DEFUCHARSET);
		} catch (UncheckedIOException e) {
			throw new InternalErrorException(e);
		} finally {
			Cleaner.close(is);
		}

		String str;
		// Header offsets are computed once and applied to every data row.
		LinkedHashMap<String, Integer> metas = getMetaData(rows.get(0));

		for (int i = 1; i < rows.size(); i++) {
			SMARTBean smartBean = new SMARTBean();
			str = rows.get(i);
			String key;
			Integer index;
			String value;

			Iterator<String> iterator = metas.keySet().iterator();
			while (iterator.hasNext()) {
				key = iterator.next().toString();
				index = metas.get(key);
				// Each cell but the last is cut at its header column's offset and width, so values
				// must line up under their header labels. The last cell, and a cell in a row shorter
				// than its column, runs to the end of the row.
				if (iterator.hasNext() && str.length() >= index.intValue() + key.length()) {
					value = str.substring(index, index + key.length());
				} else {
					value = str.substring(index, str.length());
				}
				try {
					BeanUtils.setProperty(smartBean, keyMapping.get(key.trim()), value.trim());
				} catch (IllegalAccessException e) {
					throw new InternalErrorException(e);
				} catch (InvocationTargetException e) {
					throw new InternalErrorException(e);
				}
			}
			list.add(smartBean);
		}

		return list;
	}

	/**
	 * Same parsing as getSMARTAttributesAsObject, but each row becomes a JSON object keyed by the
	 * keyMapping names.
	 */
	public ArrayNode getSMARTAttributes(String pd) {
		ArrayNode list = JacksonUtil.createArrayNode();
		Optional<String> runCommandResult = runCommand("-A " + pd);
		if (runCommandResult.isEmpty()) {
			return list;
		}
		
		String input = runCommandResult.get();
		List<String> rows = null;
		int s = StringSerachUtil.findBeginIndex(input, sensorBeginBound);
		if (s == -1) {
			return list;
		}

		InputStream is = null;
		try {
			is = IOUtils.toInputStream(input.substring(s, input.length()), DEFUCHARSET);
			rows = IOUtils.readLines(is, DEFUCHARSET);
		} catch (UncheckedIOException e) {
			throw new InternalErrorException(e);
		} finally {
			Cleaner.close(is);
		}

		String str;

		LinkedHashMap<String, Integer> metas = getMetaData(rows.get(0));

		for (int i = 1; i < rows.size(); i++) {
			ObjectNode smartBean = JacksonUtil.createObjectNode();
			str = rows.get(i);
			String key;
			Integer index;
			String value;


			Iterator<String> iterator = metas.keySet().iterator();
			while (iterator.hasNext()) {
				key = iterator.next().toString();
				index = metas.get(key);
				if (iterator.hasNext() && str.length() >= index.intValue() + key.length()) {
					value = str.substring(index, index + key.length());
				} else {
					value = str.substring(index, str.length());
				}

				smartBean.put(keyMapping.get(key.trim()), value.trim());
			}
			list.add(smartBean);
		}

		return list;
	}

	/**
	 * Maps each column header of the attribute table to its start offset.
	 */
	public LinkedHashMap<String, Integer> getMetaData(String aInput) {
		// A header label runs from the start of one column up to the character before the next
		// letter that follows whitespace, so keys keep their trailing padding and their length is
		// the column width. Example: "ID# ATTRIBUTE_NAME FLAG" gives "ID# " at 0, "ATTRIBUTE_NAME
		// " at 4 and "FLAG" at 19.
		LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
		String patternStr = "\\s[a-zA-Z]";
		Pattern pattern = Pattern.compile(patternStr);

		Matcher matcher = pattern.matcher(aInput);
		boolean matchFound = matcher.find();
		int s = 0;
		while (matchFound) {
			map.put(aInput.substring(s, matcher.end() - 1), s);
			s = matcher.end() - 1;
			// Stops once a match reaches the end of the header.
			if (matcher.end() + 1 > aInput.length())
				break;
			matchFound = matcher.find(matcher.end());

			if (!matchFound) {
				// With no further match, the remaining text becomes the last label and runs to the
				// end of the header.
				map.put(aInput.substring(s, aInput.length()), s);
			}
		}

		return map;

	}

	/**
	 * Lets other classes open the same cache file this class writes.
	 */
	public static String getCachePropertiesPath() {
		return SMARTHardDrive.CACHE_PROPERTIES_FILEPATH;
	}
}
