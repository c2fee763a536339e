package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.AgentVersionUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.common.io.filedownload.DownloadFailedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.security.GeneralSecurityException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to parse / retrieve the update site manifest
 * from http/file protocol.
 * <p>
 * <pre>
 * <b>format:
 * agent.version = [version string]
 * agent.update_file = [update file name or URL]
 * agent.release_note = [release note url]
 * </pre>
 *
 */
public final class UpdateSiteManifest {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateSiteManifest.class);

    static final String UPDATE_PACK_NOT_FOUND = "Can't find Agent update package, please upload the package to SSMServer first. Select \"Administration\"-->\"Update Site\".";

    static final String NETWORK_FAILURE = "Can't connect to the update site, please check the network or firewall configuration.";

    static final String MANIFEST_ERROR = "Manifest definition error";

    static final String MISSING_ATTRIBUTES = "Missing agent.version or agent.update_file definition";

    private static final String THE_UPDATE_FILE_IS_INVALID = "The update file is invalid.";

    /**
     * Appended to the normalized site to form the manifest URL, and also used as the file name of
     * the temporary local copy made for HTTP downloads.
     */
    private static String MANIFEST_FILE = "manifest.properties";

    private static final String FILE_PROTOCOL = "file://";

    private static final String HTTP_PROTOCOL = "http://";

    private static final String HTTPS_PROTOCOL = "https://";

    private static final String AGENT_VERSION_KEY = "agent.version";

    private static final String AGENT_UPDATE_FILE_KEY = "agent.update_file";

    private static final String AGENT_RELEASE_NOTE_KEY = "agent.release_note";

    private final String latestVersionDate;

    private final String latestVersionString;

    private final String updateFileURL;

    private final String releaseNoteURL;

    /**
     * currentVersionDate is only logged. The update file is checked before the version, so a
     * manifest missing both keys reports agent.update_file. ManifestExceptions thrown by the
     * helpers pass through unchanged. FileNotFoundException and DownloadFailedException both
     * become UPDATE_PACK_NOT_FOUND without a cause, connection and security errors become
     * NETWORK_FAILURE, and any other IOException becomes MANIFEST_ERROR with its message appended.
     */
    public UpdateSiteManifest(String currentVersionDate, String updateSite) throws ManifestException {
        String normalizedUpdateSite = normalizeUpdateSite(updateSite);
        LOGGER.debug("Current Version Date: {}", currentVersionDate);
        try {
            // For a site "S", the site is normalized to "S/" and this yields
            // "S/manifest.properties".
            String remoteManifestFileURL = normalizedUpdateSite + MANIFEST_FILE;
            LOGGER.debug("manifestFileURL : {} ", remoteManifestFileURL);
            Properties manifest = downloadManifest(remoteManifestFileURL);

            String updateFile = getRequiredProperty(manifest, AGENT_UPDATE_FILE_KEY);
            updateFileURL = buildUpdateFileURL(normalizedUpdateSite, updateFile);

            latestVersionString = getRequiredProperty(manifest, AGENT_VERSION_KEY);
            // The build date is derived from the version string by AgentVersionUtil, so a badly
            // formed version fails here, after the update URL has already been validated.
            latestVersionDate = new AgentVersionUtil(latestVersionString).getBuildDate();

            // Optional; this stays null when the key is absent, with no trimming or validation.
            releaseNoteURL = manifest.getProperty(AGENT_RELEASE_NOTE_KEY);
        } catch (FileNotFoundException | DownloadFailedException e) {
            throw new ManifestException(UPDATE_PACK_NOT_FOUND);
        } catch (ConnectException | GeneralSecurityException ex) {
            throw new ManifestException(NETWORK_FAILURE, ex);
        } catch (IOException ex) {
            throw new ManifestException(MANIFEST_ERROR + ": " + ex.getMessage(), ex);
        }
    }

    public String getUpdateFileURL() {
        return this.updateFileURL;
    }

    public String getLatestVersionDate() {
        return latestVersionDate;
    }

    public String getReleaseNoteURL() {
        return this.releaseNoteURL;
    }

    private static String normalizeUpdateSite(String updateSite) {
        // Adds exactly one slash only when it is missing, so "S" and "S/" both become "S/".
        return updateSite.endsWith("/") ? updateSite : updateSite + "/";
    }

    private static Properties downloadManifest(String manifestURL)
            throws IOException, GeneralSecurityException, ManifestException {
        // The scheme checks are case-sensitive prefix matches. Anything else is rejected with
        // "Unknown format".
        if (manifestURL.startsWith(FILE_PROTOCOL)) {
            return handleFileProtocol(manifestURL);
        } else if (manifestURL.startsWith(HTTP_PROTOCOL) || manifestURL.startsWith(HTTPS_PROTOCOL)) {
            return handleHttpProtocol(manifestURL);
        } else {
            throw new ManifestException("Unknown format: " + manifestURL);
        }
    }

    private static Properties handleFileProtocol(String manifestURL) throws IOException {
        String localPath = manifestURL.substring(FILE_PROTOCOL.length());
        Properties manifest = FileUtil.getRemotePropertyValue(localPath);
        logManifestProperties(manifest);
        return manifest;
    }

    private static Properties handleHttpProtocol(String manifestURL) throws IOException, GeneralSecurityException {
        // The copy is written to manifest.properties in the working directory. The finally block
        // deletes it whether parsing succeeds or throws.
        String localManifestPath = new File(".").getAbsolutePath() + File.separatorChar + MANIFEST_FILE;
        try {
            HttpFileDownload.download(manifestURL, localManifestPath);
            Properties manifest = FileUtil.getRemotePropertyValue(localManifestPath);
            logManifestProperties(manifest);
            return manifest;
        } finally {
            FileUtil.delete(localManifestPath);
        }
    }

    private static void logManifestProperties(Properties manifest) {
        if (manifest != null) {
            LOGGER.debug("latestVersionString: {}", manifest.getProperty(AGENT_VERSION_KEY));
            LOGGER.debug("updateFile: {}", manifest.getProperty(AGENT_UPDATE_FILE_KEY));
        }
    }

    /**
     * A null manifest, or a value that is missing or blank after trimming, throws MANIFEST_ERROR
     * naming the key. A valid value is returned trimmed.
     */
    private static String getRequiredProperty(Properties manifest, String key) throws ManifestException {
        if (manifest == null) {
            throw new ManifestException(MANIFEST_ERROR + ": Manifest is null");
        }
        String value = manifest.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            throw new ManifestException(MANIFEST_ERROR + ": " + MISSING_ATTRIBUTES + " (" + key + ")");
        }
        return value.trim();
    }

    private static String buildUpdateFileURL(String updateSite, String updateFile) throws ManifestException {
        if (isAbsoluteURL(updateFile)) {
            String updatePackFileName = extractLastSegment(updateFile);
            validateUpdatePackFile(updatePackFileName);
            return updateFile;
        } else if (updateFile.startsWith(FILE_PROTOCOL)) {
            String updatePackFileName = updateFile.substring(FILE_PROTOCOL.length());
            validateUpdatePackFile(updatePackFileName);
            return updateSite + updatePackFileName;
        } else {
            validateUpdatePackFile(updateFile);
            return updateSite + updateFile;
        }
    }

    private static void validateUpdatePackFile(String updatePackFileName) throws ManifestException {
        boolean isValidPackFile = updatePackFileName.startsWith("Super") && updatePackFileName.endsWith(".zip");
        if (!isValidPackFile) {
            throw new ManifestException(THE_UPDATE_FILE_IS_INVALID);
        }
    }

    /**
     * Extracts the last segment after the final '/' from a URL.
     *
     * @param url the input URL
     * @return the last segment after the final '/', or the input without a trailing '/' if no '/' is found
     */
    public static String extractLastSegment(String url) {
        String normalizedUrl = url;
        if (normalizedUrl.endsWith("/")) {
            normalizedUrl = normalizedUrl.substring(0, normalizedUrl.length() - 1);
        }
        int lastSlashIndex = normalizedUrl.lastIndexOf('/');
        // After one trailing slash is removed, "a/b/c/" gives "c" and a value with no slash, such
        // as "abc", is returned as is. A value ending in two slashes, such as "a//", becomes "a/",
        // whose slash is the last character, so "a/" is returned.
        if (lastSlashIndex != -1 && lastSlashIndex < normalizedUrl.length() - 1) {
            return normalizedUrl.substring(lastSlashIndex + 1);
        }
        return normalizedUrl;
    }

    private static boolean isAbsoluteURL(String url) {
        return url.startsWith(HTTP_PROTOCOL) || url.startsWith(HTTPS_PROTOCOL);
    }
}
