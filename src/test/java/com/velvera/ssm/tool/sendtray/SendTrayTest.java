/*
 * Opens a loopback listener and has SendTray.sendSystemTray send to it. The tray side receives the
 * title and body joined by a period and a space, in UTF-8. The call reports OK for a successful
 * send even though the state passed in is CRITICAL.
 */
package com.velvera.ssm.tool.sendtray;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvera.ssm.plugin.ExitCodeEnum;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SendTrayTest {

    @Test
    void sendsTitleAndBodyToTrayPort() throws Exception {
        try (ServerSocket tray = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ExitCodeEnum state = SendTray.sendSystemTray("127.0.0.1", tray.getLocalPort(), "FAN1 Critical",
                    "Reading 0 RPM", "FAN1", ExitCodeEnum.CRITICAL);
            assertEquals(ExitCodeEnum.OK, state);
            // accept comes only after the send, because the backlog of one holds the connection
            // until then; readAllBytes returns once SendTray closes its side.
            try (Socket client = tray.accept()) {
                assertEquals("FAN1 Critical. Reading 0 RPM",
                        new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }
}
