/*
 * Reads the header of a PLDM firmware package file and extracts the header format revision, the
 * package version string and each component image's version string into a PldmFwMetaData.
 * parsePldmFwFile first loads only the header bytes, whose length comes from the header-size
 * field. It then wraps them in one little-endian ByteBuffer that four area parsers consume in
 * turn, each starting where the previous one left the position. The revision found in the first
 * area decides whether the downstream device area and per-component opaque data are present, so
 * the areas must be parsed in this order.
 */
package com.velvera.ssm.common.firmware;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The firmware package data parser.
 *
 */
public final class PldmFirmwareParser {
    private static final Logger LOGGER = LoggerFactory.getLogger(PldmFirmwareParser.class);

    private PldmFirmwareParser() {}

    public static PldmFwMetaData parsePldmFwFile(final File file) throws PldmFirmwareParserException {

        // A missing or unreadable file surfaces as an IOException, FileNotFoundException included,
        // and is rethrown as the checked parser exception naming the file.
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] headerData = readPldmHeader(fis);

            ByteBuffer buffer = ByteBuffer.wrap(headerData).order(ByteOrder.LITTLE_ENDIAN);
            PldmFwMetaData pldmFwMetaData = new PldmFwMetaData();
            // Must run first: it rewinds the buffer to 0 and sets the header format revision that
            // the downstream and component steps read.
            parsePackageHeaderInformation(buffer, pldmFwMetaData);
            // Its records are skipped; only the buffer position advances.
            parseFirmwareDeviceIdentificationArea(buffer);
            parseDownstreamDeviceIdentificationArea(buffer, pldmFwMetaData.getHeaderFormatRevision());
            parseComponentImageInformationArea(buffer, pldmFwMetaData);

