/*
 * Downloads the BMC's license archive, unpacks it into a local folder and parses each extracted
 * file as JSON into License objects. queryKey clears any leftover archive and folder, then runs
 * the file command's prepare, prepareDone, download and downloadDone steps in that order, passing
 * along the session id and the file size they return. It then hands off to readLicenseFile, which
 * untars the archive and calls hsmFileToLicense on each entry. All three methods share the two
 * fixed paths, which are relative to the process working directory.
 */
package com.velvera.ssm.ipmi.command.file.license;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.BMCFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.bmc.license.KCSLicense;
import com.velvera.ssm.bmc.license.License;
import com.velvera.ssm.bmc.license.QueryLicenseCommand;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.common.json.JsonConversionException;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class KCSQueryLicenseCommand extends AbstractIPMICommand implements QueryLicenseCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(KCSQueryLicenseCommand.class);
    /**
     * Both paths are removed before the download starts and again after parsing succeeds.
     */
    private static final String LICENSE_TAR_FILE = "./license.tar.gz";
    private static final String UNTAR_FOLDER = "./licenses";

    /**
     * Static, so setBMCCommandProvider replaces the provider for every instance of this class, not
     * just the one it is called on.
     */
    private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();

    @Override
    public List<License> queryKey() throws BMCCommandRequestException {
        // Removing leftovers means the download writes a fresh archive and the untar fills an
        // empty folder, so stale license files are never parsed.
        if (FileUtil.isExist(LICENSE_TAR_FILE)) {
            FileUtil.deleteEx(LICENSE_TAR_FILE);
        }
        if (FileUtil.isExist(UNTAR_FOLDER)) {
            FileUtil.deleteEx(UNTAR_FOLDER);
        }

        BMCFileCommand fileCmd = cmdProvider.createCommand(bmcConfig, BMCFileCommand.class);
        BMCFileCommand.SessionId sessionId = fileCmd.prepare(LICENSE_TAR_FILE, FileTypeEnum.LICENSES);
        // prepareDone returns the size that download needs, so these calls must run in this order
        // with the same session id.
        int fileSize = fileCmd.prepareDone(sessionId);
        fileCmd.download(sessionId, fileSize);
        fileCmd.downloadDone(sessionId);

        List<License> keys = null;
        try {
            keys = readLicenseFile();
        } catch (IOException e) {
            // If reading fails, the cleanup below is skipped and the files stay until the
            // pre-clean at the start of the next call removes them.
            throw new BMCCommandRequestException(e);
        }

        FileUtil.deleteEx(LICENSE_TAR_FILE);
        FileUtil.deleteEx(UNTAR_FOLDER);

        return keys;
    }

    private static List<License> readLicenseFile() throws IOException {
        // The archive should exist once the download above has finished.
        if (!FileUtil.isExist(LICENSE_TAR_FILE)) {
            throw new FileNotFoundException("license file was not found");
        }

        List<License> licenses = new ArrayList<>();
        FileUtil.createFolder(UNTAR_FOLDER);

        JarUtil.untar(LICENSE_TAR_FILE, UNTAR_FOLDER);
        File untarFolder = new File(UNTAR_FOLDER);
        // listFiles returns null when the folder can't be listed, and in that case an empty list
        // is returned.
        File[] licenseFiles = untarFolder.listFiles();
        if (licenseFiles != null) {
            for (File licenseFile : licenseFiles) {
                // Files that fail to parse or lack data are skipped, so the result can hold fewer
                // licenses than there are files.
                hsmFileToLicense(licenseFile).ifPresent(licenses::add);
            }
        }

        return licenses;
    }

    /**
     * Returns empty for invalid JSON or a missing product key or node, after logging a warning; an
     * IOException from reading the file propagates.
     */
    private static java.util.Optional<License> hsmFileToLicense(File licenseFile) throws IOException {
        String content = FileUtil.getContent(licenseFile, "UTF-8");
        KCSLicense kcsLicense;
        try {
            kcsLicense = JacksonUtil.fromJsonWithException(content, KCSLicense.class);
        } catch (JsonConversionException e) {
            LOGGER.warn("License file format is invalid. Filename: {}", licenseFile.getName(), e);
            return Optional.empty();
        }

        // Each map step turns a null result into empty, so a null at any level ends the chain
        // without throwing.
        java.util.Optional<License> license = Optional.ofNullable(kcsLicense)
                .map(KCSLicense::getProductKey)
                .map(KCSLicense.ProductKey::getNode)
                .map(node -> License.createLicense(node.getLicenseID(), node.getLicenseName(), node.getCreateDate()));

        if (license.isEmpty()) {
            LOGGER.warn("License data incomplete. Filename: {}", licenseFile.getName());
        }

        return license;
    }

    public void setBMCCommandProvider(BMCCommandProvider provider) {
        cmdProvider = provider;
    }

}
