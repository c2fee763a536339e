package com.velvera.ssm.bmc.dmi;

import com.google.common.primitives.Bytes;
import com.google.common.primitives.Ints;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DMI info convert utility which used to convert the <code>Path</code> created by the given <code>DmiInfoData</code> to a new
 * temporary dmi file or revert to the <code>DmiInfoData</code> from the given dmi file
 */
public class DmiInfoConverter {

    /**
     * Static utility only; no instances.
     */
    private DmiInfoConverter() {
    }

    /**
     * Create temporary dmi file by the given <code>DmiInfoData</code>
     *
     * @param dmiInfoData the dmi data
     * @return the path of the generated dmi file
     * @throws IOException              the io exception
     * @throws DmiConvertFailException  fail to convert exception
     */
    public static Path covertToFile(DmiInfoData dmiInfoData) throws IOException, DmiConvertFailException {
        // Collects every record in field order; each record is type number, type handle, offset,
        // data and a 0x00 terminator.
        List<Byte> body = new ArrayList<>();
        for (DmiInfoField field : dmiInfoData.getDmiInfoFields()) {
            String category = field.getCategory();
            String label = field.getLabel();
            DmiItemEnum dmiItemEnum = DmiItemEnum.getDmiItemEnum(category, label);
            // A field that maps to no known item cannot be encoded, so the whole conversion fails
            // instead of skipping it.
            if (dmiItemEnum == DmiItemEnum.USER_DEFINE) {
                throw new DmiConvertFailException(setupErrorMsg(category, label));
            }
            DmiItemDefinitionEnum definitionEnum = DmiItemDefinitionEnum.getDmiItemDefinitionEnum(dmiItemEnum);
            body.addAll(definitionEnum.convertToBytes(field.getTypeHandle(), field.getValue(), field.isResetToFactory()));
        }

        // the checksum is the sum of all body bytes
        byte checksum = 0;
        for (int i = 0; i < body.size(); i++) {
            // The byte sum wraps modulo 256, e.g. body bytes 0xF0 and 0x20 give 0x110, stored as
            // 0x10.
            checksum += body.get(i);
        }
        // parseHeader reads fixed widths back: 4-byte signature, 2-byte version and 6-byte
        // reserve, so the file only reads back if those arrays have these lengths. The size counts
        // body bytes only.
        byte[] header = Bytes.concat(
            dmiInfoData.getSignature(),
            dmiInfoData.getVersion(),
            getFileSize(body.size(), dmiInfoData.getVersion()),
            new byte[]{checksum},
            new byte[]{0x01},
            dmiInfoData.getReserve());
        Path tempFilePath = FileUtil.createTempFolder().toPath().resolve(FileTypeEnum.BIOS_NEW_DMI.getName());
        // Header and body go into one file under the name from BIOS_NEW_DMI.
        Files.write(tempFilePath, Bytes.concat(header, Bytes.toArray(body)));

        return tempFilePath;
    }

    /**
     * Revert the <code>DmiInfoData</code> object from the given dmi file
     *
     * @param path the dmi file path
     * @return the dmi info data
     * @throws IOException              the io exception
     * @throws DmiConvertFailException  the dmi convert exception
     */
    public static DmiInfoData covertToDmiInfoData(Path path) throws IOException, DmiConvertFailException {
        DmiInfoData dmiInfoData = new DmiInfoData();
        byte[] bytes = FileUtil.getBytesFromFile(path.toFile());
        int pointer = parseHeader(dmiInfoData, bytes);
        parseBody(dmiInfoData, bytes, pointer);

        return dmiInfoData;
    }

    /**
     * Ints gives big-endian bytes; reversing makes them little-endian. Example: size 300 is 00 00
     * 01 2C, reversed 2C 01 00 00; version 1 keeps 2C 01. Version 1 only has room for sizes up to
     * 65535.
     */
    private static byte[] getFileSize(int size, byte[] version) {
        byte[] filesize = Ints.toByteArray(size);
        Bytes.reverse(filesize);
        if (version[0] == 0x01) {
            return Arrays.copyOf(filesize, 2);
        } else {
            return Arrays.copyOf(filesize, 4);
        }
    }

    /**
     * Returns the index of the first body byte: 16 for version 1, 18 otherwise.
     */
    private static int parseHeader(DmiInfoData dmiInfoData, byte[] filebytes) {
        int pointer = 0;
        byte[] signature = Arrays.copyOf(filebytes, 4);
        dmiInfoData.setSignature(signature);
        pointer += 4;

        byte[] version = Arrays.copyOfRange(filebytes, pointer, pointer + 2);
        pointer += 2;
        dmiInfoData.setVersion(version);

        if (version[0] == 0x01) {
            // version 1, skip the file size field
            pointer += 2;
        } else {
            // other versions, skip the file size field
            pointer += 4;
        }

        // Skip the checksum
        pointer += 1;

        // Skip the byte that covertToFile always writes as 0x01.
        pointer += 1;

        // get the next 6 bytes for reserved field
        byte[] reserve = Arrays.copyOfRange(filebytes, pointer, pointer + 6);
        pointer += 6;
        dmiInfoData.setReserve(reserve);

        return pointer;
    }

