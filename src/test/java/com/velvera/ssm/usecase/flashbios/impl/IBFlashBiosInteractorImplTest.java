/*
 * Builds IBFlashBiosInteractorImpl from three parts: a recording IFlashBIOS, a
 * PlatformSupportChecker made for each case, and a BMC info provider that returns a fixed
 * Optional. The program home points at a temporary folder that holds BIOS/rom/x.bin. Each test
 * calls execute with a FlashBiosInput and a FlashBiosOutput, then checks the exception thrown, the
 * fields filled into the FlashOption, or the list of ROMs passed to the flasher. An empty list
 * proves that no refusal path reached flashBIOS.
 */
package com.velvera.ssm.usecase.flashbios.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.dao.bios.internal.PlatformSupportChecker;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterface;
import com.velvera.ssm.tasks.ICmdStatusListener;
import com.velvera.ssm.usecase.flashbios.FlashBiosInput;
import com.velvera.ssm.usecase.flashbios.FlashBiosOutput;
import com.velvera.ssm.usecase.flashbios.GetBMCCredentialFailedException;
import com.velvera.ssm.usecase.flashbios.MissingIDOrPasswordException;
import com.velvera.ssm.usecase.flashbios.RHINotFoundException;
import com.velvera.ssm.usecase.flashbios.RomFileNotFoundException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The interactor's rules before a flasher runs: the ROM must be in the ROM folder, credentials come
 * both from the user or from the BMC info provider, a dry run only resolves the option.
 */
class IBFlashBiosInteractorImplTest {

    /**
     * JUnit gives each test a new folder, which setHome then makes the program home.
     */
    @TempDir
    Path home;

    /**
     * ROM file names passed to flashBIOS, in call order; each test gets a new instance, so the
     * list starts empty.
     */
    private final List<String> flashed = new ArrayList<>();

    /**
     * Records the ROM name and returns empty status text; it never reports that a manual reboot is
     * needed and ignores the listeners it is given.
     */
    private final IFlashBIOS flasher = new IFlashBIOS() {
        @Override
        public String flashBIOS(FlashOption option) {
            flashed.add(option.getRomFile());
            return "";
        }

        @Override
        public String getFlashStatusResult() {
            return "";
        }

        @Override
        public void addCmdStateListeners(List<ICmdStatusListener> aListeners) {
        }

        @Override
        public boolean isManuallyRebootRequired() {
            return false;
        }
    };

    @BeforeEach
    void setHome() throws Exception {
        // The home override is static state shared by all code that asks SD5HomeUtil for the home,
        // so resetHome must undo it after every test or later tests would see a deleted folder.
        SD5HomeUtil.setTestingSD5HomePath(home.toString());
        Files.createDirectories(home.resolve("BIOS/rom"));
        // x.bin is the only file in the ROM folder; the first test names y.bin, which is never
        // created.
        Files.write(home.resolve("BIOS/rom/x.bin"), new byte[] { '$', 'F', 'I', 'D' });
    }

    @AfterEach
    void resetHome() {
        SD5HomeUtil.resetSD5Home();
    }

    /**
     * Answers every support question with true, so only the root-of-trust flag and the host
     * interface differ between cases; a null rhi becomes an empty Optional, meaning no host
     * interface was found.
     */
    private static PlatformSupportChecker checker(boolean rot, RedfishHostInterface rhi) {
        return new PlatformSupportChecker() {
            @Override
            public boolean supportRuntimeUpdate(FlashOption option) {
                return true;
            }

            @Override
            public boolean supportRedfishUpdateFwApi(FlashOption option) {
                return true;
            }

            @Override
            public boolean isRoT() {
                return rot;
            }

            @Override
            public Optional<RedfishHostInterface> detectRHI() {
                return Optional.ofNullable(rhi);
            }

            @Override
            public boolean hasBmc() {
                return true;
            }

            @Override
            public boolean isBiosUpdatableInBmc(FlashOption option) {
                return true;
            }
        };
    }

    /**
     * Its address and port are the same as those of the BMC config in the dry-run test, so that
     * test cannot tell which of the two filled the option.
     */
    private static RedfishHostInterface rhi() {
        RedfishHostInterface rhi = new RedfishHostInterface();
        rhi.setAddress("127.0.0.1");
        rhi.setPort("8443");
        return rhi;
    }

    /**
     * Every option gets the same recording flasher, so these tests do not check how the interactor
     * would choose a flasher for an option.
     */
    private IBFlashBiosInteractorImpl interactor(PlatformSupportChecker checker, Optional<BmcInterfaceConfig> bmcInfo) {
        BMCInfoProvider provider = () -> bmcInfo;
        return new IBFlashBiosInteractorImpl(provider, option -> flasher, checker);
    }

