/*
 * Decodes one processor structure, where the name shown to users is the version string at 0x10 and
 * the type and speeds come from fixed offsets. Fields from later structure versions, such as the
 * L2 handle and the core, enabled and thread counts, are guarded by the structure length. getCount
 * handles a byte count that falls back to a word count when the byte is 0xFF. dumpDetail gathers
 * the fields into one DetailBuilder text.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

import java.util.Arrays;

/**
 * Processor Information (type 4).
 */
public class Type4 extends AbstractSmBiosTable {

    public Type4(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type4"));
    }

    /**
     * @return the processor's own name, which SMBIOS keeps as its version string
     */
    public String getName() {
        return getProcessorVersion();
    }

    /**
     * @return the processor type (DSP0134 7.5.1), e.g. "Central Processor"
     */
    public String getDescription() {
        return DetailBuilder.lookup("Type4.Type", getUnsignedShort(0x05), 6);
    }

    public String getSocketDesignation() {
        return getUnifiedString(0x04);
    }

    public String getProcessorManufacturer() {
        return getUnifiedString(0x07);
    }

    /**
     * @return the 8 bytes of the processor ID; for x86 the CPUID leaf 1 EAX and EDX
     */
    public byte[] getProcessorID() {
        // Returns a new array of exactly eight bytes, from 0x08 up to but not including 0x10, so
        // callers may change it without touching the raw data.
        return Arrays.copyOfRange(getRawData(), 0x08, 0x10);
    }

    public String getProcessorVersion() {
        return getUnifiedString(0x10);
    }

    /**
     * @return the maximum speed in MHz
     */
    public short getMaxSpeed() {
        return getWordShort(0x14, 0x15);
    }

    /**
     * @return the speed at boot in MHz
     */
    public short getCurrentSpeed() {
        return getWordShort(0x16, 0x17);
    }

    /**
     * @return the handle of the L2 cache structure (2.1), or -1 when there is none
     */
    public short getL2CacheHandle() {
        // The handle word ends at 0x1D, so the structure must be longer than that; the -1 returned
        // otherwise has the same bits as handle 0xFFFF.
        return getLength() > 0x1D ? getWordShort(0x1C, 0x1D) : -1;
    }

    public String getCoreCountString() {
        return getCount(0x23, 0x2A);
    }

    public String getCoreEnabledString() {
        return getCount(0x24, 0x2C);
    }

    public String getThreadCountString() {
        return getCount(0x25, 0x2E);
    }

    /**
     * A byte count (2.5) of 0xFF means the word count (3.0) holds the value.
     *
     * @return the count, or "" when the structure has none
     */
    private String getCount(int aByteOffset, int aWordOffset) {
        // A structure that stops before the byte count gives "", so dumpDetail prints an empty
        // value.
        if (getLength() <= aByteOffset) {
            return "";
        }
        int count = getUnsignedShort(aByteOffset);
        // Here 0xFF is a marker, not a count. With 0xFF at 0x23 and 300 in the word at 0x2A,
        // CoreCount is "300"; when the word is missing, "255" is returned.
        if (0xFF == count && getLength() > aWordOffset + 1) {
            count = getWordIntWithUnsignedValue(aWordOffset, aWordOffset + 1);
        }
        return String.valueOf(count);
    }

    @Override
    public String dumpDetail() {
        return new DetailBuilder("Type4").add("SocketDesignation", getSocketDesignation()).add("Type", getDescription())
                .add("Manufacturer", getProcessorManufacturer()).add("Version", getProcessorVersion())
                .add("MaxSpeed", getMaxSpeed()).add("CurrentSpeed", getCurrentSpeed())
                .add("CoreCount", getCoreCountString()).add("CoreEnabled", getCoreEnabledString())
                .add("ThreadCount", getThreadCountString()).toString();
    }
}
