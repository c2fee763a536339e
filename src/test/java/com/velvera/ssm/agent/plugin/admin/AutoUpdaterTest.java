package com.velvera.ssm.agent.plugin.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The update site rules: a newer build date in the manifest is news, an equal or older one is not;
 * the update file must be one of the product's update packs.
 */
class AutoUpdaterTest {

    @TempDir
    Path site;

    private IPluginState checkNew(String aManifest) throws Exception {
        Files.writeString(site.resolve("manifest.properties"), aManifest);
        return AutoUpdater.checkNew("20250301", "file://" + site);
    }

    @Test
    void onlyALaterBuildDateIsNews() throws Exception {
        IPluginState state = checkNew("agent.version=build.2-20250302\nagent.update_file=SuperUpdate-2.zip\n"
                + "agent.release_note=http://127.0.0.1/notes-2.html\n");
        assertEquals(ExitCodeEnum.OK, state.getExitCode());
        assertEquals("http://127.0.0.1/notes-2.html", state.getSummary());

        // a higher build number with the same date is no newer version
        state = checkNew("agent.version=build.9-20250301\nagent.update_file=SuperUpdate-9.zip\n");
        assertEquals(ExitCodeEnum.WARNING, state.getExitCode());
        assertEquals(AutoUpdater.NOTHING_TO_UPDATE, state.getSummary());

        state = checkNew("agent.version=build.1-20241231\nagent.update_file=SuperUpdate-1.zip\n");
        assertEquals(ExitCodeEnum.WARNING, state.getExitCode());
    }

    @Test
    void aBadManifestOrSiteIsCritical() throws Exception {
        IPluginState state = checkNew("agent.version=build.2-20250302\nagent.update_file=other.zip\n");
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertEquals("The update file is invalid.", state.getSummary());

        state = checkNew("agent.update_file=SuperUpdate-2.zip\n");
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertEquals(UpdateSiteManifest.MANIFEST_ERROR + ": " + UpdateSiteManifest.MISSING_ATTRIBUTES + " (agent.version)",
                state.getSummary());

        state = AutoUpdater.checkNew("20250301", "file://" + site.resolve("missing"));
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertEquals(UpdateSiteManifest.UPDATE_PACK_NOT_FOUND, state.getSummary());
    }
}
