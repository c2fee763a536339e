/*
 * Base class for network adapter element info that supplies the fixed list of column headings,
 * taken from NetworkAdapterEnum display names in declaration order. Subclasses inherit record
 * handling from AbstractElementInfo and must produce rows whose values line up with these
 * headings. Both accessors hand out a fresh copy of the shared static array.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.INetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.NetworkAdapterEnum;

import java.util.Arrays;

public abstract class AbstractNetworkAdapterInfo extends AbstractElementInfo implements INetworkAdapterInfo {
	/**
	 * Column headings, one per NetworkAdapterEnum constant, in the same order as the enum. A
	 * record's value at position n belongs under heading n, so adding or reordering an entry here
	 * shifts every column after it.
	 */
	private static String[] displayFields = new String[]{
			NetworkAdapterEnum.DESCRIPTION.getDisplayName(),
			NetworkAdapterEnum.MAC_ADDRESS.getDisplayName(),
			NetworkAdapterEnum.IP_ADDRESS.getDisplayName(),
			NetworkAdapterEnum.IP_SUBNET.getDisplayName(),
			NetworkAdapterEnum.DEFAULT_IP_GATEWAY.getDisplayName(),
			NetworkAdapterEnum.DHCP_ENABLED.getDisplayName(),
			NetworkAdapterEnum.DHCP_LEASE_EXPIRE.getDisplayName(),
			NetworkAdapterEnum.DHCP_LEASE_OBTAINED.getDisplayName(),
			NetworkAdapterEnum.DHCP_SERVER.getDisplayName(),
			NetworkAdapterEnum.DNS_DOMAIN.getDisplayName(),
			NetworkAdapterEnum.DNS_DOMAIN_SEARCH_ORDER.getDisplayName(),
			NetworkAdapterEnum.DNS_WINS.getDisplayName(),
			NetworkAdapterEnum.DNS_HOST_NAME.getDisplayName(),
			NetworkAdapterEnum.DNS_SERVER_SEARCH_ORDER.getDisplayName(),
			NetworkAdapterEnum.IPV6_ADDRESS.getDisplayName(),
			NetworkAdapterEnum.SERIAL_NUMBER.getDisplayName(),
			NetworkAdapterEnum.PART_NUMBER.getDisplayName(),
			NetworkAdapterEnum.MAC_ADDRESS2.getDisplayName(),
			NetworkAdapterEnum.SLOT_LOCATION.getDisplayName(),
			NetworkAdapterEnum.SLOT_TYPE.getDisplayName(),
			NetworkAdapterEnum.MAC_ADDRESS3.getDisplayName(),
			NetworkAdapterEnum.MAC_ADDRESS4.getDisplayName(),
			NetworkAdapterEnum.NAME.getDisplayName(),
			NetworkAdapterEnum.SPEED.getDisplayName(),
			NetworkAdapterEnum.COMP_STATE.getDisplayName(),
			NetworkAdapterEnum.HEALTH.getDisplayName(),
			NetworkAdapterEnum.HEALTH_ROLLUP.getDisplayName(),
			NetworkAdapterEnum.CONTROLLER_ID.getDisplayName(),
			NetworkAdapterEnum.MANUFACTURER.getDisplayName(),
			NetworkAdapterEnum.MODEL.getDisplayName(),
			NetworkAdapterEnum.UPDATABLE.getDisplayName(),
			NetworkAdapterEnum.FIRMWARE_VERSION.getDisplayName(),
			NetworkAdapterEnum.COMPONENT_INFO.getDisplayName()
			};

	/**
	 * Copies through Arrays.asList(...).toArray, so callers may alter the returned array without
	 * changing the shared headings.
	 */
	@Override
	public String[] getDisplayFields() {
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	/**
	 * Gives the same copy as getDisplayFields without needing an instance.
	 */
	public static String[] getStaticDisplayFields(){
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

}
