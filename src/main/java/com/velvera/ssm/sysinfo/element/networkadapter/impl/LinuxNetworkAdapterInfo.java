/*
 * Builds network adapter rows on Linux by joining PCI slot descriptions with interface data from
 * ip addr and with link speeds. getRecords must fill mSlotNDespMap first, because execute and
 * getSlotNameMap both iterate it. Each slot is mapped to a device name, each name to a
 * NetworkAdapter parsed by the detected OS subtype, and each name to a speed. Raw slot text, ip
 * addr output and the slot-to-name map are stored with addContentProvider under the CONST keys and
 * looked up first through getContentProvider. The OS subtype is resolved once, in a static block.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CatEtcIssueCmd;
import com.velvera.ssm.sysinfo.command.impl.FindAdapterSpeedCmd;
import com.velvera.ssm.sysinfo.command.impl.FindNetDeviceNameCmd;
import com.velvera.ssm.sysinfo.command.impl.IpAddrCmd;
import com.velvera.ssm.sysinfo.command.impl.NetworkAdapterSlotCmdWithAPI;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @SubClass LinuxNetworkAdapterInfo
 * @Description Class to execute commands to retrieve network adapter data.
 */

public class LinuxNetworkAdapterInfo extends AbstractNetworkAdapterInfo
{
	private final static String FAILED_TO_GET_NETWORK_ADAPTER_INFORMATION = "Failed to get network adapter information.";
	private final static String FAILED_TO_CONVERT_UNIT_MESSAGE = "Convert network speed unit fail.";
	static private Logger logger = LoggerFactory.getLogger(LinuxNetworkAdapterInfo.class);

	public static final String CONST_PCI_SLOT = "PciSlot";
	public static final String CONST_IP_ADDR = "IpAddr";
	public static final String CONST_SLOT_NAME = "SlotName";
	private Map<String, String> mSlotNDespMap = new HashMap<String, String>();

	private static OSTypeEnum.OSSubtypeEnum mOsSubType = OSTypeEnum.OSSubtypeEnum.UNKNOWN_SUBTYPE;

	/**
	 * Runs once when the class loads and is shared by all instances. The subtype parsed from
	 * CatEtcIssueCmd output replaces UNKNOWN_SUBTYPE and later decides how getNetworkAdapters
	 * reads the ip addr output.
	 */
	static
	{
		{
			ICommand captionCmd = new CatEtcIssueCmd();
			String caption = (String) captionCmd.parse(captionCmd.execute());
			mOsSubType = OSTypeEnum.OSSubtypeEnum.parseSubtype(caption);
		}
	}

	public String[][] getRecords()
	{
		String[][] result = new String[0][];

		try
		{
			// The slot map must be set before execute, which builds the slot-to-name map from it.
			mSlotNDespMap = getParsedSlotResult();
			result = execute();
		}
		catch (Exception e)
		{
			logger.error("Fails to get network adapter.", e);
		}
		return result;
	}

	private String[][] execute()
	{
		List<String[]> result = new LinkedList<String[]>();
		try
		{
			Map<String, String> slotNNameMap = getSlotNameContent();
			Map<String, NetworkAdapter> adapters = getNetworkAdapters();
			logger.debug("get network adapter num: {}", adapters);

			logger.debug("SlotNDespMap Map :{}", mSlotNDespMap);
			logger.debug("slotNNameMap : {}", slotNNameMap);

			// One row is produced per PCI slot entry, even when no device name or adapter was
			// found; the missing parts become "".
			for (Map.Entry<String, String> entry : mSlotNDespMap.entrySet())
			{
				String name = slotNNameMap.get(entry.getKey());
				logger.debug("network name: {}", name);

				// adapters is keyed by device name, so a slot without a name never gets interface
				// data.
				NetworkAdapter adapter = (name != null) ? adapters.get(name) : null;
				logger.debug("network adapter: {}", adapter);

				// Each row has 33 columns. Indexes 0 to 3 hold the description, MAC, IPv4 address
				// and subnet, 14 the comma-joined IPv6 addresses, 22 the device name and 23 the
				// speed. Index 30 is fixed at "false" and index 32 at "[]", and the rest are "".
				String[] values =
				{ fVal(entry.getValue()),
						fVal((adapter != null) ? adapter.getMacAddress() : ""),
						fVal((adapter != null) ? adapter.getIpV4Address() : ""),
						fVal((adapter != null) ? adapter.getIpSubnet() : ""),
						"",
						"",
						"",
						"",
						"",
						"",
						"",
						"",
						"",
						"",
						fVal((adapter != null) ? paresIpV6Address(adapter.getIpV6Address()) : ""),
						"",
						"",
						"",
						"",
						"",
						"",
						"",
						fVal(name),
						(name != null) ? getAdapterSpeed(name) : "",
						"",
						"",
						"",
						"",
						"",
						"",
						"false",
						"",
						"[]" };

				combineResult(result, values);
			}
		}
		catch (Exception e)
		{
			logger.error(FAILED_TO_GET_NETWORK_ADAPTER_INFORMATION, e);
		}
		return returnResult(result);
	}

