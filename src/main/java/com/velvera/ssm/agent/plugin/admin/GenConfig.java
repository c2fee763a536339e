/*
 * Builds the JSON configuration text that the agent reports for its own host and for the services
 * its plugins manage, and returns it in a PluginStateImpl whose exit code is always OK. Every
 * public entry point builds an outer array whose first slot holds a one-object host (or header)
 * array and whose last slot holds the collected service arrays. The host object combines the MAC
 * address for the local IP, the OS caption from a systeminfo_item plugin run, the platform,
 * optional IPMI and Node Manager probing, and the acceptor port. Service arrays come from asking
 * each plugin in the execution context for config arrays by action name.
 */
package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.AdminUtil;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.Ipv6AddressTypeEnum;
import com.velvera.ssm.ipmi.Ipv6Data;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.nm.NMCapabilitiesBean;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenConfig {
	private static Logger logger = LoggerFactory.getLogger(GenConfig.class);

	/**
	 * Adds an empty array after the host array so the output keeps the same host-then-services
	 * shape as the other entry points, for example [[{host fields}],[]].
	 */
	public static IPluginState getHostJsonArray(IPluginExecutionContext aPEC, CheckIPMIOptions aIsCheckIpmi,
			String aLocalIpAddress) {

		JSONArray jsArray = new JSONArray();

		JSONArray hostJa = getHostConfig(aPEC, aIsCheckIpmi,aLocalIpAddress);

		if (null != hostJa) {
			jsArray.add(hostJa);
		}
		jsArray.add(new JSONArray());
		return new PluginStateImpl(ExitCodeEnum.OK, jsArray.toString());
	}

	/**
	 * Starts with the header array, which carries only the OS and agent versions and none of the
	 * MAC, IPMI or acceptor fields. Each requested name is passed to a plugin only if
	 * isTargetPluginObject maps that action to the plugin, so a name is served by at most the
	 * plugin that owns it. A plugin that throws is logged and skipped, and the result is still OK
	 * with whatever the other plugins produced.
	 */
	public static IPluginState getServiceJsonArray(IPluginExecutionContext aPEC, String aLocalIpAddress,
			String[] aServiceNames) {

		List<IPluginObject> list = aPEC.getPlugins();
		JSONArray jsArray = new JSONArray();
		JSONArray serviceJa = new JSONArray();

		jsArray.add(getHeaderConfig(aPEC));

		for (IPluginObject pluginObject : list) {
			try {

				IPlugin plugin = (IPlugin) pluginObject.getClsInstance();

				for (String requestActionName : aServiceNames) {
					if (isTargetPluginObject(aPEC, requestActionName, pluginObject)) {
						logger.debug("plugin name = {}", pluginObject.getPluginName());
						List<JSONArray> jsonList = plugin.getConfigArray(requestActionName);
						if (null != jsonList) {
							for (JSONArray jsonArray : jsonList) {
								if (null != jsonArray) {
									serviceJa.add(jsonArray);
								}
							}
						}
					}

				}
			} catch (Exception e) {
				logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName());
			} catch (Throwable t) {
				logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName());
			}
		}
		jsArray.add(serviceJa);

		return new PluginStateImpl(ExitCodeEnum.OK, jsArray.toString());
	}

	/**
	 * Same per-action collection as getServiceJsonArray, but the first slot is the full host array
	 * instead of the header.
	 */
	public static IPluginState getAllJsonArray(IPluginExecutionContext aPEC, CheckIPMIOptions aIsCheckIpmi,
			String aLocalIpAddress, String[] aServiceNames) {

		List<IPluginObject> list = aPEC.getPlugins();
		JSONArray jsArray = new JSONArray();

		JSONArray hostJa = getHostConfig(aPEC, aIsCheckIpmi,aLocalIpAddress);
		JSONArray serviceJa = new JSONArray();
		if (null != hostJa) {
			jsArray.add(hostJa);
		}

		for (IPluginObject pluginObject : list) {
			try {
				logger.debug("plugin name = {}", pluginObject.getPluginName());
				IPlugin plugin = (IPlugin) pluginObject.getClsInstance();

				for (String requestActionName : aServiceNames) {

					// A requested "ping_host" is never passed to a plugin here, even when an
					// action of that name exists.
					if (!"ping_host".equals(requestActionName)) {
						if (isTargetPluginObject(aPEC, requestActionName, pluginObject)) {
							logger.debug("plugin name = {}", pluginObject.getPluginName());
							List<JSONArray> jsonList = plugin.getConfigArray(requestActionName);
							if (null != jsonList) {
								for (JSONArray jsonArray : jsonList) {
									if (null != jsonArray) {
										serviceJa.add(jsonArray);
									}
								}
							}
						}
					}

				}
			} catch (Exception e) {
				logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName());
			} catch (Throwable t) {
				logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName());
			}
		}
		jsArray.add(serviceJa);
		return new PluginStateImpl(ExitCodeEnum.OK, jsArray.toString());
	}

	/**
	 * With no action names, every plugin is asked for "ALL" without any action-to-plugin check.
	 * Null lists and null arrays are dropped, and a failing plugin only loses its own entries.
	 */
	public static IPluginState getAllJsonArray(IPluginExecutionContext aPEC, CheckIPMIOptions aIsCheckIpmi,
			String aLocalIpAddress) {

		List<IPluginObject> list = aPEC.getPlugins();
		JSONArray jsArray = new JSONArray();
		JSONArray hostJa = getHostConfig(aPEC, aIsCheckIpmi,aLocalIpAddress);
		JSONArray serviceJa = new JSONArray();

		if (null != hostJa) {
			jsArray.add(hostJa);
		}

		for (IPluginObject pluginObject : list) {
			try {
				logger.debug("plugin name = {}", pluginObject.getPluginName());
				IPlugin plugin = (IPlugin) pluginObject.getClsInstance();
				List<JSONArray> jsonList = plugin.getConfigArray("ALL");
				if (null != jsonList) {
					for (JSONArray jsonArray : jsonList) {
						if (null != jsonArray) {
							serviceJa.add(jsonArray);
						}
					}
				}
			} catch (Exception e) {
				logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName());
			} catch (Throwable t) {
				logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName());
			}
		}
		jsArray.add(serviceJa);
		return new PluginStateImpl(ExitCodeEnum.OK, jsArray.toString());
	}

	/**
	 * When the systeminfo_item run does not return OK, agent_os_version is simply left out and
	 * only agent_version is reported.
	 */
	private static JSONArray getHeaderConfig(IPluginExecutionContext aPEC) {

		JSONArray jsArray = new JSONArray();
		JSONObject obj = new JSONObject();

		IPluginState status = AdminUtil.executePlugin(aPEC, "systeminfo_item",
				new String[] { "systeminfo_item", "14" });

		if (ExitCodeEnum.OK == status.getExitCode()) {
			String osCaption = getOSinfo(status.getSummary());
			obj.put("agent_os_version", osCaption);
		}

		obj.put("agent_version", aPEC.getAgent().getVersion());
		jsArray.add(obj);

		return jsArray;
	}

	private static JSONArray getHostConfig(IPluginExecutionContext aPEC, CheckIPMIOptions aCheckIPMIOptions,String aLocalIpAddress) {

		JSONArray jsArray = new JSONArray();
		JSONObject obj = new JSONObject();

		try {
			// An empty MAC result or an IOException from the lookup both leave wol_mac_address out
			// of the object.
			if (!NetUtils.getMacAddressByIp(aLocalIpAddress).isEmpty()) {
				obj.put("wol_mac_address", NetUtils.getMacAddressByIp(aLocalIpAddress));
			}
		} catch (IOException e) {
			;
		}

		IPluginState status = AdminUtil.executePlugin(aPEC, "systeminfo_item",
				new String[] { "systeminfo_item", "14" });

		if (ExitCodeEnum.OK == status.getExitCode()) {
			String osCaption = getOSinfo(status.getSummary());
			obj.put("agent_os_version", osCaption);
		}

		obj.put("agent_version", aPEC.getAgent().getVersion());

		// Yields, for example, "agent_managed_host, linux_host". It must be stored before
		// processIpmi runs, because processIpmi reads "use" and appends to it, giving
		// "agent_managed_host, linux_host, ipmi_host".
		StringBuilder type = new StringBuilder();

		type.append("agent_managed_host");
		type.append(", ");
		if (PlatformUtil.isLinux()) {
			type.append("linux_host");
		} else {
			type.append("windows_host");
		}

		obj.put("use", type.toString());

		// processIpmi also reads agent_os_version, so this call stays after both the OS caption
		// and "use" have been put.
		if (aCheckIPMIOptions.isCheckIPMI()) {
			processIpmi(obj, aCheckIPMIOptions);
		}

		// The acceptor key is read from the context data stored under the IAcceptorObject class
		// name. The acceptor's port is published only when that key is present.
		Object key = aPEC.getData(IAcceptorObject.class.getName());
		if (key != null) {
			obj.put("nrpe_keypair_port", aPEC.getAgent().getAcceptor((String) key).getPort());
		}

		jsArray.add(obj);

		return jsArray;
	}

	/**
	 * Runs two independent probes. The IPMI part runs only if the BMC answers, while the Node
	 * Manager part depends only on isCheckNM and runs even when IPMI is not alive.
	 */
	private static void processIpmi(JSONObject aJsonObj, CheckIPMIOptions aCheckIPMIOptions) {

		SsmIPMI ssmIpmi = new SsmIPMI();
		if (ssmIpmi.isAlive()) {
			String firmwareName = ssmIpmi.getFirmwareName();
			logger.info(">>>>>>>>>> firmwareName = {}", firmwareName);

			// 0.0.0.0 means IPv6.
			String ipmiAddr = IpmiUtil.getIPMIAddress();
			// Any other address, including null, is stored as returned.
			if(ipmiAddr != null && ipmiAddr.equals("0.0.0.0")){
				aJsonObj.put("ipmi_address", retrieveIpv6(ssmIpmi, ipmiAddr));
			}
			else{
				aJsonObj.put("ipmi_address", ipmiAddr);
			}
			String useString = (String) aJsonObj.get("use");

			logger.info("IPMI_TYPE = {}", getSSMKVMtype(firmwareName));

			aJsonObj.put("use", useString + ", " + getSSMKVMtype(firmwareName));

			// The firmware name is appended to the existing OS caption, giving "<caption>, IPMI
			// Firmware: <name>".
			String osString = (String) aJsonObj.get("agent_os_version");
			String ipmiCaption = ", IPMI Firmware: " + firmwareName;
			aJsonObj.put("agent_os_version", osString + ipmiCaption);

			aJsonObj.put("ipmi_mac_address", IpmiUtil.getMACAddress());
		}

		// Node Manager is queried over the KCS protocol. Both BMC calls come before any put, so a
		// failure in either one leaves the object unchanged.
		if (aCheckIPMIOptions.isCheckNM()) {
			BmcInterfaceConfig config = BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
			try {
				NodeManagerCommand nmCmd = new NodeManagerCommand(config);
				String versionStr = nmCmd.getVersionType();
				NMCapabilitiesBean nmCapBean = nmCmd.getNMCapabilities();

				String use = StringUtil.apendStrings(new Object[] { (String) aJsonObj.get("use"), ", ", versionStr });
				aJsonObj.put("use", use);

				aJsonObj.put("max_power_limit", String.valueOf(nmCapBean.getMaxPowerLimit()));
				aJsonObj.put("min_power_limit", String.valueOf(nmCapBean.getMinPowerLimit()));
				// Correction times are divided by 1000 before being stored as text. The other
				// limits are stored as returned.
				aJsonObj.put("max_correction_time", String.valueOf(nmCapBean.getMaxCorrectionTime() / 1000));
				aJsonObj.put("min_correction_time", String.valueOf(nmCapBean.getMinCorrectionTime() / 1000));
				aJsonObj.put("max_report_period", String.valueOf(nmCapBean.getMaxStatReportingPeriod()));
				aJsonObj.put("min_report_period", String.valueOf(nmCapBean.getMinStatReportingPeriod()));
				aJsonObj.put("power_limit_type", String.valueOf(nmCapBean.getPowerLimitType()));
				aJsonObj.put("power_limit_base", String.valueOf(nmCapBean.getPowerLimitBase()));
			} catch (UnhandledException e) {
				logger.warn("Host[{}] does not support Node Manager.", config.getIp(), e);
			} catch (Exception e) {
				logger.warn("Generate nm info failure.", e);
			}
		}

	}

	private static String retrieveIpv6(SsmIPMI ssmIpmi, String ipv4) {
		List<Ipv6Data> ipv6s;
		try {
			ipv6s = ssmIpmi.getIPv6s();
		}
		catch (Exception e) {
			return ipv4;
		}
		if(ipv6s.isEmpty()) {
			return ipv4;
		}
		Optional<Ipv6Data> ipv6Opt = filterIPv6WithType(ipv6s, Ipv6AddressTypeEnum.GLOBAL);
		if(ipv6Opt.isPresent()) {
			return ipv6Opt.get().getAddress();
		}
		ipv6Opt = filterIPv6WithType(ipv6s, Ipv6AddressTypeEnum.UNIQUE_LOCAL);
		if(ipv6Opt.isPresent()) {
			return ipv6Opt.get().getAddress();
		}
		ipv6Opt = filterIPv6WithType(ipv6s, Ipv6AddressTypeEnum.LINK_LOCAL);
		if(ipv6Opt.isPresent()) {
			return ipv6Opt.get().getAddress();
		}
		return ipv6s.get(0).getAddress();
	}

	/**
	 * Returns an empty Optional when no entry has the type. When several entries match, findAny
	 * does not promise which one is returned.
	 */
	private static Optional<Ipv6Data> filterIPv6WithType(List<Ipv6Data> ipv6s, Ipv6AddressTypeEnum type) {
		return ipv6s
				.stream()
				.filter(ip6 -> ip6.getAddressType() == type)
				.findAny();
	}

	/**
	 * Ignores its argument and always returns "ipmi_host".
	 */
	private static String getSSMKVMtype(String aIpmiType) {
		return "ipmi_host";
	}

	/**
	 * Expects a JSON array whose first element is an object with "Caption" and "CSD Version". The
	 * two values are joined with a space and trimmed, so an empty CSD Version leaves no trailing
	 * space.
	 */
	private static String getOSinfo(String aSummary) {

		JSONArray content = (JSONArray) JSONValue.parse(aSummary);
		JSONObject osInfo = (JSONObject) content.get(0);

		String OSinfo = osInfo.get("Caption").toString() + " " + osInfo.get("CSD Version").toString();

		return OSinfo.trim();
	}

	/**
	 * An action name that is unknown to the context yields false. A known action matches when its
	 * plugin has the same name as the given plugin object.
	 */
	private static boolean isTargetPluginObject(IPluginExecutionContext aPEC, String aActionName,
			IPluginObject aPluginObj) {

		IActionObject action = aPEC.getAction(aActionName);
		if (null == action) {
			return false;
		}

		IPluginObject plugin = action.getPlugin();
		return aPluginObj.getPluginName().equals(plugin.getPluginName());
	}
}
