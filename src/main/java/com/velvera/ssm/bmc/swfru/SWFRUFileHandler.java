package com.velvera.ssm.bmc.swfru;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class designed to process both read and write operations for the SWFRU file.
 *
 */
public final class SWFRUFileHandler {
    /**
     * The file is cached as 256 records of 256 bytes (65536 bytes) keyed by fruIndex. Every write
     * rewrites the whole file.
     */
    private static Logger logger = LoggerFactory.getLogger(SWFRUFileHandler.class);
    private Path filePath;
    private Map<Byte, byte[]> dataMap = new LinkedHashMap<Byte, byte[]>();
    
    /**
     * Cache data for 'read' operation.
     * 
     * @param file
     * @throws IOException
     */
    public SWFRUFileHandler(Path file) throws IOException {
        filePath = file;
        byte[] allData = Files.readAllBytes(file);

        // Short files are zero-padded up to a record boundary, but a record starting past the end
        // throws. Bytes beyond 65536 are dropped on the next write. Indices 128 to 255 are keyed
        // as negative bytes, so read((byte) 200) finds record 200.
        for (int i = 0; i < 256; i++) {
            int from = i * 256;
            int to = from + 256;
            dataMap.put((byte) i, Arrays.copyOfRange(allData, from, to));
        }
    }
    
    /**
     * Read SWFRU/FRU by index.
     * 
     * @param fruIndex
     * @return
     */
    public byte[] read(byte fruIndex) {
        return dataMap.get(fruIndex);
    }
    
    /**
     * Read SWFRU/FRU by index and length.
     * 
     * @param fruIndex
     * @param length
     * @return
     */
    public byte[] read(byte fruIndex, byte length) {
        byte[] data = dataMap.get(fruIndex);
        // The length is read as unsigned, e.g. (byte) 0x80 returns 128 bytes.
        return Arrays.copyOfRange(data, 0, length & 0xFF);
    }
    
    /**
     * Read SWFRU/FRU by index, offset and length.
     * 
     * @param fruIndex
     * @param offset
     * @param length
     * @return
     */
    public byte[] read(byte fruIndex, byte offset, byte length) {
        byte[] data = dataMap.get(fruIndex);
        int from = offset & 0xFF;
        // offset + length may pass 256, and the copy then pads with zeros. For example, offset 250
        // with length 10 returns 6 data bytes and 4 zeros.
        int to = from + (length & 0xFF);
        logger.debug("Read SWFRU from {} to {}", from, to);
        return Arrays.copyOfRange(data, from, to);
    }

    /**
     * Update whole data by fruIndex
     * 
     * @param fruIndex
     * @param data
     * @throws IOException
     */
    public void write(byte fruIndex, byte[] data) throws IOException {
        if (data.length != 256) {
            throw new IllegalArgumentException("The data length must be 256 characters long.");
        }

        // The caller's array is kept by reference, so later changes to it alter the cache.
        dataMap.put(fruIndex, data);

        dumpDataToFile();
    }

    /**
     * Write data into file by fruIndex, offset
     * 
     * @param fruIndex
     * @param offset
     * @param data
     * @throws IOException
     */
    public void write(byte fruIndex, byte offset, byte[] data) throws IOException {
        // The offset is unsigned, e.g. offset 250 with 7 bytes is rejected because 257 > 256.
        if ((offset & 0xFF) + data.length > 256) {
            throw new IllegalArgumentException("Invalid offset and data.");
        }

        byte[] tmpData = dataMap.get(fruIndex);
        // The cache changes in place before the file is written, so an IOException leaves the
        // cache and file out of step.
        System.arraycopy(data, 0, tmpData, offset & 0xFF, data.length);

        dumpDataToFile();
    }

    private void dumpDataToFile() throws IOException {
        byte[] allData = new byte[0];

        // LinkedHashMap keeps insertion order 0 to 255, which matches the record order in the
        // file.
        for (byte[] data : dataMap.values()) {
            allData = concat(allData, data);
        }

        // There is no CREATE option, so the file must still exist.
        Files.write(filePath, allData, StandardOpenOption.TRUNCATE_EXISTING);
    }

    private byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

}
