/*
 * Downloads a fixed zip from under Consts.WFTP_URL to a temporary file and unpacks it into
 * libs/native under the home. The temporary file is removed whether or not this worked.
 */
package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.SD5HomeUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the GPL tools the agent does not ship: smartmontools for Windows, whose smartctl.exe
 * SMARTHardDrive looks for under libs/native.
 */
public class AgentDownloadGPL {
    private static Logger logger = LoggerFactory.getLogger(AgentDownloadGPL.class);

    private static final String SMARTCTL_URL = Consts.WFTP_URL + "/GPL/smartmontools/windows/smartctl.zip";

    /**
     * Downloads the smartmontools zip and extracts all its files into libs/native of the home.
     *
     * @throws IOException when the download or the extraction fails
     */
    public void installSmartCTL() throws IOException {
        File zip = Files.createTempFile("smartctl", ".zip").toFile();
        try {
            logger.info("Download {}", SMARTCTL_URL);
            // Waits at most 30 s to connect and 60 s between reads, so a stalled server ends in an
            // IOException instead of blocking forever.
            FileUtils.copyURLToFile(new URL(SMARTCTL_URL), zip, 30000, 60000);
            JarUtil.unzip(zip.getAbsolutePath(), SD5HomeUtil.getPath("libs/native"));
        } finally {
            // Runs after a failure too, but it removes only the zip; whatever was already
            // extracted stays in place.
            FileUtils.deleteQuietly(zip);
        }
    }
}
