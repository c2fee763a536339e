/*
 * Singleton facade for host network queries. It checks whether a local port can be bound, asks the
 * OS for a free port, looks up interface indexes and groups adapter addresses by adapter name, and
 * it hands the remaining queries straight to NetUtils. Callers obtain the one instance through
 * get(). The instance holds no state besides the logger, so its calls need no particular order.
 */
package com.velvera.ssm.common.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetUtility {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetUtility.class);
    public static final String MUTICAST_ADDRESS = "FF02::1";
    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final NetUtility instance = new NetUtility();

    private NetUtility() {
        // Do not build other instances.
    }

    public static NetUtility get(){
        return instance;
    }

    /**
     * Tests the port by binding a ServerSocket to it on all local addresses. A successful bind
     * means the port is free, and the socket is closed at once. Any IOException, not only an
     * address-in-use error, is logged and reported as in use. Port 0 binds to an ephemeral port
     * and so reports false. Numbers outside 0 to 65535 make the constructor throw
     * IllegalArgumentException, which is not caught here.
     */
    public boolean isPortUsing(int port) {
        try {
            @SuppressWarnings("resource")
            ServerSocket serverSocket = new ServerSocket(port);
            serverSocket.close();
            return false;
        } catch (IOException e) {
            LOGGER.warn("", e);
            return true;
        }
    }

    public int getAvailablePort() throws IOException {
        // Binding port 0 lets the OS choose a free ephemeral port. The socket is closed on return,
        // so the number was only known to be free at that moment.
        try (ServerSocket serverSocket = new ServerSocket(0)) {
            return serverSocket.getLocalPort();
        }
    }

    public String getBoardcastAddress(String hostAddress) throws IOException {
        return NetUtils.getBoardcastAddress(hostAddress);
    }

    public boolean isIpv6(String aIpv6Address) {
        return NetUtils.isIpv6(aIpv6Address);
    }

    public List<NetworkAdapter> getPhysicalUpNetworkAdapters() throws IOException {
        return NetUtils.getPhysicalUpNetworkAdapters();
    }

    public List<NetworkAdapter> getWindowsPhysicalUpNetworkAdapters() throws IOException {
        return NetUtils.getWindowsPhysicalUpNetworkAdapters();
    }

    public Map<String, List<String>> getNonLinkLocalIpsByAdapterName(List<NetworkAdapter> networkAdapters) {
        return networkAdapters
                .stream()
                .map(adapter -> Map
                        .entry(adapter.getName(), getNetworkIpsWithoutLinkLocalFrom(adapter)))
                .filter(entry -> entry.getKey().isPresent() && !entry.getKey().get().isBlank())
                .filter(entry -> entry.getValue() != null && !entry.getValue().isEmpty())
                .collect(Collectors.toMap(
                        entry -> entry.getKey().get(),
                        Map.Entry::getValue,
                        (existing, replacement) -> {
                            List<String> merged = new ArrayList<>(existing);
                            merged.addAll(replacement);
                            return merged;
                        }));
    }

    public List<String> getNetworkIpsWithoutLinkLocalFrom(NetworkAdapter networkAdapter) {
        return NetUtils.retrieveNetworkIpsWithoutLinkLocalFrom(networkAdapter);
    }

    public List<String> getAllNetworkIps() throws IOException {
        return NetUtils.getAllNetworkIps();
    }

    /**
     * Scans every interface and returns the index of the first one whose name equals the argument
     * exactly; an empty Optional means no interface has that name.
     */
    public Optional<Integer> getNetworkIndex(String networkInterfaceName) throws SocketException {
        return NetworkInterface.networkInterfaces()
                .filter(networkInterface -> Objects.equals(networkInterface.getName(), networkInterfaceName))
                .map(NetworkInterface::getIndex)
                .findFirst();
    }

    public InetAddress getInetAddressByIpOrHostname(String ipOrHostname) {
        return NetUtils.getInetAddressByIpOrHostname(ipOrHostname);
    }

}
