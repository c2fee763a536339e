/*
 * Parses and rebuilds version 1 of the network debug record, type 0. The record holds an error
 * code, a count of four-byte Ethernet PCI entries, and a count of seventeen-byte system Ethernet
 * entries, each count followed by its entries. The constructor walks the bytes with a running
 * offset and fills the count fields and lists held by AbstractNetworkDebugInfo. toRaws writes the
 * same layout back. The nested types each wrap one entry's bytes and decode vendor and device IDs,
 * or interface name, MAC and carrier state.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.IEthPCIInfo;
import com.velvera.ssm.bmc.diag.ISystemEthInfo;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.nio.ByteBuffer;

public class NetworkDebugInfo extends AbstractNetworkDebugInfo {

    public NetworkDebugInfo(byte[] raws) {
        // The input length is not checked up front; raws must hold every entry the counts declare,
        // otherwise the copies throw an index exception.
        int currentOffset = 0;
        
        mErrorCode = raws[currentOffset];
        currentOffset += 1;

        // PCI device count
        mEthPCINum = raws[currentOffset];
        currentOffset += 1;

        // parse PCI info
        int pciNum = 0xff & mEthPCINum;
        for (int i = 0; i < pciNum; ++i) {
            byte[] pciRaws = new byte[EthPCIInfo.DATA_LEN];
            System.arraycopy(raws, currentOffset, pciRaws, 0, EthPCIInfo.DATA_LEN);
            mEthPCIInfoList.add(new EthPCIInfo(pciRaws));

            currentOffset += EthPCIInfo.DATA_LEN;
        }

        // system eth
        mSystemEthNum = raws[currentOffset];
        currentOffset += 1;

        // parse system eth info
        int sysEthNum = 0xff & mSystemEthNum;
        for (int i = 0; i < sysEthNum; ++i) {
            byte[] ethRaws = new byte[SystemEthInfo.DATA_LEN];
            System.arraycopy(raws, currentOffset, ethRaws, 0, SystemEthInfo.DATA_LEN);
            mEthInfoList.add(new SystemEthInfo(ethRaws));

            currentOffset += SystemEthInfo.DATA_LEN;
        }
    }

    public NetworkDebugInfo() {

    }

    @Override
    public byte[] toRaws() {
        // error code, PCI count and system eth count take one byte each
        int size = 3 + (EthPCIInfo.DATA_LEN * mEthPCIInfoList.size())
                + (SystemEthInfo.DATA_LEN * mEthInfoList.size());
        ByteBuffer buffer = ByteBuffer.allocate(size);
        try {
            buffer.put(mErrorCode);
            buffer.put(mEthPCINum);
            mEthPCIInfoList.forEach((pci) -> buffer.put(pci.toRaws()));
            buffer.put(mSystemEthNum);
            mEthInfoList.forEach((eth) -> buffer.put(eth.toRaws()));

            // array() returns the heap buffer's backing array. clear in the finally block only
            // resets position and limit, so the returned bytes are unaffected.
            return buffer.array();
        } finally {
            buffer.clear();
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.velvera.ssm.bmc.diag.IDebugInfo#getType()
     */
    @Override
    public byte getType() {
        return 0;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.velvera.ssm.bmc.diag.IDebugInfo#getVersion()
     */
    @Override
    public byte getVersion() {
        return 1;
    }

    /**
     * Wraps one four-byte PCI entry: vendor ID in bytes 0-1 and device ID in bytes 2-3, shown as
     * hex without a prefix. It keeps the given array rather than a copy, and toRaws returns that
     * same array.
     */
    public static final class EthPCIInfo implements IEthPCIInfo {
        static final int DATA_LEN = 4;

        private byte[] raws = null;

        public EthPCIInfo(byte[] raws) {
            if (null == raws) {
                throw new UnhandledException("Unsupport null raw data.");
            }

            if (raws.length != DATA_LEN) {
                throw new UnhandledException(String.format("Unsupport raw data: %s", ByteUtil.getHexStr(raws)));
            }

            this.raws = raws;
        }

        @Override
        public String getDev() {
            // The device ID is bytes 2 and 3 in that order.
            return StringUtil.apendStrings(ByteUtil.getHexStrWithNo0x(new byte[] { raws[2], raws[3] }));
        }

        @Override
        public String getVendor() {
            // The vendor ID is bytes 0 and 1 in that order.
            return StringUtil.apendStrings(ByteUtil.getHexStrWithNo0x(new byte[] { raws[0], raws[1] }));
        }

        @Override
        public byte[] toRaws() {
            return this.raws;
        }

        public String toString() {
            return StringUtil.apendStrings(getVendor(), getDev());
        }

    }

    /**
     * Wraps one 17-byte system Ethernet entry: interface name in bytes 0-9, MAC in bytes 10-15 and
     * a carrier state byte at 16.
     */
    public static final class SystemEthInfo implements ISystemEthInfo {
        static final int DATA_LEN = 17;
        private byte[] raws = null;

        public SystemEthInfo(byte[] raws) {
            if (null == raws) {
                throw new UnhandledException("Unsupport null raw data.");
            }

            if (raws.length != DATA_LEN) {
                throw new UnhandledException(String.format("Unsupport raw data: %s", ByteUtil.getHexStr(raws)));
            }

            this.raws = raws;
        }

        @Override
        public String getName() {
            byte[] raw = new byte[10];
            System.arraycopy(this.raws, 0, raw, 0, 10);

            StringBuilder sb = new StringBuilder();
            // Reads the name directly from this.raws. It stops at the first zero byte or after 10
            // bytes, so a full-length name has no terminator.
            for (int index = 0; index < 10; ++index) {
                if (this.raws[index] == 0) {
                    break;
                }
                sb.append((char) this.raws[index]);
            }

            return sb.toString();
        }

        @Override
        public String getMac() {
            byte[] raw = new byte[6];
            // The six MAC bytes start right after the 10-byte name field.
            System.arraycopy(this.raws, 10, raw, 0, 6);

            return ByteUtil.getHexStrWithNo0x(raw);
        }

        @Override
        public boolean isUnkownCarrier() {
            // Carrier byte 0 means no carrier and 1 means link up; any other value counts as
            // unknown.
            return this.raws[16] != 0 && this.raws[16] != 1;
        }

        @Override
        public boolean isCarrier() {
            return this.raws[16] == 1;
        }

        @Override
        public byte[] toRaws() {
            return this.raws;
        }

        public String toString() {
            return StringUtil.apendStrings(getName(), ", mac=", getMac(), ", carrier=", isCarrier());
        }

        @Override
        public String getCarrierStr() {
            // Checked in order: 1 gives LINK-UP, any other nonzero value gives UNKNOWN-CARRIER,
            // and only 0 falls through to NO-CARRIER.
            if (isCarrier()) {
                return "LINK-UP";
            }

            if (isUnkownCarrier()) {
                return "UNKNOWN-CARRIER";
            }

            return "NO-CARRIER";
        }
    }
}
