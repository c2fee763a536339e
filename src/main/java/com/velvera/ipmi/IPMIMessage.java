/*
 * Carries one request or response between the command classes and an IPMIInterface; the interface
 * fills completionCode and data when it decodes an answer.
 */
package com.velvera.ipmi;

/**
 * One IPMI message. A request holds netFn/LUN, command and data; a response also holds the
 * completion code, and its data starts after that code.
 */
public class IPMIMessage implements IIPMIMessage {

	/**
	 * Network function in bits 7-2, LUN in bits 1-0; e.g. 0x18 is netFn 0x06 (App), LUN 0.
	 */
	public byte netFnLun;
	public byte cmd;
	/**
	 * Starts empty, so encoding a request that has no data adds no bytes.
	 */
	public byte[] data = new byte[0];
	public byte completionCode;

	public void setCommand(byte netFnLun, byte cmd) {
		this.netFnLun = netFnLun;
		this.cmd = cmd;
	}

	/**
	 * A null array is stored as an empty one.
	 */
	public void setData(byte[] data) {
		this.data = data == null ? new byte[0] : data;
	}

	public void setCommandAndData(byte netFnLun, byte cmd, byte[] data) {
		setCommand(netFnLun, cmd);
		setData(data);
	}

	@Override
	public String toString() {
		// Shifting the unsigned netFnLun right by two drops the LUN, so only the network function
		// is printed.
		return String.format("netFn=0x%02X cmd=0x%02X cc=0x%02X data=%s", (netFnLun & 0xFF) >> 2, cmd,
				completionCode, ByteUtility.bytesToHex(data));
	}
}
