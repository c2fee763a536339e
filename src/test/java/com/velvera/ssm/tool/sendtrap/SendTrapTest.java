/*
 * Starts TrapReceiver on a free loopback UDP port, logging to a file, then sends one SNMPv1 and
 * one SNMPv3 trap with SendTrap's command-line options. It polls the log until both messages
 * appear and checks the fields written for each. A second test checks that SendTrap refuses to
 * send when no enterprise OID is given.
 */
package com.velvera.ssm.tool.sendtrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tool.trapreceiver.TrapReceiver;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SendTrapTest {
    private static final String OID = ".1.3.6.1.4.1.10876.100.3";

    @Test
    void v1AndV3TrapsReachTrapReceiver(@TempDir Path aDir) throws Exception {
        int port;
        // Binding port 0 gives a free UDP port, which is released again so that TrapReceiver can
        // bind it.
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        Path log = aDir.resolve("traps.log");
        new TrapReceiver().execute(new String[]{"-r", "127.0.0.1/" + port, "-f", log.toString()});

        // SendTrap takes the receiver with a udp: prefix, while TrapReceiver's -r above takes only
        // address/port.
        String receiver = "udp:127.0.0.1/" + port;
        // -s 12 sets the specific trap number; in the v1 log line it appears with genericTrap 6,
        // the SNMPv1 enterprise-specific type, under the given enterprise OID.
        IPluginState v1 = new SendTrap().execute(new String[]{"-r", receiver, "-o", OID, "-s", "12", "-m", "fan warning", "-v", "1"});
        // TrapReceiver knows the user MD5DES without authentication.
        IPluginState v3 = new SendTrap().execute(new String[]{"-r", receiver, "-o", OID, "-m", "v3 message", "-v", "3", "-u", "MD5DES"});
        assertEquals(ExitCodeEnum.OK, v1.getExitCode(), v1.getSummary());
        assertEquals(ExitCodeEnum.OK, v3.getExitCode(), v3.getSummary());

        String received = "";
        // Delivery and logging happen after execute returns, so the log is read every 100 ms, for
        // up to five seconds, until both messages are present.
        for (int i = 0; i < 50 && !(received.contains("v3 message") && received.contains("fan warning")); i++) {
            Thread.sleep(100);
            received = Files.exists(log) ? Files.readString(log) : "";
        }
        // The log writes the enterprise OID without the leading dot that was given on the command
        // line.
        assertTrue(received.contains("enterprise=1.3.6.1.4.1.10876.100.3,genericTrap=6,specificTrap=12"), received);
        assertTrue(received.contains("fan warning;"), received);
        assertTrue(received.contains("securityName=MD5DES") && received.contains("v3 message;"), received);
    }

    @Test
    void missingOidIsCritical() {
        // No -o option is passed; the summary only has to start with the fixed message, so more
        // text may follow it.
        IPluginState state = new SendTrap().execute(new String[]{"-r", "127.0.0.1/162", "-m", "text"});
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertTrue(state.getSummary().startsWith("Enterprise OID is not provided."));
    }
}
