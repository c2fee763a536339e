/*
 * Round-trips a folder tree through JarUtil.zip and unzip, and checks that unzip refuses an entry
 * whose name leads out of the destination.
 */
package com.velvera.ssm.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarUtilTest {

    @Test
    void zipOfFolderUnzipsToSameFiles(@TempDir Path dir) throws Exception {
        Path folder = dir.resolve("folder");
        Files.createDirectories(folder.resolve("sub"));
        Files.write(folder.resolve("one.txt"), "1".getBytes(StandardCharsets.UTF_8));
        Files.write(folder.resolve("sub/two.txt"), "22".getBytes(StandardCharsets.UTF_8));
        Path zip = dir.resolve("folder.zip");

        // With dir as the third argument the entry names keep the folder's own name, which is why
        // the files come back under out/folder.
        JarUtil.zip(folder.toString(), zip.toString(), dir.toString());
        JarUtil.unzip(zip.toString(), dir.resolve("out").toString());

        // The file in sub checks that nested folders are zipped and then recreated on unzip.
        assertEquals("1", Files.readString(dir.resolve("out/folder/one.txt")));
        assertEquals("22", Files.readString(dir.resolve("out/folder/sub/two.txt")));
    }

    @Test
    void unzipRefusesEntryOutsideDestination(@TempDir Path dir) throws Exception {
        Path zip = dir.resolve("evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
            // Resolved against out, '../evil.txt' lands in dir itself, one level above the
            // destination.
            zos.putNextEntry(new ZipEntry("../evil.txt"));
            zos.write('x');
            zos.closeEntry();
        }

        assertThrows(AccessDeniedException.class, () -> JarUtil.unzip(zip.toString(), dir.resolve("out").toString()));
        // Besides the exception, nothing may have been written where the entry pointed.
        assertFalse(Files.exists(dir.resolve("evil.txt")));
    }
}
