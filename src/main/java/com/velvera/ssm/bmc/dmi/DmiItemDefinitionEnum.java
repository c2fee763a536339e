/*
 * Maps each DMI item to its type number, offset and optional group, and converts item values to
 * and from the byte records of a DMI file. Two lookup tables are built once in the static block.
 * DmiInfoConverter uses them to go from an item to its definition when writing, and from type
 * number, offset, handle byte and group back to a definition when reading. Each record is type
 * number, handle bytes, offset, data and a 0x00 terminator. Non-string data is hex, with some
 * items byte-reversed, and the UUID item has its own per-group byte order.
 */
package com.velvera.ssm.bmc.dmi;

import com.google.common.primitives.Bytes;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.map.MultiKeyMap;

/**
 * BIOS dmi data item definition enum list
 */
public enum DmiItemDefinitionEnum {

    /**
     * The numbers are type number, offset and group. Constants given group 0x01 are found by type
     * number and offset only when the lookup's group is 0x01; the group-less power supply
     * constants match any group.
     */
    BIVS(DmiItemEnum.BIVS, (byte) 0x00, (byte) 0x05, (byte) 0x01),
    BIBD(DmiItemEnum.BIBD, (byte) 0x00, (byte) 0x08, (byte) 0x01),
    SYMF(DmiItemEnum.SYMF, (byte) 0x01, (byte) 0x04, (byte) 0x01),
    SYPD(DmiItemEnum.SYPD, (byte) 0x01, (byte) 0x05, (byte) 0x01),
    SYVS(DmiItemEnum.SYVS, (byte) 0x01, (byte) 0x06, (byte) 0x01),
    SYSN(DmiItemEnum.SYSN, (byte) 0x01, (byte) 0x07, (byte) 0x01),
    /**
     * UUID text such as 00112233-4455-6677-8899-AABBCCDDEEFF stores its first three groups
     * byte-reversed and its last two as written, giving bytes 33 22 11 00 55 44 77 66 88 99 AA BB
     * CC DD EE FF.
     */
    SYUU(DmiItemEnum.SYUU, (byte) 0x01, (byte) 0x08, (byte) 0x01) {
        @Override
        public List<Byte> convertToBytes(byte[] typeHandle, String data, boolean isResetToFactory) {
            // The value needs at least four dashes, or reading uuids[4] throws; isResetToFactory
            // has no effect for this item.
            String[] uuids = data.split("-");
            String low = uuids[0];
            String middle = uuids[1];
            String high = uuids[2];
            String clock = uuids[3];
            String node = uuids[4];

            List<String> lowList = splitStringEveryTwoCharacters(low, true);
            List<String> middleList = splitStringEveryTwoCharacters(middle, true);
            List<String> highList = splitStringEveryTwoCharacters(high, true);
            List<String> clockList = splitStringEveryTwoCharacters(clock, false);
            List<String> nodeList = splitStringEveryTwoCharacters(node, false);
            // set data
            List<String> result = new ArrayList<>();
            result.addAll(lowList);
            result.addAll(middleList);
            result.addAll(highList);
            result.addAll(clockList);
            result.addAll(nodeList);

            // The joined hex is parsed into the data bytes and framed by the shared record
            // builder, bypassing the general hex-and-reverse path.
            byte[] uuid = ByteUtil.parseHextringtoBytes(result.stream().collect(Collectors.joining("")));
            return super.convertToBytes(super.typeNumber, typeHandle, super.offset, uuid);
        }

        @Override
        public String convertToString(byte[] bytes) {
            // Splits the first 16 data bytes back into the five UUID groups; copyOfRange makes new
            // arrays, so reversing them leaves the input untouched.
            byte[] lowArray = Arrays.copyOfRange(bytes, 0, 4);
            byte[] middleArray = Arrays.copyOfRange(bytes, 4, 6);
            byte[] highArray = Arrays.copyOfRange(bytes, 6, 8);
            byte[] clockArray = Arrays.copyOfRange(bytes, 8, 10);
            byte[] nodeArray = Arrays.copyOfRange(bytes, 10, 16);

            Bytes.reverse(lowArray);
            Bytes.reverse(middleArray);
            Bytes.reverse(highArray);

            // The result is upper-cased, so a UUID written in lower case reads back in upper case.
            return StringUtil.apendStrings(ByteUtil.getHexStrWithNo0x(lowArray),
                "-",
                ByteUtil.getHexStrWithNo0x(middleArray),
                "-",
                ByteUtil.getHexStrWithNo0x(highArray),
                "-",
                ByteUtil.getHexStrWithNo0x(clockArray),
                "-",
                ByteUtil.getHexStrWithNo0x(nodeArray)).toUpperCase();
        }

        // Cuts the text into two-character pieces, with an odd last character as its own piece,
        // then optionally reverses their order: "0A1B2C3D" with reverse gives 3D, 2C, 1B, 0A.
        private List<String> splitStringEveryTwoCharacters(String inputStr, boolean reverse) {
            List<String> parts = new ArrayList<>();
            int len = inputStr.length();
            for (int i = 0; i < len; i += 2) {
                parts.add(inputStr.substring(i, Math.min(len, i + 2)));
            }

            if (reverse) {
                Collections.reverse(parts);
            }

            return parts;
        }
    },
    SYKN(DmiItemEnum.SYKN, (byte) 0x01, (byte) 0x19, (byte) 0x01),
    SYFM(DmiItemEnum.SYFM, (byte) 0x01, (byte) 0x1A, (byte) 0x01),
    BBMF(DmiItemEnum.BBMF, (byte) 0x02, (byte) 0x04, (byte) 0x01),
    BBPD(DmiItemEnum.BBPD, (byte) 0x02, (byte) 0x05, (byte) 0x01),
    BBVS(DmiItemEnum.BBVS, (byte) 0x02, (byte) 0x06, (byte) 0x01),
    BBSN(DmiItemEnum.BBSN, (byte) 0x02, (byte) 0x07, (byte) 0x01),
    BBAT(DmiItemEnum.BBAT, (byte) 0x02, (byte) 0x08, (byte) 0x01),
    CHMF(DmiItemEnum.CHMF, (byte) 0x03, (byte) 0x04, (byte) 0x01),
    CHTY(DmiItemEnum.CHTY, (byte) 0x03, (byte) 0x05, (byte) 0x01),
    CHVS(DmiItemEnum.CHVS, (byte) 0x03, (byte) 0x06, (byte) 0x01),
    CHSN(DmiItemEnum.CHSN, (byte) 0x03, (byte) 0x07, (byte) 0x01),
    CHTN(DmiItemEnum.CHTN, (byte) 0x03, (byte) 0x08, (byte) 0x01),
    CHOD(DmiItemEnum.CHOD, (byte) 0x03, (byte) 0x0D, (byte) 0x01),
    OES1(DmiItemEnum.OES1, (byte) 0x0B, (byte) 0x01, (byte) 0x01),
    OES2(DmiItemEnum.OES2, (byte) 0x0B, (byte) 0x02, (byte) 0x01),
    SCOP(DmiItemEnum.SCOP, (byte) 0x0C, (byte) 0x01, (byte) 0x01),
    /**
     * Power supply items have no group, so they are indexed by type number and offset alone and
     * match whatever group the reader is in. That group value comes from the PSUG record.
     */
    PSUG(DmiItemEnum.PSUG, (byte) 0x27, (byte) 0x04),
    PSLC(DmiItemEnum.PSLC, (byte) 0x27, (byte) 0x05),
    PSDN(DmiItemEnum.PSDN, (byte) 0x27, (byte) 0x06),
    PSMF(DmiItemEnum.PSMF, (byte) 0x27, (byte) 0x07),
    PSSN(DmiItemEnum.PSSN, (byte) 0x27, (byte) 0x08),
    PSTN(DmiItemEnum.PSTN, (byte) 0x27, (byte) 0x09),
    PSPT(DmiItemEnum.PSPT, (byte) 0x27, (byte) 0x0A),
    PSRL(DmiItemEnum.PSRL, (byte) 0x27, (byte) 0x0B),
    PSMC(DmiItemEnum.PSMC, (byte) 0x27, (byte) 0x0C),
    PSCR(DmiItemEnum.PSCR, (byte) 0x27, (byte) 0x0E),
    PSIV(DmiItemEnum.PSIV, (byte) 0x27, (byte) 0x10),
    PSCD(DmiItemEnum.PSCD, (byte) 0x27, (byte) 0x12),
    PSIC(DmiItemEnum.PSIC, (byte) 0x27, (byte) 0x14);

