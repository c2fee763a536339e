/*
 * Checks that ChecksumCRC32.main takes the output file first and the files to sum after it, and
 * skips paths that do not exist.
 */
package com.velvera.ssm.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChecksumCRC32Test {

    @Test
    void writesNameAndCrcOfEachExistingFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("fox.txt");
        Files.write(file, "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII));
        Path out = dir.resolve("out.txt");

        ChecksumCRC32.main(new String[] { out.toString(), file.toString(), dir.resolve("missing").toString() });

        // The one line is the bare file name, then ' : ', then eight uppercase hex digits and a
        // CRLF ending.
        assertEquals("fox.txt : 414FA339\r\n", new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
    }
}