    /**
     * The PSU group record (type 0x27, offset 0x04) sets the group for every later record until
     * the next group record, so it must come before the items of its group.
     */
    private static void parseBody(DmiInfoData dmiInfoData, byte[] filebytes, int pointer) throws DmiConvertFailException {
        List<DmiInfoField> fields = new ArrayList<>();
        int length = filebytes.length;
        // the group defaults to one
        byte group = 0x01;
        while (pointer < length) {
            // read type number
            byte typeNumber = filebytes[pointer++];
            // read data setting type handle
            byte[] typeHandle = Arrays.copyOfRange(filebytes, pointer, pointer + 2);
            pointer += 2;
            // read data setting offset
            byte offset = filebytes[pointer++];
            // find the end index of the data
            int dataEndIndex = findEndIndexOfData(filebytes, pointer, typeNumber);
            // read data..
            byte[] data = Arrays.copyOfRange(filebytes, pointer, dataEndIndex);
            // read the PSU group
            if (typeNumber == 0x27 && offset == 0x04) {
                // The group is the first data byte; an empty group record has no byte here.
                group = data[0];
            }
            // The third key is always 0x00 because the table stores every entry with 0x00 there.
            DmiItemDefinitionEnum definitionEnum = DmiItemDefinitionEnum.getDmiItemDefinitionEnum(typeNumber, offset, (byte)0x00, group);
            String errorMsg;
            // One unknown record aborts the whole parse; no partial list is kept.
            if (definitionEnum == null) {
                // thrown failure exception
                errorMsg = setupErrorMsg(typeNumber, offset, group);
                throw new DmiConvertFailException(errorMsg);
            } else {
                DmiItemEnum dmiItemEnum = definitionEnum.getDmiItemEnum();
                DmiInfoField field = new DmiInfoField(dmiItemEnum.getCategory(group), dmiItemEnum.getLabel(),
                    definitionEnum.convertToString(data), typeHandle);
                fields.add(field);
            }
            // Step over the 0x00 terminator to the next record's type number.
            pointer = dataEndIndex + 1;
        }

        dmiInfoData.setDmiInfoFields(fields);
    }

    private static String setupErrorMsg(byte typeNumber, byte offset, byte group) {
        String errorMsg = "Failed to parse dmi file. typeNumber=0x%02x , offset=0x%02x , group=0x%02x";
        return String.format(errorMsg, typeNumber, offset, group);
    }

    private static String setupErrorMsg(String category, String label) {
        String errorMsg = "Failed to convert dmi info object to file. category=%s, label=%s";
        return String.format(errorMsg, category, label);
    }

    /**
     * Find the data end index
     *
     * @param filebytes  The dmi file bytes data
     * @param start      Find from the given index
     * @param typeNumber The data type number
     * @return the end index of the data
     */
    private static int findEndIndexOfData (byte[] filebytes, int start, byte typeNumber) {
        // Data may itself contain 0x00 (binary items such as the UUID), so a zero only ends the
        // data when the bytes after it read as the start of a known record.
        int length = filebytes.length;
        boolean findEndIndex = false;
        int endIndex = start;
        while (!findEndIndex) {
            // indexOf works on the copied tail, so its result is relative and is added to the
            // current index.
            endIndex += Bytes.indexOf(Arrays.copyOfRange(filebytes, endIndex, length), (byte) 0x00);
            // A zero in the last byte of the file ends the final record.
            if(endIndex == length - 1) {
                return endIndex;
            }

            int nextTypeNumberIndex = endIndex + 1;
            int nextTypeHandleSecondIndex = endIndex + 3;
            int nextOffsetIndex = nextTypeNumberIndex + 3;

            // Records are read in ascending type order, compared unsigned; a lower next type means
            // this zero is inside the data.
            if ((filebytes[nextTypeNumberIndex] & 0xff) < (typeNumber & 0xff)) {
                endIndex++;
            } else {
                DmiItemDefinitionEnum nextdefinitionEnum =
                    DmiItemDefinitionEnum.getDmiItemDefinitionEnum(filebytes[nextTypeNumberIndex],
                        filebytes[nextOffsetIndex],
                        filebytes[nextTypeHandleSecondIndex],
                        (byte) 0x01);
                // The candidate header is checked with group 1 and the next record's second handle
                // byte, so it is only accepted when that byte is 0x00.
                if (nextdefinitionEnum != null) {
                    findEndIndex = true;
                } else {
                    endIndex++;
                }
            }
        }

        return endIndex;
    }
}
