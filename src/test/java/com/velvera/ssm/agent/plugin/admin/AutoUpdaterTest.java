/*
 * Drives AutoUpdater.checkNew against an update site whose manifest.properties each test writes
 * into a JUnit temporary folder, with the running build date fixed at 20250301, and reads the
 * IPluginState it returns. The checkNew helper overwrites the one manifest before each call, so
 * the steps of a test run in order and each sees only its own manifest. The exit code carries the
 * verdict: OK for news, WARNING for nothing newer, and CRITICAL for a bad manifest, a bad file
 * name or a missing site. The last test serves the manifest over plain HTTP from a loopback
 * server, then compares the process-wide HTTPS defaults with those taken before.
 */
package com.velvera.ssm.agent.plugin.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sun.net.httpserver.HttpServer;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The update site rules: a newer build date in the manifest is news, an equal or older one is not;
 * the update file must be one of the product's update packs.
 */
class AutoUpdaterTest {

    /**
     * The folder is fresh for each test method, so no manifest carries over from one test to
     * another.
     */
    @TempDir
    Path site;

    /**
     * Writes aManifest as the site's manifest.properties, replacing any earlier one, then checks
     * against build date 20250301 with a file URL to the folder.
     */
    private IPluginState checkNew(String aManifest) throws Exception {
        Files.writeString(site.resolve("manifest.properties"), aManifest);
        return AutoUpdater.checkNew("20250301", "file://" + site);
    }

    @Test
    void onlyALaterBuildDateIsNews() throws Exception {
        // The date 20250302 after the build number is one day past 20250301, so this is news and
        // the summary carries the release note value.
        IPluginState state = checkNew("agent.version=build.2-20250302\nagent.update_file=SuperUpdate-2.zip\n"
                + "agent.release_note=http://127.0.0.1/notes-2.html\n");
        assertEquals(ExitCodeEnum.OK, state.getExitCode());
        assertEquals("http://127.0.0.1/notes-2.html", state.getSummary());

        // a higher build number with the same date is no newer version
        state = checkNew("agent.version=build.9-20250301\nagent.update_file=SuperUpdate-9.zip\n");
        assertEquals(ExitCodeEnum.WARNING, state.getExitCode());
        assertEquals(AutoUpdater.NOTHING_TO_UPDATE, state.getSummary());

        // 20241231 is older than 20250301, which also gives WARNING.
        state = checkNew("agent.version=build.1-20241231\nagent.update_file=SuperUpdate-1.zip\n");
        assertEquals(ExitCodeEnum.WARNING, state.getExitCode());
    }

    @Test
    void aBadManifestOrSiteIsCritical() throws Exception {
        // A newer version does not save a manifest whose update file is other.zip: the answer is
        // CRITICAL with the invalid-file text.
        IPluginState state = checkNew("agent.version=build.2-20250302\nagent.update_file=other.zip\n");
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertEquals("The update file is invalid.", state.getSummary());

        // Without agent.version the summary joins MANIFEST_ERROR and MISSING_ATTRIBUTES with ": "
        // and names the missing key in brackets.
        state = checkNew("agent.update_file=SuperUpdate-2.zip\n");
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertEquals(UpdateSiteManifest.MANIFEST_ERROR + ": " + UpdateSiteManifest.MISSING_ATTRIBUTES + " (agent.version)",
                state.getSummary());

        // A site folder that does not exist gives UPDATE_PACK_NOT_FOUND, not a manifest error.
        state = AutoUpdater.checkNew("20250301", "file://" + site.resolve("missing"));
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertEquals(UpdateSiteManifest.UPDATE_PACK_NOT_FOUND, state.getSummary());
    }

    @Test
    void anHttpSiteLeavesTheHttpsChecksOfTheProcessOn() throws Exception {
        byte[] manifest = "agent.version=build.2-20250302\nagent.update_file=SuperUpdate-2.zip\n".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port; the real one is read back with
        // getAddress to build the site URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/manifest.properties", exchange -> {
            exchange.sendResponseHeaders(200, manifest.length);
            exchange.getResponseBody().write(manifest);
            exchange.close();
        });
        server.start();
        // The process-wide defaults are taken before the check so they can be compared by identity
        // afterwards.
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            IPluginState state = AutoUpdater.checkNew("20250301", "http://127.0.0.1:" + server.getAddress().getPort());
            // The summary is the assertion message, so a CRITICAL answer shows why it failed.
            assertEquals(ExitCodeEnum.OK, state.getExitCode(), state.getSummary());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running; delay 0
            // stops it at once.
            server.stop(0);
        }
        // the download must not switch off certificate and host name checks for later connections
        assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
        assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
    }
}
