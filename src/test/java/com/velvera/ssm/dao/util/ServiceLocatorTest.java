package com.velvera.ssm.dao.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.ProcessorImp;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Gets the DAO beans by name as the agent does, in a JVM of their own: the inventory reads the
 * machine's SMBIOS tables and the RAID CLI from the home's libs/native, both fixed once per JVM.
 */
class ServiceLocatorTest {

    @TempDir
    Path home;

    @Test
    void systemInfoReadsBiosAndProcessorsFromTheSmbiosStandIn() throws Exception {
        assumeTrue("root".equals(System.getProperty("user.name")), "mounting the SMBIOS stand-in needs root");
        assumeTrue(new File("/usr/bin/unshare").canExecute(), "unshare (Debian util-linux) is not installed");
        assumeTrue(new File("/usr/bin/python3").canExecute(), "python3 is not installed");
        assertEquals(0, new ProcessBuilder("python3", "stubs/smbios/mksmbios.py").inheritIO().start().waitFor());

        // its own agent home ("bootstrap") and home of the shared config ("shared")
        Files.createDirectories(home.resolve("bootstrap"));
        Files.createDirectories(home.resolve("shared"));
        List<String> lines = run(home.toFile(), new File("stubs/smbios/with-tables.sh").getAbsolutePath(), "systemInfo");

        // stubs/smbios/tables.txt: type 0 and the one type 4 processor
        assertEquals(List.of("bios|Stand-in Firmware Inc.|2.1|04/15/2024",
                "processor|CPU0|Intel(R) Xeon(R) Stand-in 16-Core Processor @ 2.10GHz|16|32|2100",
                // the SNMP processor table's columns 10 cores enabled, 11 cores and 12 threads
                "processor|100.1.2.1.10.1,integer,16", "processor|100.1.2.1.11.1,integer,16",
                "processor|100.1.2.1.12.1,integer,32"), lines);
    }

    @Test
    void raidControlDaoListsTheStorcliStandInController() throws Exception {
        // A "bootstrap" folder marks the working directory as the agent home.
        Files.createDirectories(home.resolve("bootstrap"));
        Path tools = Files.createDirectories(home.resolve("libs/native"));
        String cli = "aarch64".equals(System.getProperty("os.arch")) ? "storcli_aarch64" : "storcli_x64";
        Files.createSymbolicLink(tools.resolve(cli), Path.of("stubs/raid/storcli").toAbsolutePath());

        List<String> lines = run(home.toFile(), null, "raidControlDao");

        // one controller with a CacheVault, a RAID1 of the two SSDs in enclosure 252
        assertEquals(List.of("adapter|0|AVAGO MegaRAID SAS 9361-8i|0|0", "vd|0|RAID1|Optimal|0",
                "pd|0|Online|MZ7LH480HAHQ-00005|0", "pd|1|Online|MZ7LH480HAHQ-00005|0"), lines);
    }

    /**
     * Runs main below in a new JVM and gives the lines it prints that start with a bean kind.
     */
    private static List<String> run(File aDir, String aWrapper, String aBean) throws Exception {
        List<String> cmd = new ArrayList<>();
        if (aWrapper != null) {
            cmd.add(aWrapper);
        }
        cmd.addAll(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), ServiceLocatorTest.class.getName(), aBean));
        Process p = new ProcessBuilder(cmd).directory(aDir).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), output);
        return output.lines().filter(l -> l.matches("(bios|processor|adapter|vd|pd)\\|.*")).toList();
    }

    /**
     * Prints the fields the tests check of the beans that the named DAO gives.
     */
    public static void main(String[] args) {
        if ("systemInfo".equals(args[0])) {
            ISystemInfo systemInfo = (ISystemInfo) ServiceLocator.getService("systemInfo");
            for (BiosBean bios : systemInfo.getBiosesById(0)) {
                System.out.println(String.join("|", "bios", bios.getManufacturer(), bios.getVer(), bios.getReleaseDate()));
            }
            for (ProcessorBean cpu : systemInfo.getProcessorsById(0)) {
                System.out.println(String.join("|", "processor", cpu.getSocketDesignation(), cpu.getVer(),
                        cpu.getCoreCount(), cpu.getThreadCount(), String.valueOf(cpu.getCurrentClockSpeed())));
            }
            new ProcessorImp().dumpSNMPMessage().lines().filter(l -> l.matches("100\\.1\\.2\\.1\\.1[0-2]\\.1,.*"))
                    .forEach(l -> System.out.println("processor|" + l));
        } else {
            IRaidControlDao raid = (IRaidControlDao) ServiceLocator.getService("raidControlDao");
            for (AdapterBean adapter : raid.getAdapters(0)) {
                System.out.println(String.join("|", "adapter", String.valueOf(adapter.getAdapterId()),
                        adapter.getProductName(), String.valueOf(adapter.getBbuStatus()), String.valueOf(adapter.getStatus())));
                for (VirtualDriveBean vd : raid.getVirtualDrives(0, adapter.getAdapterId())) {
                    System.out.println(String.join("|", "vd", String.valueOf(vd.getVdId()), vd.getRaidLevel(), vd.getState(),
                            String.valueOf(vd.getStatus())));
                }
                for (PhysicalDriveBean pd : raid.getAllPhyDevices(0, adapter.getAdapterId())) {
                    System.out.println(String.join("|", "pd", String.valueOf(pd.getSlotNumber()), pd.getFirmwareState(),
                            pd.getModel(), String.valueOf(pd.getStatus())));
                }
            }
        }
        // the inventory's command threads would keep the JVM up for a minute
        System.exit(0);
    }
}
