/*
 * Holds the fields shared by both versions of the network debug record and picks the
 * version-specific parser. Subclasses fill the fields from the raw bytes and supply toRaws, which
 * the checksum is computed over.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.IDebugInfo;
import com.velvera.ssm.bmc.diag.IEthPCIInfo;
import com.velvera.ssm.bmc.diag.ISystemEthInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The network debug info record (type 0): the PCI network devices and the system's Ethernet
 * interfaces. Versions 1 and 2 differ in the size of an interface entry.
 */
public abstract class AbstractNetworkDebugInfo implements IDebugInfo {

    protected byte mErrorCode;
    protected byte mEthPCINum;
    /**
     * The lists start empty, and the getters below return them directly rather than copies, so a
     * caller's changes show in the record.
     */
    protected List<IEthPCIInfo> mEthPCIInfoList = new ArrayList<>();
    protected byte mSystemEthNum;
    protected List<ISystemEthInfo> mEthInfoList = new ArrayList<>();

    /**
     * @return The record of the given version; null for a version other than 1 and 2.
     */
    public static AbstractNetworkDebugInfo parse(byte version, byte[] raws) {
        if (version == 1) {
            return new NetworkDebugInfo(raws);
        }
        if (version == 2) {
            return new NetworkDebugInfoV2(raws);
        }
        return null;
    }

    /**
     * Two's complement of the byte sum of the record, so record and checksum add to zero.
     */
    @Override
    public byte getCheckSum() {
        // The byte sum wraps modulo 256. For example, raws 01h 02h FEh sum to 01h, and ~01h + 1
        // gives FFh, so 01h+02h+FEh+FFh wraps to 00h.
        byte sum = 0;
        for (byte b : toRaws()) {
            sum += b;
        }
        return (byte) (~sum + 1);
    }

    public byte getErrorCode() {
        return mErrorCode;
    }

    public List<IEthPCIInfo> getEthPCIInfoList() {
        return mEthPCIInfoList;
    }

    public List<ISystemEthInfo> getEthInfoList() {
        return mEthInfoList;
    }
}
