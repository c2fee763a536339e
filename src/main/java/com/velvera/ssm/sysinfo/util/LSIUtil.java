/*
 * Finds the bundled MegaCli and storcli executables in a single native-library folder, choosing
 * the file name from the operating system and architecture. It also deletes two log files from the
 * working directory and turns JSON with a Controllers array into per-controller text or flat maps.
 * The folder is resolved once when the class loads. Lookups on non-Linux systems ask the default
 * system-info factory for the computer-system element, which may be slow, so the storcli lookup
 * logs around it.
 */
package com.velvera.ssm.sysinfo.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.PlatformUtilities;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIUtil {

	private static Logger logger = LoggerFactory.getLogger(LSIUtil.class);

	/**
	 * Every executable lookup searches only this folder. The relative candidate depends on the
	 * process working directory.
	 */
	private static final String BASE_PATH;
	static {
		// prefer the local native library folder, fall back to the install home
		String path = "." + File.separator + "libs" + File.separator + "native" + File.separator;
		if (!FileUtil.isExist(path)) {
			path = SD5HomeUtil.getPath("libs" + File.separator + "native" + File.separator);
		}
		BASE_PATH = path;
	}

	private static final PlatformUtilities PLATFORMUTILITIES = PlatformUtilities.get();
	
	private static final String STORCLI_X64_EXE = "storcli64.exe";
	private static final String STORCLI_X64 = "storcli_x64";
	private static final String STORCLI_AARCH64 = "storcli_aarch64";
	
	
	/**
	 * Returns the path of the matching MegaCli binary, or null if it is not in the folder. Linux
	 * bitness comes from uname; other systems use the computer-system element.
	 */
	public static String getMegaCliPath() {
		FileFinder ff = new FileFinder(new String[] { BASE_PATH });
		File file = null;
		if (PlatformUtil.isLinux()) {
			if (is64BitLinux()) {
				file = ff.find("MegaCli64");
			} else {
				file = ff.find("MegaCli");
			}
		} else {

			IElement element = OSPlatform
					.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.computersystem).getFirst();
			boolean is64BitOS = true;
			// With no computer-system element, the code assumes a 64-bit OS and looks for
			// MegaCli64.exe.
			if (null != element) {
				ComputerSystem cs = (ComputerSystem) element;
				is64BitOS = cs.is64BitOS();
			}

			if (is64BitOS) {
				file = ff.find("MegaCli64.exe");
			} else {
				file = ff.find("MegaCli.exe");
			}
		}

		if (null != file) {
			// The boolean result of setExecutable is ignored, so the path is returned even if the
			// permission could not be set.
			file.setExecutable(true);
			return file.getPath();
		}
		return null;
	}

	/**
	 * Linux chooses the aarch64 or x64 binary by the ARM check. Other systems look up one fixed
	 * executable name, and the bitness is only logged.
	 */
	public static String getStorCliPath() {
		FileFinder ff = new FileFinder(new String[] { BASE_PATH });

		File file = null;
		if (PlatformUtil.isLinux()) {
			if (PLATFORMUTILITIES.isARM()) {
				file = ff.find(STORCLI_AARCH64);
			} else {
				file = ff.find(STORCLI_X64);
			}
		} else {

			logger.debug("init computersystem");
			IElement element = OSPlatform
					.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.computersystem).getFirst();
			logger.debug("init computersystem done");
			boolean is64BitOS = true;
			if (null != element) {
				ComputerSystem cs = (ComputerSystem) element;
				is64BitOS = cs.is64BitOS();
			}

			logger.debug("check os type is64BitOS: {} and find storcli", is64BitOS);
			file = ff.find(STORCLI_X64_EXE);
			logger.debug("find storcli result: {}", (file != null) ? file.getAbsolutePath() : "Unkown");
		}

		if (null != file) {
			file.setExecutable(true);
			return file.getPath();
		}
		return null;
	}

	/**
	 * Returns null on Linux without searching. Elsewhere it always looks for the 32-bit name and
	 * leaves the file's permissions unchanged.
	 */
	public static String getMegaCliOnWindows() {
		FileFinder ff = new FileFinder(new String[] { BASE_PATH });
		File file = null;
		if (PlatformUtil.isLinux()) {
			return null;
		}

		 file = ff.find("MegaCli.exe");

		if (null != file) {
			return file.getPath();
		}
		return null;
	}

	/**
	 * True only when uname exits OK and its summary contains "_64". For example, "x86_64 x86_64"
	 * gives true, but "aarch64" has no underscore and gives false. A thrown execution error also
	 * gives false, which selects the 32-bit MegaCli.
	 */
	private static boolean is64BitLinux() {
		String[] cmd = { "/bin/sh", "-c", "uname -m -p" };
		boolean is64 = false;
		try {
			IPluginState status = PluginInvocater.execute(cmd);
			if (status.getExitCode() == ExitCodeEnum.OK) {
				is64 = status.getSummary().indexOf("_64") != -1;
			}
		} catch (PluginExecutionException e) {
		}
		return is64;
	}

	/**
	 * Each file is deleted in its own try block, so a failure on CmdTool.log does not stop the
	 * removal of MegaSAS.log.
	 */
	public static void clearTempFiles() {
		logger.debug("clear storcli temp files.");
		try {
			FileFinder ff = new FileFinder(new String[] { "." + File.separator });
			File file = ff.find("CmdTool.log");
			if(file != null) {
				FileUtil.delete(file.getAbsolutePath());
			}
		} catch (IOException e) {
			logger.warn("Remove megacli temp file failed: {}", e.getMessage());
		}

		try {
			FileFinder ff = new FileFinder(new String[] { "." + File.separator });
			File file = ff.find("MegaSAS.log");
			if(file != null) {
				FileUtil.delete(file.getAbsolutePath());
			}
		} catch (IOException e) {
			logger.warn("Remove megacli temp file failed: {}", e.getMessage());
		}
	}
	
	/**
	 * Returns the JSON text of the first controller whose "Command Status"."Controller" equals the
	 * id. Non-JSON input or no match gives an empty string. For example, id 1 against controllers
	 * 0 and 1 returns the second entry.
	 */
	public static String getContentByAdapterId(int aAdapterId, String aAllContent) {
		if(!JacksonUtil.isJson(aAllContent)) {
			logger.debug("The content is not json format. content:{}", aAllContent);
			return "";
		}
		
		ObjectNode ele = JacksonUtil.parseObject(aAllContent);
		ArrayNode controllers =(ArrayNode)ele.get("Controllers");
		for(JsonNode c: controllers) {
			int cId = c.get("Command Status").get("Controller").asInt();
			if(cId == aAdapterId) {
				return c.toString();
			}
		}
		logger.debug("content dose not contain adapter id: {}", aAdapterId);
		return "";
	}
	
	/**
	 * Returns null for non-JSON input. Keys keep the order in which the flattening inserted them,
	 * and each value is rendered with asText.
	 */
	public static Map<String, String> getContentMap(String aContent){
		if(!JacksonUtil.isJson(aContent)) {
			return null;
		}
		JsonNode contentObj = JacksonUtil.parse(aContent);
		Map<String, JsonNode> map = null;
		Map<String, String> convertMap = new LinkedHashMap<>();
		map = convertJsonToMap("", contentObj);
		map.entrySet().forEach(e -> {
			convertMap.put(e.getKey(), e.getValue().asText());
		});
		
		return convertMap;
	}
	
	// Flattens a JSON tree into a map keyed by dot-separated field paths
	private static Map<String, JsonNode> convertJsonToMap(String aPrefixKey, JsonNode aElement) {
		Map<String, JsonNode> map = new LinkedHashMap<String, JsonNode>();

		// A dot is added only after a non-empty prefix, so top-level fields have no leading dot.
		// For example, {"a":{"b":1}} yields the key "a.b".
		String prefix = aPrefixKey.length() == 0 ? "" : aPrefixKey + ".";
		if (aElement.isObject()) {
			Iterator<Map.Entry<String, JsonNode>> entries = aElement.fields();
			while (entries.hasNext()) {
				Map.Entry<String, JsonNode> entry = entries.next();
				
				String key= StringUtil.apendStrings(prefix, entry.getKey());
				JsonNode value = entry.getValue();
				
				Map<String, JsonNode> childMap = null;
				if (value.isArray() || value.isObject()) {
					childMap = convertJsonToMap(key, value);
				} else {
					// Only scalar values are stored. Objects and arrays recurse, and their entries
					// are merged into this map.
					map.put(key, value);
					System.out.println("@@@ key: "+ key+ " => "+ value);
				}

				if (childMap != null) {
					childMap.entrySet().forEach(en -> {
						// An existing key is overwritten in place and keeps its first insertion
						// position.
						map.put(en.getKey(), en.getValue());
					});
				}
			}
		} else if (aElement.isArray()) {
			// Array elements reuse the array's own key with no index, so a later element
			// overwrites an earlier one. For example, {"a":[{"x":1},{"x":2}]} gives "a.x" = 2.
			// Scalar elements recurse into a call that returns an empty map, so they are dropped.
			aElement.forEach(e -> {
				Map<String, JsonNode> childMap = null;

				childMap = convertJsonToMap(aPrefixKey, e);
				

				if (childMap != null) {
					childMap.entrySet().forEach(en -> {
						map.put(en.getKey(), en.getValue());
					});
				}
			});
		}

		return map;
	}

}
