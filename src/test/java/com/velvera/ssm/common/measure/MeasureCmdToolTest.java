/*
 * Loads commands and hosts from JSON into MeasureCmdTool, runs one pass and checks that the report
 * holds each command as expanded for the host, with its exit code.
 */
package com.velvera.ssm.common.measure;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MeasureCmdToolTest {

    @Test
    void runsEmbeddedCommandForEachHost(@TempDir Path aDir) throws Exception {
        int port;
        // Binding port 0 on loopback and then closing the socket yields a UDP port that is likely
        // unused, so the command has a real target.
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        // In the expected line $IPMIADDRESS$ becomes the host's first field and $SHELL_EXT$
        // becomes sh.
        Path cmds = Files.writeString(aDir.resolve("cmds.json"), "{\"cmds\":[{\"name\":\"trap\",\"cmdTemplate\":"
                + "\"bin/sendtrap.$SHELL_EXT$ -r udp:$IPMIADDRESS$/" + port + " -o .1.3.6.1.4.1.10876 -m measured\"}],"
                + "\"hosts\":[[\"127.0.0.1\",\"ADMIN\",\"pwd\"]]}");
        MeasureCmdTool tool = new MeasureCmdTool();
        tool.loadFromFile(cmds.toString());
        tool.setKeepData(true);

        String report = tool.measure(1).toString();

        assertTrue(report.contains("\"cmd\":\"bin/sendtrap.sh -r udp:127.0.0.1/" + port + " -o .1.3.6.1.4.1.10876 -m measured\",\"exitCode\":0"), report);
    }
}
