/*
 * Under a JVM whose launch command contains SSMAgentMain, registers a shutdown thread that deletes
 * the BMC account named by the cached credential and then removes the credential cache, key and
 * key lock files. The static initializer creates an empty cache file and adds the single instance
 * as a hook, and FileAccountCredentialProvider triggers it by calling initialize from its own
 * static block. At shutdown, run reads the cached credential, looks up the matching account
 * through Redfish and deletes it. The finally block clears the files whatever happened.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.intel.podm.client.resources.redfish.AccountResource;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.user.AccountServiceResourceController;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.core.impl.SystemSupportImpl;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.sysinfo.hostinterface.IRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.ProxyRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.platformstrategy.SetupRHIStrategyFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BootstrapAccountShutdownHook when jvm shutdown.
 *
 */
public class BootstrapAccountShutdownHook extends Thread {

    /**
     * Static fields are set in textual order before the static block below, so the wrapper and
     * logger already exist when that block runs.
     */
    private static final ProviderWrapper PROVIDER_WRAPPER = ProviderWrapper.get();

    private static Logger logger = LoggerFactory.getLogger(BootstrapAccountShutdownHook.class);

    /**
     * The holder class creates one instance lazily, and that same object is both registered as the
     * hook and returned by getInstance and initialize.
     */
    private static class InstanceHolder {
        private static final BootstrapAccountShutdownHook INSTANCE = new BootstrapAccountShutdownHook();
    }

    /**
     * Bootstrap only when invoked by Agent.
     *
     */
    static {
        if (isCalledByAgentService()) {
            logger.info("Started to create BMC credential cache.");
            File cacheFile = new File(Consts.BMC_CREDENTIAL_CACHE);
            // Creating an empty file lets later property loads in FileAccountCredentialProvider
            // find a file instead of failing with an IOException; an existing cache file is kept
            // as it is.
            if (!cacheFile.exists()) {
                try {
                    FileUtil.create("", Consts.BMC_CREDENTIAL_CACHE);
                } catch (IOException e) {
                    logger.warn("Failed to create BMC credential cache. ", e);
                }
            }
            // This block runs once when the class is initialized, so the single instance is
            // registered once.
            Runtime.getRuntime().addShutdownHook(getInstance());
        }
    }

    private BootstrapAccountShutdownHook() {
    }

    private static boolean isCalledByAgentService() {
        return System.getProperty("sun.java.command").contains("SSMAgentMain");
    }

    public static BootstrapAccountShutdownHook getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The returned instance is incidental; calling this forces class initialization, which runs
     * the static block above.
     */
    public static BootstrapAccountShutdownHook initialize() {
        return getInstance();
    }

    private static void clearBootstrapCredentialCache() {
        logger.info("Started to teardown BMC credential cache.");
        // Each file is deleted in its own try, so a failure on one still lets the others be
        // removed, and a file that is already gone is only logged.
        try {
            if (!Files.deleteIfExists(Paths.get(Consts.BMC_CREDENTIAL_CACHE))) {
                logger.info("No BMC credential cache existed.");
            }
        } catch (IOException e) {
            logger.warn("Failed to delete BMC credential cache. ", e);
        }
        try {
            if (!Files.deleteIfExists(Paths.get(Consts.BMC_CREDENTIAL_CACHE_KEY_LOCK))) {
                logger.info("No BMC credential key lock file.");
            }
        } catch (IOException e) {
            logger.warn("Failed to delete BMC credential key lock file. ", e);
        }
        try {
            if (!Files.deleteIfExists(Paths.get(Consts.BMC_CREDENTIAL_CACHE_KEY))) {
                logger.info("No BMC credential key file.");
            }
        } catch (IOException e) {
            logger.warn("Failed to delete BMC credential key file. ", e);
        }
        logger.info("Ended to teardown BMC credential cache.");
    }

    @Override
    public void run() {
        try {
            ISysInfoSupport sysInfoSupport = new SystemSupportImpl();
            IRedfishHostInterfaceProvider rhiProvider = new ProxyRedfishHostInterfaceProvider(
                    sysInfoSupport, new SetupRHIStrategyFactory());

            // This validator accepts any credential without a request and the fallback provider
            // always throws, so the file provider can only return a credential already in the
            // cache and never fetches a new one.
            final AccountCredentialValidator validator = new AccountCredentialValidator(rhiProvider) {
                @Override
                public boolean isValidCredential(BMCCredential credential) {
                    return true;
                }
            };
            IBMCCredentialProvider doNothingProvider = new IBMCCredentialProvider() {
                @Override
                public BMCCredential getBMCCredential() throws InvalidCredentialException {
                    throw new InvalidCredentialException();
                }
            };
            FileAccountCredentialProvider credentialProvider =
                    new FileAccountCredentialProvider(doNothingProvider, validator);
            BMCInfoProvider bmcInfoProvider = PROVIDER_WRAPPER.genBMCInfoProvider(rhiProvider, credentialProvider);
            Optional<BmcInterfaceConfig> bmcInfo = bmcInfoProvider.getBMCInfo();
            // No host interface or no cached credential ends the run here or in the catch below,
            // and the finally block still clears the files.
            if (!bmcInfo.isPresent()) {
                return;
            }

            AccountServiceResourceController accountService =
                    PROVIDER_WRAPPER.getRedfishResourceControllerProvider().provide(
                            AccountServiceResourceController.class, bmcInfo.get());

            Optional<AccountResource> account = accountService.getAccountResourceByBMCUserName();
            if (account.isPresent()) {
                // The account id goes through Integer.valueOf, so a non-numeric id throws and is
                // only logged by the catch below.
                accountService.deleteAccount(Integer.valueOf(account.get().getId()));
                logger.info("Delete credential successfully");
            }
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            // Cleanup comes after the deletion attempt because the credential lookup above needs
            // the cache and key files.
            clearBootstrapCredentialCache();
        }
    }
}
