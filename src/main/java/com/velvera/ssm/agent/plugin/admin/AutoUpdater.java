/*
 * Checks an update site for a newer agent build, downloads the update file, and can restart the
 * agent to apply it. download and checkNew each build an UpdateSiteManifest from the current build
 * date and the site. They treat the update as newer only when the manifest's latest version string
 * compares strictly greater. update chains download and restart, and restart reaches the agent
 * through the IAgentAdminProvider stored in the execution context.
 */
package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.AgentAdminProvider;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.model.agent.IAgentAdminProvider;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoUpdater {
    private static Logger LOGGER = LoggerFactory.getLogger(AutoUpdater.class);

    /**
     * Used both as a summary and as the marker that update tests, so changing the text in only one
     * place would make update restart after a no-op download.
     */
    protected static final String NOTHING_TO_UPDATE = "Nothing to update.";
    protected static final String AGENT_NOT_READY = Consts.SD5_FULLNAME + " not fully started up. Please try again later.";
    protected static final String INIT_FAILURE = "Instance of IAgentAdminProvider does not set in the IPluginExecutionContext";

    /**
     * Schedule a restart of the agent application through its admin provider.
     */
    public static IPluginState restart(IPluginExecutionContext aPEC) {
        IAgentAdminProvider admin = (IAgentAdminProvider) aPEC.getData(IAgentAdminProvider.class.getName());

        // Returns CRITICAL when the context has no admin provider under that class name, rather
        // than throwing.
        if(admin == null) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, INIT_FAILURE);
        }

        IPluginState state = admin.restart(5);

        return state;
    }

    public static IPluginState update(IPluginExecutionContext aPEC, String aCurrentVersionDate, String aUpdateSite) {
        IPluginState state = null;

        //
        // 1. Download update file.
        //
        state = download(aCurrentVersionDate, aUpdateSite);

        // Restarts only when the download reported OK and something was actually fetched. A
        // CRITICAL error, a WARNING because the agent is not ready, or NOTHING_TO_UPDATE are all
        // returned as they are.
        if(state.getExitCode().ordinal() == ExitCodeEnum.OK.ordinal() &&
                !state.getSummary().equals(NOTHING_TO_UPDATE)) {
            //
            // 2. Restart
            //
            return restart(aPEC);
        } else {
            return state;
        }
    }

    public static IPluginState download(String aCurrentVersionDate, String aUpdateSite) {
        IPluginState state = null;
        UpdateSiteManifest manifest = null;

        try {
            manifest = new UpdateSiteManifest(aCurrentVersionDate, aUpdateSite);
        } catch (ManifestException me) {
            // A manifest failure is logged and its message becomes the CRITICAL summary.
            LOGGER.warn("", me);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, me.getMessage());
        }

        LOGGER.debug("Latest Version Date: {}", manifest.getLatestVersionDate());
        LOGGER.debug("Update URL: {}", manifest.getUpdateFileURL());

        boolean readyToUpdate = false;

        //
        // Yes, we've new update !
        //
        if (manifest.getLatestVersionDate().compareTo(aCurrentVersionDate) > 0) {
            readyToUpdate = true;
        }

        //
        // 1. Download update file
        //
        if (readyToUpdate) {
            // The local file name is taken from the update URL via FileUtil.getFileName.
            state = readyToUpdate(manifest.getUpdateFileURL(), FileUtil.getFileName(manifest.getUpdateFileURL()));
        } else {
            LOGGER.debug(NOTHING_TO_UPDATE);
            state = new PluginStateImpl(ExitCodeEnum.OK, NOTHING_TO_UPDATE);
        }

        return state;
    }

    public static IPluginState checkNew(String aCurrentVersionDate, String aUpdateSite) {
        IPluginState state = null;
        UpdateSiteManifest manifest = null;

        try {
            manifest = new UpdateSiteManifest(aCurrentVersionDate, aUpdateSite);
        } catch (ManifestException me) {
            LOGGER.warn("", me);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, me.getMessage());
        }

        LOGGER.debug("Latest Version Date: {}", manifest.getLatestVersionDate());
        LOGGER.debug("Update URL: {}", manifest.getUpdateFileURL());

        boolean readyToUpdate = false;

        //
        // Yes, we've new update !
        //
        if (manifest.getLatestVersionDate().compareTo(aCurrentVersionDate) > 0) {
            readyToUpdate = true;
        }

        if (readyToUpdate) {
            state = new PluginStateImpl(ExitCodeEnum.OK, manifest.getReleaseNoteURL());
        } else {
            LOGGER.debug(NOTHING_TO_UPDATE);
            // Unlike download, the "nothing newer" case here is a WARNING. When an update exists,
            // the summary carries the release note URL instead of a message.
            state = new PluginStateImpl(ExitCodeEnum.WARNING, NOTHING_TO_UPDATE);
        }

        return state;
    }

    private static IPluginState readyToUpdate(String aUpdateFileURL, String aLocalSavedFile) {
        IPluginState state = null;

        try {
            String updateFolder = AgentAdminProvider.getDefaultInstance().getUpdateFolder();

            // A null update folder means the admin provider is not ready yet; no folder is created
            // and nothing is downloaded.
            if(null == updateFolder) {
                return new PluginStateImpl(ExitCodeEnum.WARNING, AGENT_NOT_READY);
            }

            FileUtil.createFolder(updateFolder);

            HttpFileDownload.download(aUpdateFileURL,
                    updateFolder + File.separatorChar + aLocalSavedFile );

            state = new PluginStateImpl(ExitCodeEnum.OK, "Download " + aLocalSavedFile + " completed");
        } catch (IOException e) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Download error : " + e);
        } catch (GeneralSecurityException e) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Download error : " + e);
            LOGGER.warn("", e);
        }

        return state;
    }

}
