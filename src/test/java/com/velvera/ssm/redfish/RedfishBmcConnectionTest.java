package com.velvera.ssm.redfish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.redfish.bmc.BmcInfoResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceAuthException;
import com.velvera.ssm.redfish.exceptions.ResourceNoResponseException;

import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import redfishbmc.RedfishBmcServer;

/**
 * The Redfish client against the stand-in BMC over HTTPS on a free loopback port.
 */
class RedfishBmcConnectionTest {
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
        assertEquals(0, keytool.waitFor());
        SSLContext ssl = RedfishBmcServer.sslContext(keystore, "changeit");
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
    void guidFromBmcInfo() throws Exception {
        BmcInfoResourceController controller = RedfishResourceControllerProvider.get().provide(BmcInfoResourceController.class, config(port, "ADMIN"));
        String guid = new ObjectMapper().readTree(TREE.resolve("restapi/Velvera/BmcInfo/index.json").toFile()).get("GUID").asText();

        assertEquals(guid, controller.getGuid());
    }

    @Test
    void wrongPasswordIsAnAuthError() {
        BmcInfoResourceController controller = RedfishResourceControllerProvider.get().provide(BmcInfoResourceController.class, config(otherPort, "wrong"));

        assertThrows(ResourceAuthException.class, controller::getGuid);
    }

    @Test
    void unreachableBmcGivesNoResponse() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        RootResourceController controller = RedfishResourceControllerProvider.get().provide(RootResourceController.class, config(closedPort, "ADMIN"));

        assertThrows(ResourceNoResponseException.class, controller::getServiceRootResource);
    }

    @Test
    void resourcesAreReadAsTheClassTheirOdataTypeNames() throws Exception {
        RootResourceController controller = RedfishResourceControllerProvider.get().provide(RootResourceController.class, config(port, "ADMIN"));

        ChassisResource chassis = assertInstanceOf(ChassisResource.class, controller.getWebClient().doGet(URI.create("/redfish/v1/Chassis/1")));
        assertEquals("VB-2U-T4", chassis.getModel().get());
        assertInstanceOf(MembersListResource.class, controller.getWebClient().doGet(URI.create("/redfish/v1/Chassis")));
    }
}
