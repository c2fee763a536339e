/*
 * Packs files into zip, jar and gzip-compressed tar archives, unpacks them again, and offers a
 * small command line for zip and tar. Each public packer opens an output stream chain and hands it
 * to a private walker that writes one entry per regular file. The chain is closed in a finally
 * block or by try-with-resources. The extractors walk the archive entries, build each target path
 * under the destination, check it with FileUtil.isValidFilePath, create folders, and stream the
 * bytes out through transferInputstreamToFile. Tar extraction has two steps: gunzip to a temporary
 * tmp.tar, then unpack it and restore each entry's POSIX mode.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JarUtil {

    private static Logger logger = LoggerFactory.getLogger(JarUtil.class);
    
    /**
     * Chunk size in bytes for every copy loop here; a 5000-byte file is copied as reads of 2048,
     * 2048 and 904 bytes.
     */
    private static final int BUFFER = 2048;

    /**
     * Writes one archive entry's stream to aTargetFile, asking FileUtil.create for the file first
     * when it is absent. It closes aIS in the finally block even when the copy fails, because
     * transferInputstreamToFile leaves its input open.
     */
    private static void copyInputSteam(InputStream aIS, String aTargetFile) throws IOException {

        try {
            if (!new File(aTargetFile).exists()) {
                FileUtil.create("", aTargetFile);
            }
            transferInputstreamToFile(aIS, new File(aTargetFile));
        } finally {
            Cleaner.close(aIS);
        }
    }

    /**
     * 解壓縮ZIP 檔案
     *
     * @param aSrcFile Zip 檔案名稱
     * @param aDestDir 解壓縮目的目錄
     * @throws IOException
     */
    public static void unzip(String aSrcFile, String aDestDir) throws IOException {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(aSrcFile);
            Enumeration<?> entriesEnum = zipFile.entries();
            // 檢查路徑
            FileUtil.createFolder(aDestDir);
            while (entriesEnum.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entriesEnum.nextElement();
                // Entry names are appended to aDestDir as plain strings, e.g. dest "out" and entry
                // "conf/a.xml" give "out/conf/a.xml".
                String targetPath = StringUtil.apendStrings(aDestDir, File.separator, entry.getName());
                // On Linux, backslashes from names written on Windows become separators, so
                // "conf\a.xml" lands in a conf folder instead of a file whose name holds a
                // backslash.
                if (PlatformUtil.isLinux()) {
                    targetPath = targetPath.replace("\\", File.separator);
                }
                // When FileUtil.isValidFilePath rejects the built path against aDestDir, the whole
                // unzip stops with AccessDeniedException naming the entry, and entries already
                // written stay on disk.
                if (!FileUtil.isValidFilePath(aDestDir, targetPath)) {
                    throw new AccessDeniedException(entry.getName());
                }
                // Directory entries only create folders; file entries go through copyInputSteam,
                // which closes each entry stream.
                if (entry.isDirectory()) {
                    // 目錄
                    FileUtil.createFolder(targetPath);
                } else {
                    // 檔案
                    copyInputSteam(zipFile.getInputStream(entry), targetPath);
                }
            }
        } finally {
            Cleaner.close(zipFile);
        }
    }

    /**
     * Zips the files named by the map keys and stores each under the entry name given by its
     * value, e.g. {"/tmp/a.log": "logs/a.log"}. Directories and paths that don't exist are skipped
     * without notice, and the map's iteration order sets the entry order.
     */
    public static void zip(Map<String, String> aFileMap, String aDestFileName) throws IOException {
        FileOutputStream dest = null;
        CheckedOutputStream checksum = null;
        ZipOutputStream zos = null;
        byte[] buf = new byte[BUFFER];

        try {
            // Streams are layered as file, Adler32 checksum, buffer, zip. The finally block closes
            // the zip stream first, so it can flush the buffer and write its central directory
            // before the file underneath is closed.
            dest = new FileOutputStream(aDestFileName);
            checksum = new CheckedOutputStream(dest, new Adler32());
            zos = new ZipOutputStream(new BufferedOutputStream(checksum));
            zos.setMethod(ZipOutputStream.DEFLATED);

            for (Map.Entry<String, String> entry : aFileMap.entrySet()) {
                File src = new File(entry.getKey());

                if (!src.isDirectory() && src.exists()) {
                    // get the input stream
                    FileInputStream in = new FileInputStream(src.getAbsolutePath());
                    try {
                        // put file into Zip, create next entry
                        zos.putNextEntry(new ZipEntry(entry.getValue()));
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            zos.write(buf, 0, len);
                        }
                    } finally {
                        // close stream
                        Cleaner.close(in);
                        // close entry
                        zos.closeEntry();
                    }

                }
            }
        } finally {
            Cleaner.close(zos);
            Cleaner.close(checksum);
            Cleaner.close(dest);
        }
    }

    /**
     * 壓縮至Zip 檔案(可指定File 清單)
     *
     * @param aListFile 壓縮File 清單
     * @param aDestFileName 目的File
     * @throws Exception
     */
    public static void zip(List<String> aListFile, String aDestFileName) throws Exception {
        // Delegates with no prefix to trim, so entries keep each path string as given.
        zip(aListFile, aDestFileName, null);
    }

    public static void zip(List<String> aListFile, String aDestFileName, String aTrimHomePath) throws Exception {
        // A null list returns before the destination file is created or touched.
        if (aListFile == null) {
            return;
        }

        FileOutputStream dest = null;
        CheckedOutputStream checksum = null;
        ZipOutputStream zos = null;
        try {
            dest = new FileOutputStream(aDestFileName);
            checksum = new CheckedOutputStream(dest, new Adler32());
            zos = new ZipOutputStream(new BufferedOutputStream(checksum));
            zos.setMethod(ZipOutputStream.DEFLATED);

            // Each path string becomes a File; the list walker skips directories instead of
            // descending into them, unlike the folder-based zip.
            zip(aListFile.stream().map(File::new).collect(Collectors.toList()), zos, aTrimHomePath);
        } finally {
            Cleaner.close(zos);
            Cleaner.close(checksum);
            Cleaner.close(dest);
        }

    }

    /**
     * Writes one entry per non-directory file in list order, named by its path with aTrimHomePath
     * cut off.
     */
    private static void zip(List<File> aFiles, ZipOutputStream aZos, String aTrimHomePath) throws Exception {
        byte[] buf = new byte[BUFFER];

        for (File f : aFiles) {
            if (f.isDirectory()) {
                // directories are skipped
                continue;
            }

            FileInputStream in = null;

            // Inline form of the trimHomePath rule: keep what follows the first occurrence of
            // aTrimHomePath, or the whole path when that remainder is empty.
            String entryPath = StringUtils.isEmpty(aTrimHomePath) ? f.getPath() : StringUtils.isEmpty(StringUtils.substringAfter(f.getPath(), aTrimHomePath)) ? f.getPath() : StringUtils.substringAfter(f.getPath(), aTrimHomePath);

            // Drops one leading separator so the entry is relative, e.g. "/conf/a.xml" becomes
            // "conf/a.xml" where the separator is "/".
            entryPath = StringUtils.startsWith(entryPath, File.separator) ? StringUtils.substringAfter(entryPath, File.separator) : entryPath;

            try {
                // put file into Zip, create next entry
                aZos.putNextEntry(new ZipEntry(entryPath));

                // get the input stream
                in = new FileInputStream(f.getAbsolutePath());

                int len;
                while ((len = in.read(buf)) > 0) {
                    aZos.write(buf, 0, len);
                }
            } finally {
                // close stream
                Cleaner.close(in);
                // close entry
                aZos.closeEntry();
            }

        }
    }

    /**
     * 壓縮至Zip檔案(指定目錄)
     *
     * @param aContentFolder 目錄名稱
     * @param aDestFileName Zip檔案名稱
     * @throws IOException
     */
    public static void zip(String aContentFolder, String aDestFileName) throws IOException {
        File dir = new File(aContentFolder);
        File[] f = dir.listFiles();

        // listFiles returns null when aContentFolder is not a readable directory; no zip file is
        // written then.
        if (f == null) {
            return;
        }

        FileOutputStream dest = null;
        CheckedOutputStream checksum = null;
        ZipOutputStream zos = null;

        try {
            dest = new FileOutputStream(aDestFileName);
            checksum = new CheckedOutputStream(dest, new Adler32());
            zos = new ZipOutputStream(new BufferedOutputStream(checksum));
            zos.setMethod(ZipOutputStream.DEFLATED);

            // Recurses through subfolders. Entry names are File.getPath values, so they keep
            // aContentFolder as written, e.g. folder "out" holding "sub/a.txt" yields the entry
            // "out/sub/a.txt".
            zip(f, zos);
        } finally {
            Cleaner.close(zos);
            Cleaner.close(checksum);
            Cleaner.close(dest);
        }

    }

    /**
     * Same as the two-argument folder zip, except each entry name passes through trimHomePath,
     * e.g. folder "/opt/app" trimmed by "/opt/app" gives "sub/a.txt".
     */
    public static void zip(String aContentFolder, String aDestFileName, String aTrimHomePath) throws IOException {

        File dir = new File(aContentFolder);
        File[] f = dir.listFiles();

        if (f == null) {
            return;
        }

        FileOutputStream dest = null;
        CheckedOutputStream checksum = null;
        ZipOutputStream zos = null;

        try {
            dest = new FileOutputStream(aDestFileName);
            checksum = new CheckedOutputStream(dest, new Adler32());
            zos = new ZipOutputStream(new BufferedOutputStream(checksum));
            zos.setMethod(ZipOutputStream.DEFLATED);

            zip(f, zos, aTrimHomePath);
        } finally {
            Cleaner.close(zos);
            Cleaner.close(checksum);
            Cleaner.close(dest);
        }

    }

    /**
     * Depth-first walk: a directory recurses into its listing, and a file becomes an entry named
     * by its full getPath.
     */
    private static void zip(File[] aFiles, ZipOutputStream aZos) throws IOException {
        byte[] buf = new byte[BUFFER];

        for (int i = 0; i < aFiles.length; i++) {
            File f = aFiles[i];
            if (f.isDirectory()) {
                File[] dirList = f.listFiles();
                zip(dirList, aZos);
            } else {
                FileInputStream in = new FileInputStream(f.getAbsolutePath());

                try {
                    // put file into Zip, create next entry
                    aZos.putNextEntry(new ZipEntry(f.getPath()));

                    int len;
                    while ((len = in.read(buf)) > 0) {
                        aZos.write(buf, 0, len);
                    }
                } finally {
                    // close stream
                    Cleaner.close(in);
                    // close entry
                    aZos.closeEntry();
                }

            }
        }
    }

    /**
     * Same walk as the two-argument form, with each entry name shortened by trimHomePath.
     */
    private static void zip(File[] aFiles, ZipOutputStream aZos, String aTrimHomePath) throws IOException {
        byte[] buf = new byte[BUFFER];

        for (int i = 0; i < aFiles.length; i++) {
            File f = aFiles[i];
            if (f.isDirectory()) {
                File[] dirList = f.listFiles();
                zip(dirList, aZos, aTrimHomePath);
            } else {
                FileInputStream in = new FileInputStream(f.getAbsolutePath());

                try {
                    // put file into Zip, create next entry
                    aZos.putNextEntry(new ZipEntry(trimHomePath(f.getPath(), aTrimHomePath)));

                    int len;
                    while ((len = in.read(buf)) > 0) {
                        aZos.write(buf, 0, len);
                    }
                } finally {
                    // close stream
                    Cleaner.close(in);
                    // close entry
                    aZos.closeEntry();
                }

            }
        }
    }

    // 壓縮成JAR 檔案
    public static void jar(String aFolder, String aJarName) throws IOException {
        // Builds a jar from everything under aFolder with the same buffered, checksummed chain as
        // the zip methods. The JarOutputStream gets no Manifest, so it writes no MANIFEST.MF entry
        // of its own.
        File dir = new File(aFolder);
        File[] f = dir.listFiles();

        FileOutputStream dest = null;
        CheckedOutputStream checksum = null;
        JarOutputStream jos = null;

        try {
            dest = new FileOutputStream(aJarName);
            checksum = new CheckedOutputStream(dest, new Adler32());
            jos = new JarOutputStream(new BufferedOutputStream(checksum));
            jos.setMethod(ZipOutputStream.DEFLATED);

            jar(f, jos);
        } finally {
            Cleaner.close(jos);
            Cleaner.close(checksum);
            Cleaner.close(dest);
        }

    }

    /**
     * Jar builder that writes straight to the file stream, with no buffer or checksum. Its walker
     * also stamps each entry with the file's last-modified time and skips null slots and missing
     * files.
     */
    public static void jar2(String aFolder, String aJarName) throws IOException {
        File dir = new File(aFolder);
        File[] f = dir.listFiles();

        FileOutputStream dest = null;

        JarOutputStream jos = null;

        try {
            dest = new FileOutputStream(aJarName);
            jos = new JarOutputStream(dest);

            createJarArchive(f, jos);
        } finally {
            Cleaner.close(jos);
            Cleaner.close(dest);

        }
    }

    /**
     * Entry names are full getPath values, as in the zip walker; the copy stops when read returns
     * -1.
     */
    private static void jar(File[] aFiles, JarOutputStream aJos) throws IOException {
        byte[] buf = new byte[BUFFER];

        for (int i = 0; i < aFiles.length; i++) {
            File f = aFiles[i];
            if (f.isDirectory()) {
                File[] dirList = f.listFiles();
                jar(dirList, aJos);
            } else {
                FileInputStream in = null;

                try {
                    in = new FileInputStream(f.getAbsolutePath());
                    aJos.putNextEntry(new JarEntry(f.getPath()));

                    int len;
                    while ((len = in.read(buf)) != -1) {
                        aJos.write(buf, 0, len);
                    }

                } finally {
                    Cleaner.close(in);
                    aJos.closeEntry();
                }
            }
        }
    }

    private static void createJarArchive(File[] aFiles, JarOutputStream aJos) throws IOException {
        byte buffer[] = new byte[BUFFER];
        // 讀取壓縮的檔案並把它們加到jar 中
        for (int i = 0; i < aFiles.length; i++) {

            // Directories are tested first and recursed into; the continue keeps them from being
            // written as entries themselves.
            if (aFiles[i] != null && aFiles[i].isDirectory()) {
                File[] dirList = aFiles[i].listFiles();
                createJarArchive(dirList, aJos);
                continue;
            }

            // Null slots and files that no longer exist get no entry.
            if (aFiles[i] == null || !aFiles[i].exists()) {
                continue;
            }

            // Add archive entry
            JarEntry jarAdd = new JarEntry(aFiles[i].getPath());
            // Keeps the source's modification time in the jar instead of the packing time.
            jarAdd.setTime(aFiles[i].lastModified());
            aJos.putNextEntry(jarAdd);

            // 讀取File 並把它寫入JAR 中
            FileInputStream in = null;

            try {
                in = new FileInputStream(aFiles[i].getAbsolutePath());

                while (true) {
                    int nRead = in.read(buffer, 0, buffer.length);
                    // A read of 0 or -1 ends the copy for this entry.
                    if (nRead <= 0) {
                        break;
                    }
                    aJos.write(buffer, 0, nRead);
                }
            } finally {
                Cleaner.close(in);
                aJos.closeEntry();

            }
        }
    }

    private static void fetchJarEntry(JarFile aJar, JarEntry aEntry, File aDestFile) throws IOException {
        // try-with-resources closes the entry stream, which transferInputstreamToFile leaves open.
        try (InputStream is = aJar.getInputStream(aEntry);) {
            transferInputstreamToFile(is, aDestFile);
        }
    }

    /**
     * 解壓縮JAR 檔案
     *
     * @param aJarName 要解壓縮的檔案名稱
     * @param aDestFolder 解壓縮目的目錄
     * @throws IOException
     */
    public static void unJar(String aJarName, String aDestFolder) throws IOException {
        JarFile jar = null;
        try {
            jar = new JarFile(aJarName);
            Enumeration<JarEntry> enumList = jar.entries();

            while (enumList.hasMoreElements()) {
                JarEntry entry = enumList.nextElement();
                // The target path is built by string concatenation and checked before anything is
                // written for this entry; a rejected name stops the whole unJar with
                // AccessDeniedException.
                File destFile = new File(aDestFolder + File.separator + entry.getName());
                if (!FileUtil.isValidFilePath(aDestFolder, destFile.getPath())) {
                    throw new AccessDeniedException(entry.getName());
                }

                if (entry.isDirectory()) {
                    // Folders that already exist are left as they are.
                    if (!destFile.exists()) {
                        FileUtil.createFolder(destFile.getPath());
                    }
                } else {
                    // Parent folders are created before each file, because a jar need not hold a
                    // directory entry for every file's folder.
                    FileUtil.createFolder(destFile.getParent());
                    fetchJarEntry(jar, entry, destFile);

                }
            }
        } finally {
            Cleaner.close(jar);
        }
    }

    /**
     * 執行命列模式
     *
     * @param argv 內容包括: command(zip tar) , 來源目錄, 目的檔名稱 "使用範例: [zip
     * SourForder DestFileName] [tar SourForder DestFileName]"
     * @throws Exception
     */
    private static void executeCommand(String[] argv) throws Exception {
        // argv[0] is the command, and each command needs exactly three arguments, e.g. "zip src
        // out.zip" or "tar src out.tgz". Any other command or count throws.
        String command = argv[0];

        if (command.equals("zip") && argv.length == 3) {
            zip(argv[1], argv[2]);
        } else if (command.equals("tar") && argv.length == 3) {
            File dir = new File(argv[1]);
            File[] f = dir.listFiles();
            // tar receives the folder's children, so each top-level child becomes a root entry and
            // the folder's own name is left out. A folder "src" holding "a/b.txt" gives the entry
            // "a/b.txt".
            tar(argv[2], f);
        } else {
            throw new RuntimeException("Not support command.");
        }
    }

    /**
     * Expects a gzip-compressed tar. It is first gunzipped to tmp.tar next to srcPath, then
     * unpacked into destPath, and the finally block deletes the temporary tar whether either step
     * fails.
     */
    public static void untar(String srcPath, String destPath) throws IOException {
        File srcFile = new File(srcPath);
        File destFile = new File(destPath);
        File tarFile = new File(srcFile.getParent() + File.separator + "tmp.tar");
        logger.info("tarpath : {}", tarFile.getAbsolutePath());
        try {
            decompress(srcFile, tarFile);
            dearchive(tarFile, destFile);
        } finally {
            FileUtil.delete(tarFile.toPath());
        }
    }

    private static void decompress(File srcFile, File destFile) throws FileNotFoundException, IOException {
        // Streams the gunzipped bytes of srcFile into destFile in BUFFER chunks; the three
        // resources close in reverse order of declaration.
        try (FileInputStream inputFile = new FileInputStream(srcFile);
                FileOutputStream outputFile = new FileOutputStream(destFile);
                GZIPInputStream gis = new GZIPInputStream(inputFile);) {
            int count;
            byte data[] = new byte[BUFFER];
            while ((count = gis.read(data, 0, BUFFER)) != -1) {
                outputFile.write(data, 0, count);
            }
            outputFile.flush();
        }
    }

    /**
     * Copies is into destFile until end of stream and replaces any earlier content. It closes only
     * the output, never is, so callers can keep reading a tar stream entry after entry; closing is
     * stays with the caller.
     */
    private static void transferInputstreamToFile(InputStream is, File destFile) throws IOException {

        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile))) {
            // write the uncompressed data
            int count;
            byte data[] = new byte[BUFFER];
            while ((count = is.read(data, 0, BUFFER)) != -1) {
                bos.write(data, 0, count);
            }
        }
    }

    private static void dearchive(File srcFile, File destFile) throws FileNotFoundException, IOException {
        try (TarArchiveInputStream tais = new TarArchiveInputStream(new FileInputStream(srcFile));) {
            TarArchiveEntry entry = null;
            // After getNextEntry, reads from tais return only the current entry's bytes and then
            // -1, which is what ends transferInputstreamToFile at the entry's end.
            while ((entry = tais.getNextEntry()) != null) {
                String dir = destFile.getPath() + File.separator + entry.getName();
                // A name that FileUtil.isValidFilePath rejects against the destination aborts the
                // whole unpack with AccessDeniedException.
                if (!FileUtil.isValidFilePath(destFile.getPath(), dir)) {
                    throw new AccessDeniedException(entry.getName());
                }
                File dirFile = new File(dir);
                // Parent folders are made for every entry, since a tar may list a file before its
                // folder's entry, or not list the folder at all.
                fileProber(dirFile);
                if (entry.isDirectory()) {
                    FileUtil.createFolder(dir);
                } else {
                    transferInputstreamToFile(tais, dirFile);
                    // Restores the mode stored in the entry after the bytes are written, e.g. 0755
                    // makes the file rwxr-xr-x on a POSIX file system.
                    JarUtil.setPermission(dirFile, entry.getMode());
                }
            }
        } finally {
            // The intermediate tar is deleted here once unpacking ends or fails.
            FileUtil.delete(srcFile.toPath());
        }
    }

    private static void setPermission(File dirFile, int mode) throws IOException {
        // Files.getFileAttributeView returns null where the file system has no POSIX view, e.g. on
        // Windows; the mode is then dropped without error.
        PosixFileAttributeView view = Files.getFileAttributeView(dirFile.toPath(), PosixFileAttributeView.class);
        if (view != null) {
            Set<PosixFilePermission> set = JarUtil.getPosixFilePermissions(mode);
            view.setPermissions(set);
        }
    }

    /**
     * Copies the file's current POSIX permissions into the tar entry's mode by adding the octal
     * bit of each permission present, e.g. rw-r--r-- gives 0400+0200+0040+0004 = 0644. Without a
     * POSIX view the entry keeps the mode TarArchiveEntry gave it.
     */
    public static void setPermission(File dirFile, TarArchiveEntry entry) throws IOException {
        PosixFileAttributeView view = Files.getFileAttributeView(dirFile.toPath(), PosixFileAttributeView.class);
        if (view != null) {
            int mode = 0;
            Set<PosixFilePermission> set = view.readAttributes().permissions();
            if (set.contains(PosixFilePermission.OWNER_READ)) {
                mode += 0400;
            }
            if (set.contains(PosixFilePermission.OWNER_WRITE)) {
                mode += 0200;
            }
            if (set.contains(PosixFilePermission.OWNER_EXECUTE)) {
                mode += 0100;
            }
            if (set.contains(PosixFilePermission.GROUP_READ)) {
                mode += 0040;
            }
            if (set.contains(PosixFilePermission.GROUP_WRITE)) {
                mode += 0020;
            }
            if (set.contains(PosixFilePermission.GROUP_EXECUTE)) {
                mode += 0010;
            }
            if (set.contains(PosixFilePermission.OTHERS_READ)) {
                mode += 0004;
            }
            if (set.contains(PosixFilePermission.OTHERS_WRITE)) {
                mode += 0002;
            }
            if (set.contains(PosixFilePermission.OTHERS_EXECUTE)) {
                mode += 0001;
            }
            // A file with no permission bits at all (mode 0) is stored as 0644, so it unpacks
            // readable.
            entry.setMode(mode == 0 ? 0644 : mode);
        }
    }

    /**
     * Builds a nine-character rwx string from the low nine mode bits and parses it, e.g. 0754
     * gives "rwxr-xr--". Higher bits, such as the file-type bits in a tar mode like 0100644, are
     * ignored.
     */
    public static Set<PosixFilePermission> getPosixFilePermissions(int mode) {
        StringBuilder permissionStr = new StringBuilder();
        setPermissionStr(permissionStr, (mode & 0400) != 0, "r");
        setPermissionStr(permissionStr, (mode & 0200) != 0, "w");
        setPermissionStr(permissionStr, (mode & 0100) != 0, "x");
        setPermissionStr(permissionStr, (mode & 0040) != 0, "r");
        setPermissionStr(permissionStr, (mode & 0020) != 0, "w");
        setPermissionStr(permissionStr, (mode & 0010) != 0, "x");
        setPermissionStr(permissionStr, (mode & 0004) != 0, "r");
        setPermissionStr(permissionStr, (mode & 0002) != 0, "w");
        setPermissionStr(permissionStr, (mode & 0001) != 0, "x");
        return PosixFilePermissions.fromString(permissionStr.toString());
    }

    private static void setPermissionStr(StringBuilder permissionStr, boolean hasPermission, String permission) {
        permissionStr.append(hasPermission ? permission : "-");
    }

    /**
     * Writes all srcFiles into one gzip-compressed tar, each argument as a root-level entry named
     * by its own file name. Directories contribute only their files, so empty folders do not
     * appear. Closing the stream in try-with-resources finishes the archive.
     */
    public static void tar(String tagetFileName, File... srcFiles) throws IOException {
        try (TarArchiveOutputStream out = getTarArchiveOutputStream(tagetFileName)) {
            for (File file : srcFiles) {
                addToArchiveCompression(out, file, ".");
            }
        }
    }

    /**
     * Like tar, but files whose bare name is in filterName are left out at any depth; a directory
     * with a listed name is still walked.
     */
    public static void tarByFilter(String tagetFileName, List<String> filterName, File... srcFiles) throws IOException {
        try (TarArchiveOutputStream out = getTarArchiveOutputStream(tagetFileName)) {
            for (File file : srcFiles) {
                addToArchiveCompressionByFilter(out, file, ".", filterName);
            }
        }
    }

    private static TarArchiveOutputStream getTarArchiveOutputStream(String name) throws IOException {
        // Gzip sits between the tar stream and the file, so the output is a .tar.gz whatever name
        // is given.
        TarArchiveOutputStream taos = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(name)));
        // TAR has an 8 gig file limit by default, this gets around that
        taos.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_STAR);
        // TAR originally didn't support long file names, so enable the support for it
        taos.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        // Non-ASCII entry names get PAX headers, so they are stored in full.
        taos.setAddPaxHeadersForNonAsciiNames(true);
        return taos;
    }

    /**
     * dir is the parent's entry name, with "." meaning top level.
     */
    private static void addToArchiveCompression(TarArchiveOutputStream out, File file, String dir) throws IOException {

        if (!file.exists()) {
            // A missing path aborts the whole tar after earlier entries have already gone into the
            // stream.
            throw new FileNotFoundException(file.getName() + " does not exist.");
        }

        //create de entry name
        String entry;
        // Example: top-level /opt/app gives "app", and its child bin/run.sh becomes
        // "app/bin/run.sh", joined with the platform separator.
        if (dir.equals(".")) {
            entry = file.getName();
        } else {
            entry = dir + File.separator + file.getName();
        }

        // Regular files become entries, directories are walked, and anything that is neither, such
        // as a pipe, is only logged and skipped.
        if (file.isFile()) {

            // TarArchiveEntry(File, name) takes size and modification time from the file;
            // setPermission then sets the mode from the file's actual POSIX bits.
            TarArchiveEntry tarEnrty = new TarArchiveEntry(file, entry);

            JarUtil.setPermission(file, tarEnrty);
            out.putArchiveEntry(tarEnrty);
            // open, copy, close, done
            try (FileInputStream in = new FileInputStream(file)) {
                // closeArchiveEntry expects exactly the byte count recorded in the header, so the
                // file must not change size while it is copied.
                IOUtils.copy(in, out);
            }

            out.closeArchiveEntry();

        } else if (file.isDirectory()) {
            // cycle through recursively
            File[] children = file.listFiles();

            // listFiles is null for an unreadable directory, which then adds nothing.
            if (children != null) {
                for (File child : children) {
                    addToArchiveCompression(out, child, entry);
                }
            }

        } else {
            // e.g. a pipe
            logger.error(file.getName() + " is not supported.");
        }

    }


    private static void addToArchiveCompressionByFilter(TarArchiveOutputStream out, File file, String dir, List<String> filterName) throws IOException {

        if (!file.exists()) {
            throw new FileNotFoundException(file.getName() + " does not exist.");
        }

        //create de entry name
        String entry;
        if (dir.equals(".")) {
            entry = file.getName();
        } else {
            entry = dir + File.separator + file.getName();
        }

        if (file.isFile()) {

            // skip files whose name is in the filter list
            if(filterName.contains(file.getName())){
                // Matching uses the bare file name, so "app.log" in the list skips that name in
                // every folder.
                return;
            }

            TarArchiveEntry tarEnrty = new TarArchiveEntry(file, entry);

            JarUtil.setPermission(file, tarEnrty);
            out.putArchiveEntry(tarEnrty);
            // open, copy, close, done
            try (FileInputStream in = new FileInputStream(file)) {
                IOUtils.copy(in, out);
            }

            out.closeArchiveEntry();

        } else if (file.isDirectory()) {
            // cycle through recursively
            File[] children = file.listFiles();

            if (children != null) {
                for (File child : children) {
                    addToArchiveCompressionByFilter(out, child, entry,filterName);
                }
            }

        } else {
            // e.g. a pipe
            logger.error(file.getName() + " is not supported.");
        }

    }

    /**
     * Creates dirFile's parent folder when it is missing, so the following write or folder
     * creation has somewhere to go.
     */
    private static void fileProber(File dirFile) {
        File parentFile = dirFile.getParentFile();
        if (!parentFile.exists()) {
            FileUtil.createFolder(parentFile.getAbsolutePath());
        }

    }

    /**
     * Exits with status 0 on success, and with 2 when there are no arguments or anything throws;
     * the failure message goes to standard output.
     */
    public static void main(String[] argv) {

        if (argv.length > 0) {
            try {
                executeCommand(argv);
                System.exit(0);
            } catch (Throwable e) {
                System.out.println("Execute failed: " + e.getMessage());
                System.exit(2);
            }
        } else {
            System.out.println("Please enter the arguments.");
            System.exit(2);
        }
    }

    /**
     * Cuts everything up to and including the first occurrence of aTrimHomePath, then one leading
     * separator. With "/" as separator, "/opt/app/conf/a.xml" trimmed by "/opt/app" gives
     * "/conf/a.xml" and then "conf/a.xml". When the prefix is empty, absent, or ends the path,
     * substringAfter yields "" and the path is kept, so "/var/x" with "/opt/app" becomes "var/x".
     */
    private static String trimHomePath(String srcPath, String aTrimHomePath) {

        String entryPath = StringUtils.isEmpty(aTrimHomePath) ? srcPath : StringUtils.isEmpty(StringUtils.substringAfter(srcPath, aTrimHomePath)) ? srcPath : StringUtils.substringAfter(srcPath, aTrimHomePath);

        entryPath = StringUtils.startsWith(entryPath, File.separator) ? StringUtils.substringAfter(entryPath, File.separator) : entryPath;
        return entryPath;
    }
}