            return pldmFwMetaData;
        } catch (IOException ex) {
            throw new PldmFirmwareParserException("Failed to read firmware file: " + file, ex);
        }
    }

    /**
     * Reads exactly the package header: the 19 fixed bytes (16-byte UUID, 1-byte revision, 2-byte
     * size), then the rest of the size the header declares, returned as one array of that total
     * length; component image data after the header is left unread.
     */
    private static byte[] readPldmHeader(final FileInputStream fis)
            throws IOException, PldmFirmwareParserException {
        int position = 0;

        // Step 1: Read UUID
        byte[] uuidBlock = readAndValidateBlock(fis, 16, "UUID");
        position += 16;

        // Step 2: Read Revision
        byte[] revBlock = readAndValidateBlock(fis, 1, "revision");
        position += 1;

        // Step 3: Read PackageHeaderSize (2 bytes)
        byte[] headerSizeBlock = readAndValidateBlock(fis, 2, "header size");
        position += 2;

        // The size is little-endian unsigned, e.g. bytes 0x00 0x01 give 256, leaving 256 - 19 =
        // 237 bytes to read; a size below 19 is rejected.
        int totalHeaderSize = showLength(headerSizeBlock);
        int remainingBytes = totalHeaderSize - position;
        if (remainingBytes < 0) {
            throw new PldmFirmwareParserException("Invalid package header size: " + totalHeaderSize);
        }

        // Step 4: Parse the remaining header
        byte[] additionalData = readAndValidateBlock(fis, remainingBytes, "other header data");

        // Reassembles the blocks in file order so parsing can index from offset 0; offsets 16, 17
        // and 19 follow the UUID, revision and size fields.
        byte[] combinedData = new byte[totalHeaderSize];
        System.arraycopy(uuidBlock, 0, combinedData, 0, 16);
        System.arraycopy(revBlock, 0, combinedData, 16, 1);
        System.arraycopy(headerSizeBlock, 0, combinedData, 17, headerSizeBlock.length);
        System.arraycopy(additionalData, 0, combinedData, 19, remainingBytes);
        return combinedData;
    }

    /**
     * Allocates a block of the requested size and fills it with one read call; a result short of
     * the size, including end of stream (-1), throws, while a size of 0 returns an empty array.
     */
    private static byte[] readAndValidateBlock(final FileInputStream fis, final int size, final String blockName)
            throws IOException, PldmFirmwareParserException {
        byte[] block = new byte[size];
        int bytesRead = fis.read(block);

        if (bytesRead < size) {
            throw new PldmFirmwareParserException(
                    String.format("File too small: expected at least %d bytes for %s block", size, blockName));
        }

        return block;
    }

    /**
     * Reads a 2-byte image count, then for each image 22 bytes of fixed fields followed by the
     * version string; only the version string is kept, appended in file order, and the other
     * fields are read just to advance the buffer.
     */
    private static void parseComponentImageInformationArea(final ByteBuffer buffer,
                                                           final PldmFwMetaData pldmFwMetaData)
            throws PldmFirmwareParserException {
        byte[] componentImageCountBytes = new byte[2];
        buffer.get(componentImageCountBytes);
        int componentImageCount = showLength(componentImageCountBytes);
        LOGGER.debug("ComponentImageCount: {}", componentImageCount);

        byte[] componentClassificationBytes;
        byte[] componentIdentifierBytes;
        byte[] componentComparisonStampBytes;
        byte[] componentOptionsBytes;
        byte[] requestedComponentActivationMethodBytes;
        byte[] componentLocationOffsetBytes;
        byte[] componentSizeBytes;
        byte[] componentVersionStringTypeBytes;
        byte[] componentVersionStringLengthBytes;
        byte[] componentVersionStringBytes;

        for (int i = 0; i < componentImageCount; i++) {
            componentClassificationBytes = new byte[2];
            buffer.get(componentClassificationBytes);
            componentIdentifierBytes = new byte[2];
            buffer.get(componentIdentifierBytes);
            componentComparisonStampBytes = new byte[4];
            buffer.get(componentComparisonStampBytes);
            componentOptionsBytes = new byte[2];
            buffer.get(componentOptionsBytes);
            requestedComponentActivationMethodBytes = new byte[2];
            buffer.get(requestedComponentActivationMethodBytes);
            componentLocationOffsetBytes = new byte[4];
            buffer.get(componentLocationOffsetBytes);
            componentSizeBytes = new byte[4];
            buffer.get(componentSizeBytes);
            componentVersionStringTypeBytes = new byte[1];
            buffer.get(componentVersionStringTypeBytes);
            componentVersionStringLengthBytes = new byte[1];
            buffer.get(componentVersionStringLengthBytes);
            int componentVersionLength = showLength(componentVersionStringLengthBytes);
            componentVersionStringBytes = new byte[componentVersionLength];
            buffer.get(componentVersionStringBytes);
            String componentVersionString = showString(componentVersionStringBytes, componentVersionStringTypeBytes[0]);
            LOGGER.debug("ComponentVersionString({}) : {}", i + 1, componentVersionString);
            pldmFwMetaData.addComponentMetaData(new ComponentMetaData(componentVersionString));

            // Revision codes 3 and above (REV_1_2, REV_1_3) add a 4-byte opaque data length and
            // that many bytes per image, which are skipped.
            if (pldmFwMetaData.getHeaderFormatRevision().rev >= 3) {
                byte[] componentOpaqueDataLengthBytes = new byte[4];
                buffer.get(componentOpaqueDataLengthBytes);
                int componentOpaqueDataLength = showLength(componentOpaqueDataLengthBytes);
                // The length is read as a signed int, so values with the top bit set appear
                // negative; those and lengths past the header end are rejected, with the raw value
                // printed unsigned.
                if (componentOpaqueDataLength < 0 || componentOpaqueDataLength > buffer.remaining()) {
                    throw new PldmFirmwareParserException(
                            "Invalid ComponentOpaqueDataLength: " + Integer.toUnsignedString(componentOpaqueDataLength));
                }
                byte[] componentOpaqueDataBytes = new byte[componentOpaqueDataLength];
                buffer.get(componentOpaqueDataBytes);
            }
        }
    }

    /**
     * Present only from revision code 2 (REV_1_1) on; for REV_1 nothing is consumed. Records are
     * skipped as in the firmware device area.
     */
    private static void parseDownstreamDeviceIdentificationArea(final ByteBuffer buffer,
            final HeaderFormatRevisionEnum headerFormatRevision) {
        if (headerFormatRevision.getRev() < 2) {
            return;
        }
        byte[] downstreamDeviceIDRecordCountBytes = new byte[1];
        buffer.get(downstreamDeviceIDRecordCountBytes);
        int count = showLength(downstreamDeviceIDRecordCountBytes);
        LOGGER.debug("DownstreamDeviceIDRecordCount length: {}", count);
        int currentPosition = buffer.position();
        for (int i = 0; i < count; i++) {
            byte[] downstreamDeviceRecordLengthBytes = new byte[2];
            buffer.position(currentPosition);
            buffer.get(downstreamDeviceRecordLengthBytes);
            int recordLength = showLength(downstreamDeviceRecordLengthBytes);
            LOGGER.debug("DownstreamDeviceRecordLength({}) length: {}", i + 1, recordLength);
            currentPosition += recordLength;
        }
        buffer.position(currentPosition);
    }

    /**
     * Skips the firmware device records: a 1-byte count (0 to 255), then for each record it
     * repositions to the record start, reads the 2-byte length there and treats it as the whole
     * record's size, e.g. lengths 40 and 36 end 76 bytes past the count. Reading past the header
     * end throws ByteBuffer's BufferUnderflowException.
     */
    private static void parseFirmwareDeviceIdentificationArea(final ByteBuffer currentBuffer) {
        byte[] deviceIDRecordCountBytes = new byte[1];
        currentBuffer.get(deviceIDRecordCountBytes);
        int count = showLength(deviceIDRecordCountBytes);
        int currentPosition = currentBuffer.position();
        for (int i = 0; i < count; i++) {
            byte[] recordLengthBytes = new byte[2];
            currentBuffer.position(currentPosition);
            currentBuffer.get(recordLengthBytes);
            int recordLengt = showLength(recordLengthBytes);
            currentPosition += recordLengt;
        }
        currentBuffer.position(currentPosition);
    }

    /**
     * Wraps the bytes in a new buffer with the default big-endian order, so the UUID follows the
     * bytes in file order regardless of the little-endian header buffer.
     */
    private static UUID uuidFromByteArray(final byte[] bytes) {
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        long mostSigBits = bb.getLong();
        long leastSigBits = bb.getLong();
        return new UUID(mostSigBits, leastSigBits);
    }

    private static void parsePackageHeaderInformation(final ByteBuffer currentBuffer,
            final PldmFwMetaData pldmFwMetaData) throws PldmFirmwareParserException {
        currentBuffer.position(0);
        byte[] uuidBytes = new byte[16];
        currentBuffer.get(uuidBytes);
        UUID uuid = uuidFromByteArray(uuidBytes);
        // The hex string is built through a supplier, only when debug logging is enabled.
        LOGGER.atDebug().setMessage("##### uuidBytes: {}").addArgument(() -> showHex(uuidBytes)).log();

        byte[] headerFormatRevisionBytes = new byte[1];
        currentBuffer.get(headerFormatRevisionBytes);
        LOGGER.debug("##### packageHeaderFormatRevision: {}", headerFormatRevisionBytes[0]);
        HeaderFormatRevisionEnum headerFormatRevision =
                HeaderFormatRevisionEnum.parseByte(headerFormatRevisionBytes[0]);

        // The leading UUID must be the one paired with the declared revision; a known revision
        // code with a different UUID is rejected.
        if (!headerFormatRevision.getUuid().equals(uuid)) {
            throw new PldmFirmwareParserException("PLDM header format Revision UUID not match: "
                    + headerFormatRevision + " and " + uuid);
        }

        pldmFwMetaData.setHeaderFormatRevision(headerFormatRevision);

        // The header size, the 13-byte release date/time and the 2-byte bitmap length are read
        // only to reach the package version string.
        byte[] headerSizeBytes = new byte[2];
        currentBuffer.get(headerSizeBytes);

        byte[] packageReleaseDateTimeBytes = new byte[13];
        currentBuffer.get(packageReleaseDateTimeBytes);

        byte[] componentBitmapBitLengthBytes = new byte[2];
        currentBuffer.get(componentBitmapBitLengthBytes);

        byte[] packageVersionStringTypeBytes = new byte[1];
        currentBuffer.get(packageVersionStringTypeBytes);

        byte[] packageVersionStringLengthBytes = new byte[1];
        currentBuffer.get(packageVersionStringLengthBytes);

        int packageVersionLength = showLength(packageVersionStringLengthBytes);
        byte[] packageVersionStringBytes = new byte[packageVersionLength];
        currentBuffer.get(packageVersionStringBytes);
        String packageVersionString = showString(packageVersionStringBytes, packageVersionStringTypeBytes[0]);
        LOGGER.debug("PackageVersionString string: {}", packageVersionString);
        pldmFwMetaData.setPackageVersionString(packageVersionString);
    }

    /**
     * Decodes the bytes by type code: 1 ASCII, 2 UTF-8, 3 UTF-16 (honouring a byte-order mark,
     * else big-endian), 4 UTF-16LE, 5 UTF-16BE; any other code, 0 included, throws. trim drops
     * leading and trailing characters up to U+0020, such as NUL padding.
     */
    private static String showString(final byte[] versionStringLengthBytes,
            final byte versionStringType) throws PldmFirmwareParserException {
        Charset charset;
        switch (versionStringType) {
            case 1:
                charset = StandardCharsets.US_ASCII;
                break;
            case 2:
                charset = StandardCharsets.UTF_8;
                break;
            case 3:
                charset = StandardCharsets.UTF_16;
                break;
            case 4:
                charset = StandardCharsets.UTF_16LE;
                break;
            case 5:
                charset = StandardCharsets.UTF_16BE;
                break;
            default:
                throw new PldmFirmwareParserException("Unsupported Version String Type: " + versionStringType);
        }

        return new String(versionStringLengthBytes, charset).trim();
    }

    /**
     * Converts a little-endian field by array size: 1 byte gives 0 to 255, 2 bytes an unsigned 0
     * to 65535 (0x34 0x12 gives 4660), and 4 bytes a signed int that callers must check for
     * negatives.
     */
    private static int showLength(final byte[] bytes) {
        if (bytes.length == 1) {
            return Byte.toUnsignedInt(bytes[0]);
        } else if (bytes.length < 4) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            return buffer.getShort() & 0xFFFF;
        } else {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            return buffer.getInt();
        }
    }

    /**
     * Formats each byte as two uppercase hex digits plus a space, e.g. 0x0A, 0xFF gives "0A FF ".
     */
    private static String showHex(final byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b)).append(" ");
        }
        return sb.toString();
    }
}
