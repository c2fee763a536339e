package com.velvera.ssm.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Use CRC32 to show checksum
 */
public class ChecksumCRC32 {

    /**
     * Show checksum of input files, also show to stdout and write checksum into
     * outputFile
     * 
     * @param fileNames String[] [0] is outputFile
     */
    private static void doChecksum(String[] fileNames) {
        // fileNames[0] is the output file and it is truncated at once. With no input names it is
        // left empty.
        File outputFile = new File(fileNames[0]);

        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8))) {
            for (int index = 1; index < fileNames.length; index++) {
                String fileName = fileNames[index];
                File inputFile = new File(fileName);
                // Missing files and directories are reported on stderr and skipped, and the
                // remaining files are still processed.
                if (!inputFile.exists() || inputFile.isDirectory()) {
                    System.err.println("Warning : File \"" + fileName + "\" not found.");
                    continue;
                }

                long checksum = getCRC32From(inputFile);
                System.out.println(inputFile.getName() + " : " + Long.toHexString(checksum).toUpperCase(Locale.ENGLISH));
                // Lines always end in "\r\n", whatever the platform. The hex value has no leading
                // zeros, so it can be shorter than eight digits.
                writer.append(inputFile.getName() + " : " + Long.toHexString(checksum).toUpperCase(Locale.ENGLISH) + "\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure ends the JVM with status 1, and no further files are processed.
            System.exit(1);
        }
    }

    /**
     * Use CRC32 to checksum input file
     * 
     * @param inputFile
     * @return Checksum of input file
     * @throws IOException
     */
    private static long getCRC32From(File inputFile) throws IOException {
        try (CheckedInputStream cis = new CheckedInputStream(new FileInputStream(inputFile), new CRC32())) {
            byte[] buf = new byte[128];
            // The loop only drains the stream; CheckedInputStream updates the CRC as each block is
            // read, so the value is complete only after read returns -1.
            while (cis.read(buf) >= 0) {
                /* Empty */
            }

            return cis.getChecksum().getValue();
        }
    }

    /**
     * Show checksum of input files, also show to stdout and write checksum into
     * outputFile
     * 
     * java ChecksumCRC32 ouputfilename checkfilename1 checkfilename2 ...
     * ouputfilename required
     * 
     * @param args String[]
     */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("Usage: java ChecksumCRC32 ouputfilename checkfilename1 checkfilename2");
            return;
        }

        doChecksum(args);
    }
}
