/*
 * Turns a JED text file into a raw binary file. It reads the file line by line and keeps only
 * lines exactly 128 characters long, packing each one, read as 16 groups of 8 binary digits, into
 * 16 bytes. The output is a new file next to the input, named with the input's absolute path, an
 * underscore, a unique id and "temp.bin". The caller gets that File back and must delete it.
 */
package com.velvera.ssm.common.firmware.cpld;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ConvertFile {

    private ConvertFile() {

    }

    private static final String TEMP_FILENAME = "temp.bin";
    private static final int BYTE_LENGTH = 8;
    private static final int BIN_FILE_LINE_LENGTH = 128;

    /**
     * Converts a JED file to a BIN file.
     *
     * @param jedFile JED file in File format.
     * @return File in BIN format.
     * @throws IOException when unable to read file.
     */
    public static File jed2bin(File jedFile) throws IOException {
        String tempFilePath = createOutputFile(jedFile);

        try (BufferedReader reader = new BufferedReader(new FileReader(jedFile, StandardCharsets.UTF_8));
             FileOutputStream fos = new FileOutputStream(tempFilePath)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines of any other length, such as headers or notes, are skipped, so a file with
                // no 128-character lines yields an empty output.
                if (isValidateLineLength(line)) {
                    writeLineAsBinary(line, fos);
                }
            }
        }
        return new File(tempFilePath);
    }

    private static String createOutputFile(File jedFile) throws IOException {
        String name = jedFile.getAbsolutePath();
        String tempFilePath = name + "_" + UniqueIdUtil.getIntId() + TEMP_FILENAME;
        FileUtil.create("", tempFilePath);
        return tempFilePath;
    }

    private static boolean isValidateLineLength(String line) {
        return line.length() == BIN_FILE_LINE_LENGTH;
    }

    private static void writeLineAsBinary(String line, FileOutputStream fos) throws IOException {
        for (int i = 0; i < BIN_FILE_LINE_LENGTH; i += BYTE_LENGTH) {
            String byteStr = line.substring(i, i + BYTE_LENGTH);
            // Parsing in base 2 and then narrowing keeps the low 8 bits, so "11111111" becomes
            // 255, then byte -1, written as 0xFF; a chunk with characters other than 0 and 1 makes
            // Integer.valueOf throw NumberFormatException.
            byte value = Integer.valueOf(byteStr, 2).byteValue();
            fos.write(value);
        }
    }
}
