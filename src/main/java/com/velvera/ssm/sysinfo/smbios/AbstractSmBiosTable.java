package com.velvera.ssm.sysinfo.smbios;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractSmBiosTable implements ISmBiosTable {
    /* __________________Instance Variables__________________ */
    private byte[]       mRawData     = null;
    /**
     * Stays -1 when the two-argument constructor is used, since it never calls init.
     */
    private short        mHandle      = -1;
    private short        mType        = -1;
    private short        mlength      = -1;
    private String       mTypeName    = null;
    private List<String> mStringList  = null;

    /* Unknown Value */
    public static final String UNKNOWN_VALUE = "";

    /* __________________Constructor__________________ */
    public AbstractSmBiosTable() {
        super();
    }

    /**
     * Creates the table without parsing any data.</br>
     * Use the init method to initialize the SMBIOS table.
     * 
     * @param smbiosData the whole SMBIOS data
     * @param index the start index of the SMBIOS table in the whole SMBIOS data
     */
    public AbstractSmBiosTable(byte[] smbiosData, int index) {
        super();
    }

    public AbstractSmBiosTable(byte[] smbiosData, int start, int length) {
        this.init(smbiosData, start, length);
    }

    /**
     * Copies the slice so later changes to smbiosData do not affect this table. Byte 0 is the
     * type, byte 1 the formatted-area length, bytes 2 and 3 the handle.
     */
    public void init(byte[] smbiosData, int start, int length) {
        this.mRawData = Arrays.copyOfRange(smbiosData, start, start + length);
        this.mType = ByteUtil.getUnsignedShort(this.mRawData[0]);
        this.mHandle = ByteUtil.wordToShort(this.mRawData, 2);
        this.mlength = ByteUtil.getUnsignedShort(this.mRawData[1]);
        this.mStringList = AbstractSmBiosTable.getSMBIOSStrings(this.mRawData);
    }

    @Override
    public abstract String dumpDetail();

    protected List<String> getStringList() {
        return mStringList;
    }

    protected void setTypeName(String aTypeName) {
        this.mTypeName = aTypeName;
    }

    @Override
    public String getTypeName() {
        return this.mTypeName;
    }

    @Override
    public short getLength() {
        return this.mlength;
    }

    @Override
    public void dumpRawData() {
        for (int i = 0; i < this.mRawData.length; i++) {
            System.out.print(Integer.toHexString(this.mRawData[i] & 0xff) + " ");
            if (i < 20)
                continue;
            if (0 == (i % 20)) {
                System.out.println();
            }
        }
    }

    @Override
    public byte[] getRawData() {
        return this.mRawData;
    }

    @Override
    public short getType() {
        return this.mType;
    }

    @Override
    public short getHandle() {
        return this.mHandle;
    }

    // ______________________________ Useful Functions ____________________________
    /**
     * This method returns the unified data which has been trimmed.</br>
     * Thus, if the invoker would not like to trim the data, please implement a new method to return the data respectively.
     */
    protected String getUnifiedString(int aIdx) {
        // SMBIOS string numbers are 1-based; number 0 or a byte above 127 (negative as a Java
        // byte) makes get throw, so the method returns null rather than UNKNOWN_VALUE.
        try {
            byte index = this.mRawData[aIdx];
            String result = this.getStringList().get(index - 1);
            return null == result ? UNKNOWN_VALUE : result.trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * These accessors return -1 for an index outside the raw data, which cannot be told apart from
     * a real 0xFF byte in getByte and getShort.
     */
    protected short getUnsignedShort(int aIdx) {
        try {
            return ByteUtil.getUnsignedShort(this.mRawData[aIdx]);
        } catch (Exception e) {
            return -1;
        }
    }

    protected short getShort(int aIdx) {
        try {
            // Sign-extends the byte, unlike getUnsignedShort, so 0xFF becomes -1.
            return (short) this.mRawData[aIdx];
        } catch (Exception e) {
            return -1;
        }
    }

    protected short getWordShort(int aIdx1, int aIdx2) {
        try {
            return Converter.getShortValue(this.mRawData[aIdx1], this.mRawData[aIdx2]);
        } catch (Exception e) {
            return -1;
        }
    }

    protected int getWordIntWithUnsignedValue(int aIdx1, int aIdx2) {
        try {
            return Converter.getIntWithUnsignedValue(this.mRawData[aIdx1], this.mRawData[aIdx2]);
        } catch (Exception e) {
            return -1;
        }
    }

    protected byte getByte(int aIdx) {
        try {
            return this.mRawData[aIdx];
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Gets the list of smbios table strings.</br>
     * <p>
     * This parses the remainder of the SMBIOS table structure after the formatted area for the strings that are pointed to by the formatted fields' string type fields.
     * </p>
     * <p>
     * The end of the structure is marked by two null bytes (0x00,0x00).
     * </p>
     * 
     * @param aSmbiosData the raw data of the smbios table
     * @return list of strings
     */
    private static List<String> getSMBIOSStrings(byte[] aSmbiosData)
        {
            List<String> strings = new LinkedList<String>();
            int len = ByteUtil.getUnsignedShort(aSmbiosData[1]);

            if (len < 0) {
                throw new NumberFormatException("Fails to initialize smbios. len = " + len);
            }

            // Strings start right after the formatted area; each zero byte ends one. Example:
            // bytes "ab", 0, 0 give "ab" followed by an empty string from the second terminator.
            int start = len;
            for (int i = len; i < aSmbiosData.length; i++){
                if (aSmbiosData[i] == 0){
                    strings.add(new String(aSmbiosData, start, i - start, StandardCharsets.UTF_8));
                    start = i + 1;
                }
            }
            return strings;
        }

    /**
     * Being final and empty, it keeps subclasses from adding finalization.
     */
    @Deprecated
    @Override
    protected final void finalize() {

    }
}