	private Map<String, String> getParsedSlotResult()
	{
		// Parsing uses a fresh command built on the same path as the one that produced the text.
		ICommand c = new NetworkAdapterSlotCmdWithAPI("/sys/bus/pci/devices");

		return (Map<String, String>) c.parse(getSlotContent());
	}

	private String getSlotContent()
	{
		// A non-null cached value is reused; otherwise the command runs and its output is cached,
		// even if empty.
		String content = (String) getContentProvider(CONST_PCI_SLOT);
		if (null != content)
		{
			return content;
		}

		ICommand cmd = new NetworkAdapterSlotCmdWithAPI("/sys/bus/pci/devices");
		content = cmd.execute();
		logger.debug("network slot content: {}", content);
		addContentProvider(CONST_PCI_SLOT, content);

		return content;
	}

	private Map<String, NetworkAdapter> getNetworkAdapters()
	{
		return mOsSubType.getNetworkAdapters(getIpAddrContent());
	}

	private String getIpAddrContent()
	{
		String content = (String) getContentProvider(CONST_IP_ADDR);
		if (null != content)
		{
			return content;
		}

		ICommand cmd = new IpAddrCmd();
		content = cmd.execute();
		logger.debug("ip addr result: {}", content);
		addContentProvider(CONST_IP_ADDR, content);

		return content;
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> getSlotNameContent()
	{
		Map<String, String> slotNNameMap = (Map<String, String>) getContentProvider(CONST_SLOT_NAME);
		if (null != slotNNameMap)
		{
			return slotNNameMap;
		}

		slotNNameMap = getSlotNameMap();
		addContentProvider(CONST_SLOT_NAME, slotNNameMap);

		return slotNNameMap;
	}

	private Map<String, String> getSlotNameMap()
	{
		// A TreeMap keeps the slots sorted. A slot whose name parses to null is skipped, so it is
		// absent from the map and execute sees a null name.
		Map<String, String> slotNNameMap = new TreeMap<String, String>();

		Iterator<String> i = mSlotNDespMap.keySet().iterator();
		while (i.hasNext())
		{
			String slot = i.next();
			logger.debug("network slot found : {}", slot);
			ICommand cmd = new FindNetDeviceNameCmd();
			cmd.setArgument("", slot);

			Object name = cmd.parse(cmd.execute());
			if (null == name)
			{
				continue;
			}

			logger.debug("network slot found name : {}", name);
			slotNNameMap.put(slot, (String) name);
		}

		return slotNNameMap;
	}

	private String getAdapterSpeed(String name)
	{
		ICommand cmd = new FindAdapterSpeedCmd();
		cmd.setArgument(name);

		Object speedObj = cmd.parse(cmd.execute());

		if (speedObj == null)
			return "";

		String speed = (String) speedObj;
		try
		{
			// The speed text has "Mb/s" removed and is scaled to bits per second; "1000Mb/s"
			// becomes 1000 × 1000 × 1000 = 1000000000. Non-numeric text throws, is logged, and
			// gives "".
			return UnitConverter.convertBps(Long.valueOf(speed.replace("Mb/s", "")) * 1000L * 1000L);
		}
		catch (Exception e)
		{
			logger.error(FAILED_TO_CONVERT_UNIT_MESSAGE, e);
			return "";
		}
	}

	/**
	 * Retrieves the IPv4 addresses of the physical network interfaces.
	 * 
	 * @return IP addresses separated by commas
	 */
	public String getIPAddress()
	{
		List<String> vIPs = new ArrayList<String>();
		try
		{
			// On failure the list stays empty, so the method returns ""; two addresses come back
			// as "a,b".
			vIPs = NetUtils.getPhysicalNetworkIps();
		}
		catch (Exception e1)
		{
			// an empty address list is returned on failure
		}
		String strIP = String.join(",", vIPs);
		return strIP;
	}

	public String getCommand()
	{
		// Not used by getRecords, which reads PCI devices and ip addr instead.
		return "lspci | grep -i Ethernet";
	}

	public String getDescription()
	{
		return "NetworkAdapter parser on Linux(RehHat and Suse) platform";
	}

	private String paresIpV6Address(List<String> ipv6Addrs)
	{
		// A null or empty list gives "", and several addresses are joined with commas.
		if (null != ipv6Addrs && !ipv6Addrs.isEmpty())
		{
			return String.join(",", ipv6Addrs);
		}

		return "";
	}

}
