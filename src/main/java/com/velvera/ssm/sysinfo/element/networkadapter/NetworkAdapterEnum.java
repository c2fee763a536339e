/*
 * Defines the network adapter attributes as enum constants, each pairing a display name with an
 * odd-numbered index, and exposes them through the IAttribute accessors. getName derives a compact
 * key from the display name by cutting off any parenthesised suffix and removing spaces.
 */
package com.velvera.ssm.sysinfo.element.networkadapter;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum NetworkAdapterEnum implements IAttribute {

	DESCRIPTION("Description", 1),
	MAC_ADDRESS("MAC Address", 3),
	IP_ADDRESS("IP Address", 5),
	IP_SUBNET("IP Subnet", 7),
	DEFAULT_IP_GATEWAY("Default IP Gateway", 9),
	DHCP_ENABLED("DHCP Enabled", 11),
	DHCP_LEASE_EXPIRE("DHCP Lease Expires", 13),
	DHCP_LEASE_OBTAINED("DHCP Lease Obtained", 15),
	DHCP_SERVER("DHCP Server", 17),
	DNS_DOMAIN("DNS Domain", 19),
	DNS_DOMAIN_SEARCH_ORDER("DNS Domain Suffix Search Order", 21),
	DNS_WINS("DNS Enabled For WINS Resolution", 23),
	DNS_HOST_NAME("DNS Host Name", 25),
	DNS_SERVER_SEARCH_ORDER("DNS Server Search Order", 27),
	IPV6_ADDRESS("IPv6 Address", 29),
	SERIAL_NUMBER("Serial Number", 31),
	PART_NUMBER("Part Number", 33),
	MAC_ADDRESS2("MAC Address2", 35),
	SLOT_LOCATION("Slot Location", 37),
	SLOT_TYPE("Slot Type", 39),
	MAC_ADDRESS3("MAC Address3", 41),
	MAC_ADDRESS4("MAC Address4", 43),
	NAME("NAME", 45),
	SPEED("SPEED", 47),
	COMP_STATE("COMP_STATE", 49),
	HEALTH("HEALTH", 51),
	HEALTH_ROLLUP("HEALTH_ROLLUP", 53),
	CONTROLLER_ID("ControllerID", 55),
	MANUFACTURER("Manufacturer", 57),
	MODEL("Model", 59),
	UPDATABLE("Updatable", 61),
	FIRMWARE_VERSION("FirmwareVersion", 63),
	COMPONENT_INFO("Component Info", 65)

	;

	private final String mDisplayName;
	private final int mIndex;
	private NetworkAdapterEnum(String aDisplayName, int aIndex)
	{
		mDisplayName = aDisplayName;
		mIndex = aIndex;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	@Override
	public int getIndex() {
		return mIndex;
	}

	/**
	 * Builds the key by deleting every space, so "MAC Address" gives "MACAddress" and "DNS Host
	 * Name" gives "DNSHostName". No display name in this enum contains "(", so these constants
	 * never take the unit-filter branch.
	 */
	@Override
	public String getName() {
		String result;
		if(-1 != getDisplayName().indexOf("("))
		{
			result = filterUnitInName();
		}else{
			result = getDisplayName().replace(" ", "").trim();
		}
		return result;
	}

	/**
	 * Keeps only the text before the first "(" and then deletes spaces, so a name like "Speed
	 * (Mbps)" would yield "Speed".
	 */
	private String filterUnitInName(){
		String result = getDisplayName().substring(0, getDisplayName().indexOf("("));
		result = result.replace(" ", "").trim();
		return result;
	}

}
