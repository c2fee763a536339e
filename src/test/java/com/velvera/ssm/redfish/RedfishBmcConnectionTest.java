/*
 * Exercises the Redfish command provider and the resource web client against two RedfishBmcServer
 * instances. Both serve the same file tree over HTTPS with a freshly generated self-signed
 * certificate. The tests cover GUID reading, the connection check for a good password, a wrong
 * password and a closed port, and the mapping of a response's type to a client resource class.
 */
package com.velvera.ssm.redfish;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCAuthException;
import com.velvera.ssm.bmc.global.CheckConnectionCommand;

import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HexFormat;

import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import redfishbmc.RedfishBmcServer;

/**
 * The Redfish commands and client against the stand-in BMC over HTTPS on a free loopback port.
 */
class RedfishBmcConnectionTest {
    /**
     * A relative path, resolved against the working directory.
     */
    private static final Path TREE = Paths.get("stubs/redfish-bmc/tree");

    @TempDir
    static Path tmp;

    private static RedfishBmcServer bmc;
    /**
     * A second BMC for the wrong password: sessions are kept per BMC address, whatever the
     * password.
     */
    private static RedfishBmcServer otherBmc;
    private static int port;
    private static int otherPort;

    @BeforeAll
    static void startBmcs() throws Exception {
        Path keystore = tmp.resolve("bmc.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "bmc", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", "changeit")
                .inheritIO().start();
        // Without exit status 0 the keystore may be missing, and sslContext below would fail less
        // clearly.
        assertEquals(0, keytool.waitFor());
        SSLContext ssl = RedfishBmcServer.sslContext(keystore, "changeit");
        // Separate record directories keep the two servers' logs apart. Port 0 lets start pick a
        // free port, and start returns the port it bound.
        bmc = new RedfishBmcServer(TREE, "ADMIN", "ADMIN", tmp.resolve("records"));
        port = bmc.start(0, ssl);
        otherBmc = new RedfishBmcServer(TREE, "ADMIN", "ADMIN", tmp.resolve("other-records"));
        otherPort = otherBmc.start(0, ssl);
    }

    @AfterAll
    static void stopBmcs() {
        bmc.stop();
        otherBmc.stop();
    }

    private static BmcInterfaceConfig config(int bmcPort, String password) {
        return BmcInterfaceConfig.custom()
                .withIp("127.0.0.1")
                .withPort(bmcPort)
                .withId("ADMIN")
                .withPasswd(password)
                .withProtocol(BmcProtocol.REDFISH)
                .build();
    }

    @Test
    void guidAndConnectionCheckThroughTheCommandProvider() throws Exception {
        BmcInterfaceConfig config = config(port, "ADMIN");
        // The expected bytes come from the tree's BMC info: the GUID text with dashes removed,
        // read as hex, so 32 hex digits give 16 bytes.
        String guid = new ObjectMapper().readTree(TREE.resolve("restapi/Velvera/BmcInfo/index.json").toFile()).get("GUID").asText();

        byte[] read = BMCCommandProvider.get().createCommand(config, GetGUIDCommand.class).getGUID();

        assertArrayEquals(HexFormat.of().parseHex(guid.replace("-", "")), read);
        assertTrue(BMCCommandProvider.get().createCommand(config, CheckConnectionCommand.class).isConnectable());
    }

    @Test
    void wrongPasswordIsAnAuthErrorButTheBmcCountsAsConnectable() {
        // The data request is refused with BMCAuthException, while the connection check still
        // reports true because the server answers.
        BmcInterfaceConfig config = config(otherPort, "wrong");

        assertThrows(BMCAuthException.class, () -> BMCCommandProvider.get().createCommand(config, GetGUIDCommand.class).getGUID());
        assertTrue(BMCCommandProvider.get().createCommand(config, CheckConnectionCommand.class).isConnectable());
    }

    @Test
    void connectionCheckFailsWhenNoBmcListens() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port that is known and has
        // nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }

        assertFalse(BMCCommandProvider.get().createCommand(config(closedPort, "ADMIN"), CheckConnectionCommand.class).isConnectable());
    }

    @Test
    void resourcesAreReadAsTheClassTheirOdataTypeNames() throws Exception {
        // doGet picks the returned class from the response's type, so a chassis member becomes a
        // ChassisResource and the chassis collection becomes a MembersListResource.
        RootResourceController controller = RedfishResourceControllerProvider.get().provide(RootResourceController.class, config(port, "ADMIN"));

        ChassisResource chassis = assertInstanceOf(ChassisResource.class, controller.getWebClient().doGet(URI.create("/redfish/v1/Chassis/1")));
        assertEquals("VB-2U-T4", chassis.getModel().get());
        assertInstanceOf(MembersListResource.class, controller.getWebClient().doGet(URI.create("/redfish/v1/Chassis")));
    }
}