    private final DmiItemEnum dmiItemEnum;
    private final byte typeNumber;
    private final byte offset;
    private final byte group;
    /**
     * Sentinel for a definition built without a group; it selects the three-key index in the
     * static block.
     */
    private static final byte NO_GROUP = -1;
    // dmi item mapping table
    private static final EnumMap<DmiItemEnum, DmiItemDefinitionEnum> dmiDefinitionByItemMap = new EnumMap<>(DmiItemEnum.class);
    /**
     * Keys are type number, offset, a handle byte fixed to 0x00, and for grouped items the group.
     * Three-key and four-key entries are distinct, so a lookup must try both.
     */
    private static final MultiKeyMap<Byte, DmiItemDefinitionEnum> dmiDefinitionByTypeNumberAndOffsetMap = new MultiKeyMap();
    // store the item data which need to reverse the byte array
    private static final Set<DmiItemDefinitionEnum> needToReverseDataSet = new HashSet<>();

    static {
        // initial the dmi item map
        for (DmiItemDefinitionEnum dmiItemDefinitionEnum : DmiItemDefinitionEnum.values()) {
            // One definition per DmiItemEnum; if two constants shared an item, the later would
            // replace the earlier.
            dmiDefinitionByItemMap.put(dmiItemDefinitionEnum.getDmiItemEnum(), dmiItemDefinitionEnum);
            if (isNoIncludeGroup(dmiItemDefinitionEnum)) {
                dmiDefinitionByTypeNumberAndOffsetMap.put(
                    dmiItemDefinitionEnum.getTypeNumber(),
                    dmiItemDefinitionEnum.getOffset(),
                    (byte)0x00,
                    dmiItemDefinitionEnum);
            } else {
                dmiDefinitionByTypeNumberAndOffsetMap.put(
                    dmiItemDefinitionEnum.getTypeNumber(),
                    dmiItemDefinitionEnum.getOffset(),
                    (byte)0x00,
                    dmiItemDefinitionEnum.getGroup(),
                    dmiItemDefinitionEnum);
            }
        }

        // Non-string values of these items are byte-reversed in both directions, so hex 0102 is
        // stored as bytes 02 01.
        needToReverseDataSet.addAll(Arrays.asList(
            CHOD,
            PSMC,
            PSCR,
            PSIV,
            PSCD,
            PSIC));
    }