    private static FlashBiosInput input(FlashOption option, boolean dryRun) {
        FlashBiosInput input = new FlashBiosInput();
        input.setFlashOption(option);
        input.setDryRun(dryRun);
        return input;
    }

    @Test
    void romOutsideTheRomFolderIsRefusedBeforeThePlatformIsAsked() {
        // Every method throws, so a RomFileNotFoundException can only come from a check made
        // before the platform is consulted; any call to the checker would end the test with an
        // AssertionError instead.
        PlatformSupportChecker unreachable = new PlatformSupportChecker() {
            public boolean supportRuntimeUpdate(FlashOption o) { throw new AssertionError(); }
            public boolean supportRedfishUpdateFwApi(FlashOption o) { throw new AssertionError(); }
            public boolean isRoT() { throw new AssertionError(); }
            public Optional<RedfishHostInterface> detectRHI() { throw new AssertionError(); }
            public boolean hasBmc() { throw new AssertionError(); }
            public boolean isBiosUpdatableInBmc(FlashOption o) { throw new AssertionError(); }
        };
        RomFileNotFoundException e = assertThrows(RomFileNotFoundException.class, () -> interactor(unreachable,
                Optional.empty()).execute(input(new FlashOption("ADMIN", "ADMIN", "y.bin"), false), new FlashBiosOutput()));
        // The message must contain the full path of the missing ROM under the home's BIOS/rom
        // folder, so the bare name y.bin is resolved there and not against the working folder.
        assertTrue(e.getMessage().contains(home.resolve("BIOS/rom/y.bin").toString()), e.getMessage());
        assertTrue(flashed.isEmpty());
    }

    @Test
    void credentialsMustBeGivenInPairsOrComeFromTheProvider() {
        FlashBiosOutput output = new FlashBiosOutput();
        // An ID with a null password, and a password with an empty ID, are both refused as half a
        // pair; null and empty both count as missing.
        assertThrows(MissingIDOrPasswordException.class, () -> interactor(checker(false, rhi()), Optional.empty())
                .execute(input(new FlashOption("ADMIN", null, "x.bin"), false), output));
        assertThrows(MissingIDOrPasswordException.class, () -> interactor(checker(false, rhi()), Optional.empty())
                .execute(input(new FlashOption("", "secret", "x.bin"), false), output));
        // neither given and the provider has none
        assertThrows(GetBMCCredentialFailedException.class, () -> interactor(checker(false, rhi()), Optional.empty())
                .execute(input(new FlashOption("", "", "x.bin"), false), output));
        // a root-of-trust board without a host interface cannot flash at all
        assertThrows(RHINotFoundException.class, () -> interactor(checker(true, null), Optional.empty())
                .execute(input(new FlashOption("ADMIN", "ADMIN", "x.bin"), false), output));
        // None of the four refusals reached the flasher.
        assertTrue(flashed.isEmpty());
    }

    @Test
    void dryRunResolvesTheOptionWithoutFlashing() throws Exception {
        // The option gives an empty ID and password, so a dry run must take the endpoint and
        // credentials from this provider config.
        BmcInterfaceConfig bmc = BmcInterfaceConfig.custom().withIp("127.0.0.1").withPort(8443).withId("bootstrap")
                .withPasswd("secret").withProtocol(BmcProtocol.REDFISH).build();
        FlashOption option = new FlashOption("", "", "x.bin");
        // The 600-second timeout comes back as 2400 in the assertions below; this one input cannot
        // tell a fixed minimum from a factor of four.
        option.setTimeoutSec(600);
        FlashBiosOutput output = new FlashBiosOutput();

        interactor(checker(false, rhi()), Optional.of(bmc)).execute(input(option, true), output);

        // The output holds the very option object that was passed in, and the dry run changed that
        // object in place rather than making a copy.
        assertSame(option, output.getOption());
        assertEquals("127.0.0.1", option.getIp());
        assertEquals(8443, option.getPort());
        assertEquals("bootstrap", option.getId());
        assertEquals("secret", option.getPwd());
        assertEquals(2400, option.getTimeoutSec());
        assertFalse(output.isManuallyRebootRequired());
        assertTrue(flashed.isEmpty());

        // Running again without dryRun, with the option the dry run already filled, calls the
        // flasher exactly once with x.bin.
        interactor(checker(false, rhi()), Optional.of(bmc)).execute(input(option, false), output);
        assertEquals(List.of("x.bin"), flashed);
    }
}
