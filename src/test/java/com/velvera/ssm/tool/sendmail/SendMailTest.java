/*
 * Runs an SMTP server, aiosmtpd under python3, on a free loopback port and sends one unencrypted
 * mail to two recipients through SendMail. It then checks the server's printed copy for subject,
 * recipients and body. The server's output is redirected to a file that the test polls until the
 * message is complete. When no python3 can import aiosmtpd, the test is skipped rather than
 * failed.
 */
package com.velvera.ssm.tool.sendmail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sends to Debian's aiosmtpd (python3-aiosmtpd), which prints each mail it receives. */
class SendMailTest {

    @Test
    void mailReachesSmtpServer(@TempDir Path aDir) throws Exception {
        String python = findPythonWithAiosmtpd();
        assumeTrue(python != null, "python3-aiosmtpd is not installed");
        int port;
        // Binding port 0 lets the system choose a free port; the socket is closed at once so the
        // server can bind it, leaving a short gap in which another process could take it.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        Path out = aDir.resolve("smtp.out");
        Process smtp = new ProcessBuilder(python, "-m", "aiosmtpd", "-n", "-l", "127.0.0.1:" + port)
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        try {
            // The server starts asynchronously, and sending before it accepts connections would
            // fail; waitForPort retries for up to about ten seconds.
            waitForPort(port);
            SendMail mail = new SendMail();
            mail.setSMTP("127.0.0.1");
            mail.setPort(port);
            mail.setFrom("agent@example.com");
            // Recipients are given as one comma-separated string, and the assertion on the To
            // header shows that SendMail lists them joined by a comma and a space.
            mail.setTo("admin@example.com,ops@example.com");
            mail.setTitle("FAN1 Warning");
            mail.setBody("Reading 300 RPM");
            mail.setEncryption("None");
            IPluginState state = mail.send(false);
            assertEquals(ExitCodeEnum.OK, state.getExitCode(), state.getSummary());

            String received = "";
            // Up to 50 reads 100 ms apart, about five seconds in all, until the server has printed
            // its end-of-message marker.
            for (int i = 0; i < 50 && !received.contains("END MESSAGE"); i++) {
                Thread.sleep(100);
                received = Files.readString(out);
            }
            assertTrue(received.contains("Subject: FAN1 Warning"), received);
            assertTrue(received.contains("To: admin@example.com, ops@example.com"), received);
            assertTrue(received.contains("Reading 300 RPM"), received);
        } finally {
            // The server process is stopped even when an assertion above fails, so no python
            // process outlives the test.
            smtp.destroy();
        }
    }

    private static String findPythonWithAiosmtpd() throws Exception {
        for (String python : new String[]{"/usr/bin/python3", "python3"}) {
            // An absolute path is tried only when it is an executable file; the bare name is left
            // to the PATH lookup of ProcessBuilder.
            if (python.startsWith("/") && !new File(python).canExecute()) {
                continue;
            }
            Process p = new ProcessBuilder(python, "-c", "import aiosmtpd").redirectErrorStream(true).start();
            // The child's output is drained before waitFor, so it cannot block on a full pipe; the
            // import check only looks at the exit code.
            p.getInputStream().readAllBytes();
            if (p.waitFor() == 0) {
                return python;
            }
        }
        return null;
    }

    private static void waitForPort(int aPort) throws InterruptedException {
        // Up to 100 connection attempts 100 ms apart; the first successful connect returns at
        // once, and if none succeeds the method still returns quietly, leaving the send to fail.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), aPort)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }
}
