/*
 * Names the LAN configuration parameters that getLanConfiguration reads, each carried as the byte
 * sent in its request.
 */
package com.velvera.ssm.ipmi;

/**
 * The items of the BMC's LAN configuration, each with its LAN configuration parameter number.
 */
public enum LanConfigurationEnum {
	IP(3),
	MASK(6),
	MAC(5),
	GATEWAY(12);

	private final byte parameter;

	LanConfigurationEnum(int parameter) {
		this.parameter = (byte) parameter;
	}

	public byte getParameter() {
		return parameter;
	}
}
