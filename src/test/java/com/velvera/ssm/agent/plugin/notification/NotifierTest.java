/*
 * Runs the notifier in a separate JVM through main, with the agent home as working directory,
 * after setting a BMC sensor over its threshold, and waits for the three outputs
 * polling.properties switches on: a tray message on a loopback socket, a mail to a local aiosmtpd
 * server and a line in the Eventlog file. The config files name the tray port, the SMTP port and
 * the polling interval. waitFor polls a file every 100 ms for about a minute and adds the
 * notifier's log to the error on timeout. The finally block stops the notifier, the SMTP server
 * and the BMC in that order.
 */
package com.velvera.ssm.agent.plugin.notification;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velvera.ssm.dao.health.internal.MonitorItemImp;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;

import ipmibmc.StandInIpmiBmc;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The notifier's poll over the health DAO fed by the IPMI board of the stand-in BMC
 * (stubs/ipmi-bmc: ipmi_sim, its console on stdin) reached through the KCS stand-in (stubs/kcs),
 * run by main below in a JVM whose working directory is the agent home. Mail goes to Debian's aiosmtpd (python3-aiosmtpd).
 */
class NotifierTest {

    /**
     * Fresh for the test; it becomes the notifier JVM's working directory, where config and
     * Eventlog are found.
     */
    @TempDir
    Path home;

    /**
     * What the healthinfo2 plugin's start and preload do for the health DAO, then the notifier
     * with config/polling.properties.
     */
    public static void main(String[] args) throws Exception {
        // The IPMI config is read first, then the health DAO gets its model object, and the
        // notifier starts only after both, with the settings loaded from polling.properties.
        MBObjectFactory.getSSMIPMI().initIPMICfg();
        ((MonitorItemImp) ServiceLocator.getService("healthDao"))
                .setModelObj(MBObjectFactory.create(NotifierTest.class.getClassLoader()));
        Notifier.getInstance().start(PollingInfo.loadProperty());
    }

    @Test
    void aSensorPastItsThresholdIsMailedTrayedAndLogged() throws Exception {
        // The test is skipped, not failed, when python3 cannot import aiosmtpd.
        assumeTrue(new ProcessBuilder("/usr/bin/python3", "-c", "import aiosmtpd").start().waitFor() == 0,
                "python3-aiosmtpd is not installed");
        File kcsLibs = StandInIpmiBmc.kcsLibraryFolder();
        // The port is picked before the server starts and goes both to its command line and to
        // polling.properties.
        int smtpPort = StandInIpmiBmc.freeTcpPort();
        StandInIpmiBmc bmc = StandInIpmiBmc.start(home.resolve("bmc"), true);
        // The server's output holds each received mail; it goes to smtp.out, which waitFor reads
        // later.
        Process smtp = new ProcessBuilder("/usr/bin/python3", "-m", "aiosmtpd", "-n", "-l", "127.0.0.1:" + smtpPort)
                .redirectErrorStream(true).redirectOutput(home.resolve("smtp.out").toFile()).start();
        Process notifier = null;
        // Port 0 with a backlog of 1 on loopback; the notifier finds the port in tray.properties,
        // and the test reads one message from one connection.
        try (ServerSocket tray = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // "bootstrap" marks the agent home, "shared" the home of the BMC's sensor config
            Files.createDirectories(home.resolve("bootstrap"));
            Path config = Files.createDirectories(home.resolve("config"));
            Files.createDirectories(home.resolve("shared"));
            Files.writeString(config.resolve("tray.properties"), "port=" + tray.getLocalPort() + "\n");
            Files.writeString(config.resolve("polling.properties"), "polling=true\npollinginterval=3\nlog=true\n"
                    + "mail=true\nsmtp=127.0.0.1\nport=" + smtpPort + "\nfrom=agent@example.com\nto=admin@example.com\n"
                    + "tray=true\n");

            // CPU Temp to 95 C, over its upper critical threshold of 90 C, once the BMC is up
            waitFor(bmc.state.resolve("log"), "mc_enable");
            bmc.console("sensor_set_value 0x20 0 1 95 0");

            // The child reuses this JVM's java binary and class path, so main above runs with the
            // test classes; its output goes to notifier.log.
            ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Djna.library.path=" + kcsLibs, "-cp",
                    System.getProperty("java.class.path"), NotifierTest.class.getName()).directory(home.toFile())
                    .redirectErrorStream(true).redirectOutput(home.resolve("notifier.log").toFile());
            // Ties the child's KCS calls to this BMC's kcsPort.
            builder.environment().put("SSMKCS_SIM", "127.0.0.1:" + bmc.kcsPort);
            notifier = builder.start();
            // accept gives up after 60 seconds with a SocketTimeoutException instead of hanging.
            tray.setSoTimeout(60000);
            try (Socket client = tray.accept()) {
                // readAllBytes reads until the notifier closes its side, so the whole message of
                // one connection is compared.
                String message = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                // The timestamp is matched loosely since it depends on when the poll ran.
                assertTrue(message.matches("Problem: CPU Temp is CRITICAL at [-: 0-9]+\\. CPU Temp is 95 C, high limit = 90 C"), message);
            }
            // END MESSAGE in the server's output marks the end of a printed mail.
            String mail = waitFor(home.resolve("smtp.out"), "END MESSAGE");
            assertTrue(mail.contains("Subject: Problem: CPU Temp is CRITICAL at "), mail);
            assertTrue(mail.contains("CPU Temp is 95 C, high limit = 90 C"), mail);
            // Waiting for CRLF waits for the first complete event line.
            String eventlog = waitFor(home.resolve("Eventlog"), "\r\n");
            // One event line: date, time, level and the quoted text, ended by CRLF.
            assertTrue(eventlog.matches("[-0-9]+,[:0-9]+,CRITICAL,\"CPU Temp is 95 C, high limit = 90 C\"\r\n"), eventlog);
        } finally {
            // notifier is still null when the test fails before starting it.
            if (notifier != null) {
                notifier.destroy();
                notifier.waitFor(10, TimeUnit.SECONDS);
            }
            smtp.destroy();
            bmc.close();
        }
    }

    /**
     * Tries 600 times, 100 ms apart, and returns the whole file once it contains aText; on timeout
     * the error adds notifier.log when it exists.
     */
    private String waitFor(Path aFile, String aText) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (Files.exists(aFile) && Files.readString(aFile).contains(aText)) {
                return Files.readString(aFile);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no \"" + aText.trim() + "\" in " + aFile + "; the notifier's log: "
                + (Files.exists(home.resolve("notifier.log")) ? Files.readString(home.resolve("notifier.log")) : ""));
    }
}