    DmiItemDefinitionEnum(DmiItemEnum dmiItemEnum, byte typeNumber, byte offset, byte group) {
        this.dmiItemEnum = dmiItemEnum;
        this.typeNumber = typeNumber;
        this.offset = offset;
        this.group = group;
    }

    /**
     * Group-less constants get NO_GROUP, which routes them to the three-key index.
     */
    DmiItemDefinitionEnum(DmiItemEnum dmiItemEnum, byte typeNumber, byte offset) {
        this.dmiItemEnum = dmiItemEnum;
        this.typeNumber = typeNumber;
        this.offset = offset;
        this.group = NO_GROUP;
    }

    public DmiItemEnum getDmiItemEnum() {
        return dmiItemEnum;
    }

    public byte getTypeNumber() {
        return typeNumber;
    }

    public byte getOffset() {
        return offset;
    }

    public byte getGroup() {
        return group;
    }

    /**
     * Get dmi item definition enum
     *
     * @param typeNumber         the type number
     * @param offset             the offset
     * @param typeHandleSecond   the second byte of the type handle
     * @param group              the group
     * @return                   the dmi item definition enum
     */
    public static DmiItemDefinitionEnum getDmiItemDefinitionEnum(byte typeNumber, byte offset, byte typeHandleSecond, byte group) {
        // Tries the grouped index first, then the group-less one. For example, 0x27, 0x05, 0x00,
        // 0x02 misses first and finds PSLC, while 0x01, 0x07, 0x00, 0x02 finds nothing and returns
        // null. Any typeHandleSecond other than 0x00 also returns null, since every entry is
        // stored under 0x00.
        DmiItemDefinitionEnum item = dmiDefinitionByTypeNumberAndOffsetMap.get(typeNumber, offset, typeHandleSecond, group);
        return (item != null) ? item : dmiDefinitionByTypeNumberAndOffsetMap.get(typeNumber, offset, typeHandleSecond);
    }

