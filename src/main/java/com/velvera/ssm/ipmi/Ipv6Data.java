/*
 * Holds one BMC IPv6 address as text with its prefix length, origin, state and scope; the scope is
 * never set directly but derived from the raw address bytes given to setAddressType.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.ipmi.command.ethernetinterface.Ipv6AddressOriginEnum;

/**
 * One IPv6 address of the BMC.
 */
public class Ipv6Data {
	private String address;
	private int prefixLength;
	private Ipv6AddressOriginEnum addressOrigin;
	private Ipv6AddressTypeEnum addressType;
	private String addressState;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPrefixLength() {
		return prefixLength;
	}

	public void setPrefixLength(int prefixLength) {
		this.prefixLength = prefixLength;
	}

	public Ipv6AddressOriginEnum getAddressOrigin() {
		return addressOrigin;
	}

	public void setAddressOrigin(Ipv6AddressOriginEnum addressOrigin) {
		this.addressOrigin = addressOrigin;
	}

	public Ipv6AddressTypeEnum getAddressType() {
		return addressType;
	}

	/**
	 * @param address the 16 address bytes, whose leading bits give the type
	 */
	public void setAddressType(byte[] address) {
		// Needs a non-null array with at least one byte, and two when the first is FEh; e.g. FE 80
		// gives LINK_LOCAL, 2A 01 gives GLOBAL.
		this.addressType = Ipv6AddressTypeEnum.of(address);
	}

	public String getAddressState() {
		return addressState;
	}

	public void setAddressState(String addressState) {
		this.addressState = addressState;
	}
}
