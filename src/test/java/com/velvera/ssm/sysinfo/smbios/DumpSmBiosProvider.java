/*
 * AbstractSmBiosProvider that takes its data from files that stubs/smbios/mksmbios.py writes from
 * stubs/smbios/tables.txt. create runs the script into a directory, then the constructor stores
 * that directory and calls the inherited init. retrieveRawData and getSMBiosEntryPoint read the
 * files DMI and smbios_entry_point from that directory.
 */
package com.velvera.ssm.sysinfo.smbios;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads the table dump that stubs/smbios/mksmbios.py writes from stubs/smbios/tables.txt, the way
 * SysfsSmbiosProvider reads /sys/firmware/dmi/tables.
 */
public class DumpSmBiosProvider extends AbstractSmBiosProvider {

    private final Path mDir;

    private DumpSmBiosProvider(Path aDir) {
        // mDir is assigned before init runs, so any read that init triggers finds the directory.
        mDir = aDir;
        init();
    }

    /**
     * Runs the stand-in script into aDir; skips the test when python3 is not installed.
     */
    public static DumpSmBiosProvider create(Path aDir) throws IOException, InterruptedException {
        // The assumption reports the test as skipped, not failed, when /usr/bin/python3 cannot be
        // executed.
        assumeTrue(new File("/usr/bin/python3").canExecute(), "python3 is not installed");
        // The script paths are relative, so tests must run from the project root; inheritIO sends
        // the script's output to the test console.
        Process script = new ProcessBuilder("python3", "stubs/smbios/mksmbios.py", "stubs/smbios/tables.txt", aDir.toString())
                .inheritIO().start();
        // waitFor blocks until the script exits, and any nonzero exit code fails the caller.
        if (0 != script.waitFor()) {
            throw new IOException("mksmbios.py failed");
        }
        return new DumpSmBiosProvider(aDir);
    }

    @Override
    protected void retrieveRawData() {
        // Fills the inherited raw data field with the whole DMI file.
        mSmBiosRawData = read("DMI");
    }

    @Override
    public SMBiosEntryPoint getSMBiosEntryPoint() {
        // Reads the entry point file again on every call and decodes it as a 3.x entry point.
        return new SMBios3EntryPoint(read("smbios_entry_point"));
    }

    private byte[] read(String aName) {
        try {
            return Files.readAllBytes(mDir.resolve(aName));
        } catch (IOException e) {
            // Rethrown unchecked because the overridden methods declare no checked exceptions.
            throw new UncheckedIOException(e);
        }
    }
}
