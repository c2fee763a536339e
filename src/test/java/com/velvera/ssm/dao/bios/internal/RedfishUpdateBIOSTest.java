/*
 * Drives a BIOS flash from IBFlashBiosInteractorImpl to an in-process RedfishBmcServer over HTTPS.
 * Separately, it checks that FlashBIOSCache's status save completes once a file lock held
 * elsewhere is released. The BMC starts once for the class with a freshly generated key, after the
 * agent home has been moved to a temporary folder. Both tests therefore share that home, its flash
 * cache files and the BMC's records folder.
 */
package com.velvera.ssm.dao.bios.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.repository.flashbios.impl.FlashBIOSHistoryRepositoryImpl;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterface;
import com.velvera.ssm.tasks.ICmdStatusListener;
import com.velvera.ssm.usecase.flashbios.FlashBiosInput;
import com.velvera.ssm.usecase.flashbios.FlashBiosOutput;
import com.velvera.ssm.usecase.flashbios.impl.IBFlashBiosInteractorImpl;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redfishbmc.RedfishBmcServer;

/**
 * A BIOS flash through the Redfish host interface, from the interactor to the stand-in BMC's
 * UpdateService: the factory's platform checks pick the Redfish update, then the upload, the start
 * of the update and both tasks to completion, then the history line. It runs in its own JVM (surefire execution flash-bios): the
 * flash cache and the polling intervals go under the agent home that Consts fixes at first use.
 */
class RedfishUpdateBIOSTest {

    private static Path home;
    private static RedfishBmcServer bmc;
    private static int port;

    @BeforeAll
    static void startBmc() throws Exception {
        home = Files.createTempDirectory("flash-home");
        // Set before any flash or cache class is used in this JVM.
        SD5HomeUtil.setTestingSD5HomePath(home.toString());
        Path keystore = home.resolve("bmc.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "bmc", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", "changeit")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The server accepts ADMIN/ADMIN, serves the tree under stubs/redfish-bmc/tree and writes
        // what it receives under records in the home, where the checks below read the upload and
        // the action log.
        bmc = new RedfishBmcServer(Paths.get("stubs/redfish-bmc/tree"), "ADMIN", "ADMIN", home.resolve("records"));
        // Port 0 lets the server pick a free port, which start returns for the host interface.
        port = bmc.start(0, RedfishBmcServer.sslContext(keystore, "changeit"));
    }

    @AfterAll
    static void stopBmc() {
        bmc.stop();
        SD5HomeUtil.resetSD5Home();
    }

    @Test
    void flashRunsToCompletionOnTheBmc() throws Exception {
        // A seeded Random makes the 200,000-byte image the same on every run, so it can be
        // compared byte for byte after the upload.
        byte[] rom = new byte[200_000];
        new Random(1).nextBytes(rom);
        System.arraycopy(new byte[] { '$', 'F', 'I', 'D' }, 0, rom, 4096, 4);
        Files.createDirectories(home.resolve("BIOS/rom"));
        // The option below names only x.bin, so the file has to be in BIOS/rom under the home.
        Files.write(home.resolve("BIOS/rom/x.bin"), rom);

        RedfishHostInterface rhi = new RedfishHostInterface();
        rhi.setAddress("127.0.0.1");
        rhi.setPort(String.valueOf(port));
        // the board: a BMC on KCS without root of trust (these two are probed over KCS, not served here)
        BMCCapabilityDetector board = new BMCCapabilityDetector() {
            @Override
            public boolean hasBMC() {
                return true;
            }

            @Override
            public boolean isRoTSupport() {
                return false;
            }
        };
        // The host-interface supplier always returns rhi, and this one checker goes to both the
        // factory and the interactor, so both see the Redfish interface at the BMC's port.
        PlatformSupportChecker checker = new PlatformSupportCheckerImpl(board, () -> Optional.of(rhi),
                RedfishResourceControllerProvider.get());
        FlashBIOSFactory factory = new FlashBIOSFactory(RedfishResourceControllerProvider.get(),
                new FlashBIOSHistoryRepositoryImpl(), BMCCommandProvider.get(), checker);

        StringBuilder console = new StringBuilder();
        FlashBiosInput input = new FlashBiosInput();
        input.setFlashOption(new FlashOption("ADMIN", "ADMIN", "x.bin"));
        input.setCmdStatuslisteners(List.<ICmdStatusListener>of((line, output) -> console.append(line)));
        // execute returns only after the flash has finished, since the checks read its results
        // straight after.
        new IBFlashBiosInteractorImpl(Optional::empty, factory, checker).execute(input, new FlashBiosOutput());

        assertTrue(console.toString().contains("Uploaded BIOS firmware file successfully."), console.toString());
        assertTrue(console.toString().contains("Updated BIOS successfully."), console.toString());
        // The BMC stored the upload under records with the same name, and its bytes must equal the
        // ROM exactly.
        assertArrayEquals(rom, Files.readAllBytes(home.resolve("records/x.bin")));
        assertTrue(Files.readString(home.resolve("records/actions.log")).contains("UpdateService.StartUpdate"));
        List<String> history = new FlashBIOSHistoryRepositoryImpl().getHistoryLogs();
        // The last history entry must report x.bin flashed successfully, with any whole number of
        // seconds.
        assertTrue(history.get(history.size() - 1).matches(".* Flash BIOS x.bin in \\d+ seconds successfully."),
                history.toString());
        assertFalse(FlashBIOSCache.isCacheAvailable());
    }

    @Test
    void aStatusSaveThatWaitedForTheLockEnds() throws Exception {
        FlashBIOSCache cache = new FlashBIOSCache();
        Thread save = new Thread(() -> cache.setStatus(new PluginStateImpl(ExitCodeEnum.OK, "done")));
        save.setDaemon(true);
        // another reader of the cache in this process holds the lock when the save starts
        try (FileChannel other = FileChannel.open(Paths.get(FlashBIOSCache.LOCKFILE), StandardOpenOption.WRITE);
                FileLock lock = other.lock()) {
            save.start();
            Thread.sleep(500);
        }
        // Waits up to ten seconds; a save still alive after that is taken as stuck.
        save.join(10_000);
        assertFalse(save.isAlive(), "the save still runs");
        assertEquals(ExitCodeEnum.OK, cache.getStatus().getExitCode());
        // Removes the cache so that it does not upset the other test's check that no cache is
        // left.
        cache.remove();
    }
}
