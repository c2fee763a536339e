/*
 * Gives tests what they need to run RedfishBmcServer. ssl builds an SSLContext from a PKCS12
 * keystore that keytool makes once per folder. copyTree gives a writable copy of the resource
 * tree, so one test's changes never reach the tree others start from.
 */
package redfishbmc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.net.ssl.SSLContext;

/**
 * Test help: the stand-in Redfish BMC over HTTPS with a keystore made by keytool, serving a copy
 * of stubs/redfish-bmc/tree that a test may change first.
 */
public final class StandInBmcs {
    public static final Path TREE = Paths.get("stubs/redfish-bmc/tree");

    private StandInBmcs() {
    }

    public static SSLContext ssl(Path dir) throws Exception {
        Path keystore = dir.resolve("bmc.p12");
        // A keystore already in dir is reused. Otherwise keytool makes a self-signed RSA key for
        // localhost, valid two days, with the IPv4 and IPv6 loopback addresses as alternative
        // names, so both loopback hosts pass hostname checks.
        if (!Files.exists(keystore)) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "bmc", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext",
                    "san=ip:127.0.0.1,ip:::1", "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.toString(),
                    "-storepass", "changeit").inheritIO().start();
            // A non-zero keytool exit fails the test here, instead of a later failure when the
            // keystore cannot be opened.
            assertEquals(0, keytool.waitFor());
        }
        return RedfishBmcServer.sslContext(keystore, "changeit");
    }

    /**
     * A copy of the stand-in's tree under dir, for a test to change.
     */
    public static Path copyTree(Path dir) throws IOException {
        Path copy = dir.resolve("tree");
        // Files.walk lists a folder before its contents, so Files.copy creates each folder before
        // the files in it; TREE itself relativizes to an empty path and becomes dir/tree. Copying
        // onto an existing file throws, so this works once per dir.
        try (Stream<Path> files = Files.walk(TREE)) {
            files.forEach(file -> {
                try {
                    Files.copy(file, copy.resolve(TREE.relativize(file).toString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        return copy;
    }
}
