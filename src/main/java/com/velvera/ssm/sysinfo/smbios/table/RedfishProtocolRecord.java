/*
 * Reads the host address, host mask, service address and service port of a Redfish over IP record
 * from fixed offsets in a padded copy of its protocol data. The format byte in front of each group
 * decides how many address bytes are taken.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * The data of a Redfish over IP protocol record of type 42 (DSP0270 Table 5).
 */
public class RedfishProtocolRecord {

    private static final int HOST_IP_FORMAT = 0x11;
    private static final int HOST_IP_ADDRESS = 0x12;
    private static final int HOST_IP_MASK = 0x22;
    private static final int SERVICE_IP_FORMAT = 0x33;
    private static final int SERVICE_IP_ADDRESS = 0x34;
    private static final int SERVICE_IP_PORT = 0x54;

    private static final int IPV4 = 0x01;

    private final byte[] mData;

    /**
     * @param aData the protocol type specific data, starting with the service UUID
     */
    public RedfishProtocolRecord(byte[] aData) {
        // Copies and zero-pads the data to at least 0x56 bytes, so every offset read below stays
        // in bounds. A short record reads as zeros, e.g. port "0".
        mData = Arrays.copyOf(aData, Math.max(aData.length, SERVICE_IP_PORT + 2));
    }

    public String getHostIpAddress() {
        return toAddress(HOST_IP_FORMAT, HOST_IP_ADDRESS);
    }

    public String getHostIpMask() {
        return toAddress(HOST_IP_FORMAT, HOST_IP_MASK);
    }

    public String getServiceIpAddress() {
        return toAddress(SERVICE_IP_FORMAT, SERVICE_IP_ADDRESS);
    }

    /**
     * @return the port of the Redfish service, e.g. "443"
     */
    public String getServiceIpPort() {
        // The port is the word at 0x54 turned into decimal text.
        return String.valueOf(ByteUtil.wordToInt(mData, SERVICE_IP_PORT));
    }

    /**
     * An IPv4 address takes the first 4 of the 16 bytes.
     *
     * @return e.g. "169.254.3.1", or null when the bytes are no address
     */
    private String toAddress(int aFormatOffset, int aOffset) {
        int length = (IPV4 == (mData[aFormatOffset] & 0xFF)) ? 4 : 16;
        try {
            return InetAddress.getByAddress(Arrays.copyOfRange(mData, aOffset, aOffset + length)).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