    /**
     * Get dmi item definition enum
     *
     * @param dmiItemEnum        the dmi item enum
     * @return                   the dmi item definition enum
     */
    public static DmiItemDefinitionEnum getDmiItemDefinitionEnum(DmiItemEnum dmiItemEnum) {
        // Returns null for an item that no constant refers to.
        return dmiDefinitionByItemMap.get(dmiItemEnum);
    }

    /**
     * Convert the data to bytes
     *
     * @param typeHandle         the data item type handle
     * @param data               the data item value
     * @param isResetToFactory   reset to factory
     * @return                   the data conversion to bytes
     */
    public List<Byte> convertToBytes(byte[] typeHandle, String data, boolean isResetToFactory) {
        byte[] bytes;
        // Non-string values arrive as hex text and are parsed into bytes; string values are
        // encoded as UTF-8.
        if (!dmiItemEnum.isString()) {
            bytes = ByteUtil.parseHextringtoBytes(data);
            // check need to reverse or not
            if (needToReverseDataSet.contains(this)) {
                Bytes.reverse(bytes);
            }
        } else {
            // A factory reset replaces a string value with the single byte 0xFE; non-string items
            // ignore the flag.
            if (isResetToFactory) {
                bytes = new byte[]{(byte)0xFE};
            } else {
                bytes = data.getBytes(StandardCharsets.UTF_8);
            }
        }

        // The definition's own type number and offset frame the caller's handle bytes and the
        // converted data.
        return convertToBytes(typeNumber, typeHandle, offset, bytes);
    }

    private static boolean isNoIncludeGroup (DmiItemDefinitionEnum dmiItemDefinitionEnum) {
        return dmiItemDefinitionEnum.getGroup() == NO_GROUP;
    }

    /**
     * Builds one record as type number, handle bytes, offset, data, then 0x00. A two-byte handle
     * with three data bytes gives 1+2+1+3+1 = 8 bytes. The reader in DmiInfoConverter finds each
     * record's end by this terminator.
     */
    private List<Byte> convertToBytes(byte typeNumber, byte[] typeHandle, byte offset, byte... data) {
        List<Byte> result = new ArrayList<>();
        result.add(typeNumber);
        result.addAll(Bytes.asList(typeHandle));
        result.add(offset);
        result.addAll(Bytes.asList(data));
        result.add((byte) 0x00);
        // The returned list is a fixed-size view over a byte array, so callers can read or copy it
        // but not add to it.
        return Bytes.asList(Bytes.toArray(result));
    }

    /**
     * Convert the data to string
     *
     * @param bytes the data item value
     * @return      the string value
     */
    public String convertToString(byte[] bytes) {
        // For reversed items the passed array is reversed in place before formatting, so the
        // caller's array changes too.
        if (!dmiItemEnum.isString()) {
            if (needToReverseDataSet.contains(this)) {
                Bytes.reverse(bytes);
            }
            return ByteUtil.getHexStrWithNo0x(bytes).toUpperCase();
        } else {
            // String items decode as UTF-8, mirroring the write path; a factory-reset byte 0xFE
            // decodes to the Unicode replacement character.
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
