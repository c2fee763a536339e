/*
 * Static helpers for inspecting the host's network setup and for checking and reshaping address
 * strings. Local interfaces are read through NetworkInterface and turned into NetworkAdapter
 * objects by convert. These are then filtered to physical ones, by a /sys/class/net symlink check
 * off Windows or a MAC prefix check on Windows, and flattened into ordered IP strings by fetchIps
 * and retrieveNetworkIpsFrom. The IPv4 helpers compare subnets by computing broadcast addresses
 * with getBoardcastAddress(String, short). The escape helpers strip IPv6 scopes and add brackets
 * for URLs. The only shared state is constants and precompiled patterns, so the methods can be
 * called in any order.
 */
package com.velvera.ssm.common.net;

import com.google.common.net.InetAddresses;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.net.util.SubnetUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetUtils.class);
    /**
     * Last-resort answer when neither InetAddress.getLocalHost nor the loopback interface yields
     * an address.
     */
    private static final String LOCAL_IP = "127.0.0.1";

    /**
     * Connect timeout in seconds, multiplied by 1000 in getRemotePropertyValue because
     * URLConnection takes milliseconds.
     */
    private static final int DEFAULT_TIMEOUT_SECOND = 30;

    /**
     * The link-local all-nodes multicast address.
     */
    public static final String MUTICAST_ADDRESS = "FF02::1";

    public static final String IPV4_PATTERN = "^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";

    /**
     * The leading lookahead rejects an all-digit string such as "12345". Each dot-separated label
     * must start and end with a letter or digit, with hyphens allowed only inside.
     */
    public static final String HOSTNAME_PATTERN = "^(?!\\d+$)(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$";
    /**
     * Requires at least one dot, labels of 1 to 63 characters that do not start or end with a
     * hyphen, and a final label of 2 to 63 letters, so "localhost" does not match.
     */
    public static final String DOMAINNAME_PATTERN = "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,63}$";
    /**
     * Matches only the full eight-group form. Compressed forms are left to IPV6_HEX_PATTERN.
     */
    public static final String IPV6_STD_PATTERN = "^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$";
    /**
     * Matches a form with exactly one "::", with optional hex groups on either side. Dotted IPv4
     * tails and "%scope" suffixes are not accepted.
     */
    public static final String IPV6_HEX_PATTERN = "^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$";
    private static final String IPV4_ADDRESS_SUPPORTED_ONLY = "IPv4 address is supported only.";
    /**
     * Accepts six hex pairs that all use ':', all use '-', or use no separator, as in
     * "00:11:22:33:44:55" or "001122334455". Mixed separators fail because the first five pairs
     * must share one branch.
     */
    private static final String MAC_ADDRESS_PATTERN = "(?i)^((([0-9A-Fa-f]{2}:){5})|(([0-9A-Fa-f]{2}-){5})|(([0-9A-Fa-f]{2}){5}))([0-9A-Fa-f]{2})$";

    /**
     * Matches the 169.254.x.y link-local IPv4 block by text. The last two parts are only limited
     * to one to three digits, not range checked.
     */
    private static final Pattern LINK_LOCAL_ADDRESS_PATTERN = Pattern.compile("^169\\.254\\.(\\d{1,3})\\.(\\d{1,3})$");

    /**
     * Parses one line of the PowerShell output built in getWindowsPhysicalUpNetworkAdapters. For
     * example, "Wi-Fi | IPv6: fe80::1%12" gives group 1 "Wi-Fi", group 2 "IPv6" and group 3
     * "fe80::1%12".
     */
    private static final String WINDOWS_RAW_DATA_PATTERN = "^(.+?)\\s*\\|\\s*(IPv4|IPv6):\\s*([\\da-fA-F:.%]+)\\s*$";
    private static final Pattern NETWORK_DATA_PATTERN = Pattern.compile(WINDOWS_RAW_DATA_PATTERN, Pattern.UNICODE_CHARACTER_CLASS);
    /**
     * \R matches any line break, including "\r\n", so Windows output splits cleanly.
     */
    private static final Pattern LINE_SEPARATOR_PATTERN = Pattern.compile("\\R", Pattern.UNICODE_CHARACTER_CLASS);

    /**
     * Standard JDK system property. PREFER_INET_ADDRESS_FILTER reads it on every test, so changing
     * it at runtime changes which loopback family is chosen.
     */
    static final String PREFER_IPV6_ADDRESSES_PROP = "java.net.preferIPv6Addresses";

    /**
     * Retrieve IP address from NIC display name.
     *
     * @param aNICDisplayName NIC display name
     * @return IP address
     * @throws SocketException
     */
    public static InetAddress getIpByNICDisplayName(String aNICDisplayName) throws SocketException {
        // Returns the first non-loopback address of the first interface whose display name
        // contains the argument. It stops at that interface even if it has no such address.
        InetAddress address = null;
        boolean islocalhostFound = false;
        Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
        for (NetworkInterface netint : Collections.list(nets)) {
            // A lastIndexOf result of 0 or more means the argument occurs anywhere in the display
            // name, so a partial name matches.
            if (null != netint.getDisplayName() && netint.getDisplayName().lastIndexOf(aNICDisplayName) >= 0) {
                // checking all IP of the NIC
                Enumeration<InetAddress> ips = netint.getInetAddresses();
                for (InetAddress ip : Collections.list(ips)) {
                    if (!isLocalHost(ip)) {
                        address = ip;
                        break;
                    } else {
                        // replace with loopback address
                        islocalhostFound = true;
                    }
                }
                // Only the first matching interface is inspected, whatever its addresses turned
                // out to be.
                break;
            }
        }

        if (null != address) {
            return address;
        } else if (islocalhostFound) {
            // The matching interface had only loopback addresses, so the preferred-family loopback
            // address is returned instead of the interface's own entry.
            return getLoopbackAddress().orElse(null);
        }

        return null;
    }

    /**
     * Returns true when the text of any address on the first loopback interface starts with the
     * given address's text. For example, "0:0:0:0:0:0:0:1%lo" starts with "0:0:0:0:0:0:0:1", so
     * the scoped loopback matches the unscoped one.
     */
    public static boolean isLocalHost(InetAddress aInetAddress) {
        try {
            return getLoopbackAddresses().stream()
                    .anyMatch(inetAddr -> inetAddr.getHostAddress().startsWith(aInetAddress.getHostAddress()));
        } catch (SocketException e) {
            // Wrapped unchecked so the method can be used inside lambdas and callers without a
            // throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Get local hosts subnet mask with ip as map key.
     *
     * @return Map key : ip,value : mask
     * @throws IOException
     */
    public static Map<String, Short> getLocalIpSubmaskMap() throws IOException {
        List<NetworkInterface> nets = Collections.list(NetworkInterface.getNetworkInterfaces());
        Map<String, Short> localIpSubmaskMap = new HashMap<>();
        for (NetworkInterface ni : nets) {
            if (ni.isUp() && !ni.isLoopback() && !ni.isVirtual()) {
                List<InterfaceAddress> interfaceAddresses = ni.getInterfaceAddresses();
                for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                    String ip = interfaceAddress.getAddress().getHostAddress();
                    // only support IPv4
                    if (isIpv4(ip)) {
                        // getNetworkPrefixLength gives the CIDR bit count (for example 24), not a
                        // dotted mask. getBoardcastAddress(String, short) and SubnetUtils both
                        // expect this form.
                        short mask = interfaceAddress.getNetworkPrefixLength();
                        localIpSubmaskMap.put(ip, mask);
                    }
                }
            }
        }

        return localIpSubmaskMap;
    }

    /**
     * Keeps only addresses of the family chosen by java.net.preferIPv6Addresses, with IPv4 as the
     * default when the property is absent or not "true".
     */
    private static final Predicate<InetAddress> PREFER_INET_ADDRESS_FILTER = inetAddr -> {
        boolean preferIpv6 = Boolean.parseBoolean(System.getProperty(PREFER_IPV6_ADDRESSES_PROP, "false"));
        if (preferIpv6) {
            return inetAddr instanceof Inet6Address;
        } else {
            return inetAddr instanceof Inet4Address;
        }
    };

    /**
     * Prefers a loopback address of the family chosen by PREFER_INET_ADDRESS_FILTER and falls back
     * to any loopback address. It is empty when no loopback interface exists.
     */
    public static Optional<InetAddress> getLoopbackAddress() {
        try {
            List<InetAddress> loopbackAddresses = getLoopbackAddresses();
            final Optional<InetAddress> ipv6inetAddrOpt = loopbackAddresses.stream()
                    .filter(PREFER_INET_ADDRESS_FILTER)
                    .findAny();
            if (ipv6inetAddrOpt.isPresent()) {
                return ipv6inetAddrOpt;
            }
            // Reached when the loopback interface has no address of the preferred family, for
            // example an IPv4-only loopback with the IPv6 property set.
            return loopbackAddresses.stream().findAny();
        } catch (SocketException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Collects the addresses of the first interface flagged as loopback and stops there. Returns
     * an empty list if there is none.
     */
    private static List<InetAddress> getLoopbackAddresses() throws SocketException {
        List<InetAddress> loopbackAddresses = new ArrayList<>();
        final Enumeration<NetworkInterface> ifaceEnums = NetworkInterface.getNetworkInterfaces();
        while (ifaceEnums.hasMoreElements()) {
            final NetworkInterface ni = ifaceEnums.nextElement();
            if (ni.isLoopback()) {
                loopbackAddresses = ni.getInterfaceAddresses().stream()
                        .map(InterfaceAddress::getAddress)
                        .collect(Collectors.toList());
                break;
            }
        }
        return loopbackAddresses;
    }

    /**
     * Group 1 holds the hex-and-colon address and group 2 the optional "%scope" suffix.
     */
    private static final Pattern ADDRESS_WITH_SCOPE_PATTERN = Pattern.compile("^([0-9a-fA-F:]+)(%.*)?$");
    /**
     * SYS, CLASS and NET are joined with an adapter name into /sys/class/net/<name> in
     * isPhysicalNetworkAdapter.
     */
    private static final String SYS = "/sys";
    private static final String CLASS = "class";
    private static final String NET = "net";

    public static Optional<String> getLoopbackAddressNoScopeStr() {
        final Optional<InetAddress> opt = getLoopbackAddress();
        return opt.map(InetAddress::getHostAddress)
                .map(addrStr -> {
                    if (isIpv4(addrStr)) {
                        return addrStr;
                    }

                    Matcher m = ADDRESS_WITH_SCOPE_PATTERN.matcher(addrStr);
                    // matches() must run before group(1) can be read. An address that does not fit
                    // the pattern makes group throw IllegalStateException.
                    m.matches();
                    return m.group(1);
                });
    }

    /**
     * Same as getLoopbackAddressNoScopeStr but wraps IPv6 in brackets for use in URLs, for example
     * "[0:0:0:0:0:0:0:1]".
     */
    public static Optional<String> getLoopbackAddressNoScopeLiteral() {
        return getLoopbackAddressNoScopeStr()
                .map(NetUtils::escapeIpv6Address);
    }

    /**
     * IPv4 pattern checking.
     *
     * @param aIpAddress String of IP Address
     * @return True if the given parameter is a IPv4 address
     */
    public static boolean isIpv4(String aIpAddress) {
        return aIpAddress.matches(IPV4_PATTERN);
    }

    /**
     * Checking IPv6 with regular expression.
     */
    public static boolean isIpv6WithRegex(String aIpAddress) {
        // Purely textual check with no DNS lookup. Strings with a scope or an embedded dotted IPv4
        // part are rejected.
        return aIpAddress.matches(IPV6_STD_PATTERN) || aIpAddress.matches(IPV6_HEX_PATTERN);
    }

    public static boolean isIpAddress(String aIpAddress) {
        return isIpv4(aIpAddress) || isIpv6WithRegex(aIpAddress);
    }

    /**
     * Returns IP literals and the empty string unchanged and resolves anything else through DNS.
     * If resolution fails, the original host string is returned after a debug log, so callers
     * cannot tell an unresolved name from a success by the return type.
     */
    public static String getRealIPAddress(String host) {
        if (NetUtils.isIpAddress(host) || host.isEmpty()) {
            return host;
        }

        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            LOGGER.debug(e.getMessage());
            return host;
        }
    }

    /**
     * URL pattern checking.
     */
    public static boolean isURL(String aURL) {
        try {
            // The URL constructor only checks the syntax and that the protocol has a handler. It
            // opens no connection.
            new URL(aURL);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * IPv6 checking.
     */
    public static boolean isIpv6(String aIpv6Address) {
        InetAddress address = null;
        try {
            // InetAddress.getByName resolves host names too, so a name whose lookup returns an
            // IPv6 address also yields true.
            address = InetAddress.getByName(aIpv6Address);
            if (!(address instanceof Inet6Address)) {
                return false;
            } else {
                return true;
            }
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * IPv6 address with scope checking.
     */
    public static boolean isIpv6WithoutScope(String aIpv6Address) {
        InetAddress address = null;
        try {
            // Any '%' rejects the input before parsing, so "fe80::1%eth0" is false even though it
            // is a valid scoped IPv6 address.
            if (aIpv6Address.lastIndexOf("%") != -1) {
                return false;
            } else {
                // Guava's InetAddresses.forString parses literals only, with no DNS lookup.
                // Invalid text throws IllegalArgumentException, which the catch below turns into
                // false.
                address = InetAddresses.forString(aIpv6Address);
                if (!(address instanceof Inet6Address)) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static String getValidLocalHostIp(String aTargetIp) {
        try {
            Map<String, Short> localIpSubmaskMap = getLocalIpSubmaskMap();
            Map<String, String> iPbroadcastMap = new HashMap<>();

            for (Map.Entry<String, Short> ipSubMaskEntry : localIpSubmaskMap.entrySet()) {
                String localIp = ipSubMaskEntry.getKey();
                short mask = ipSubMaskEntry.getValue();
                String localBoradcast = iPbroadcastMap.get(localIp);
                if (null == localBoradcast) {
                    localBoradcast = getBoardcastAddress(localIp, mask);
                    iPbroadcastMap.put(localIp, localBoradcast);
                }

                // The target is evaluated with the local interface's mask, so the target's own
                // mask is never consulted.
                String targetBroadcast = getBoardcastAddress(aTargetIp, mask);
                if (localBoradcast.equals(targetBroadcast)) {
                    return localIp;
                }
            }
        } catch (IOException e) {
            // IO failures while listing interfaces are rethrown unchecked with only the message
            // kept.
            throw new RuntimeException("Get local host ip failed cause by " + e.getMessage());
        }
        // Reached when no local IPv4 shares the target's broadcast address, including when the
        // host has no qualifying interfaces.
        throw new RuntimeException("Can't get valid local host ip with " + aTargetIp);
    }

    /**
     * Downloads a Java properties file from the URL, decoded as UTF-8, and returns one key's
     * value, or null if the key is absent.
     */
    public static String getRemotePropertyValue(String aWebFileName, String aKey) throws IOException {
        URL u = new URL(aWebFileName);
        URLConnection conn = u.openConnection();
        conn.setConnectTimeout(DEFAULT_TIMEOUT_SECOND * 1000);
        // A read timeout of 0 means reads wait indefinitely. Only the connect phase is bounded by
        // DEFAULT_TIMEOUT_SECOND.
        conn.setReadTimeout(0);
        conn.connect();
        BufferedReader br = null;
        Properties p = null;
        try {
            br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            p = new Properties();
            p.load(br);
        } finally {
            if (br != null) {
                br.close();
            }
        }
        return p.getProperty(aKey);
    }

    /**
     * Retrieve local network IP address.
     *
     * @return IP address
     * @throws IOException
     */
    public static String getLocalNetworkIp() throws IOException {
        // Picks one IP from the physical up adapters, or the fallback address from
        // retrieveNetworkIpsFrom. It returns an empty string only when that list is empty.
        List<String> ips = getPhysicalNetworkIps();
        if (ips.isEmpty()) {
            return "";
        }

        // With several candidates, the first IPv4 that is not 169.254.x.y wins. A colon marks
        // IPv6. If none qualifies, the first entry is used, which by fetchIps ordering is an IPv4
        // when the first adapter has one.
        if (ips.size() > 1) {
            // return non link-local IPv4 firstly
            for (String ip : ips) {
                if (!isLinkLocalAddress(ip) && !ip.contains(":")) {
                    return ip;
                }
            }
        }
        return ips.get(0);
    }

    public static boolean isLinkLocalAddress(String ip) {
        return LINK_LOCAL_ADDRESS_PATTERN.matcher(ip).matches();
    }

    /**
     * Orders one adapter's addresses as all IPv4, then non-link-local IPv6, then link-local IPv6.
     * Scopes are kept in the IPv6 text.
     */
    private static List<String> fetchIps(NetworkAdapter networkAdapter) {
        final List<String> ipv4s = networkAdapter.getIpv4Addresses().stream()
                .map(InetAddress::getHostAddress)
                .toList();

        final List<String> ips = new ArrayList<>(ipv4s);
        // groupingBy splits IPv6 addresses by isLinkLocalAddress (fe80::/10). A group with no
        // members is absent from the map, hence the getOrDefault calls.
        final Map<Boolean, List<InetAddress>> classifyIpv6InetAddress = networkAdapter.getIpv6Addresses().stream()
                .collect(Collectors.groupingBy((InetAddress::isLinkLocalAddress)));

        final List<String> nonLinkLocalIpv6s = classifyIpv6InetAddress.getOrDefault(false, Collections.emptyList())
                .stream()
                .map(InetAddress::getHostAddress)
                .toList();
        ips.addAll(nonLinkLocalIpv6s);

        final List<String> linkLocalIpv6 = classifyIpv6InetAddress.getOrDefault(true, Collections.emptyList()).stream()
                .map(InetAddress::getHostAddress)
                .toList();
        ips.addAll(linkLocalIpv6);
        return ips;
    }

    public static List<String> getAllNetworkIps() throws IOException {
        List<NetworkAdapter> networkAdapters = getAllNetworkAdapters();
        return retrieveNetworkIpsFrom(networkAdapters);
    }

    public static List<String> getPhysicalNetworkIps() throws IOException {
        List<NetworkAdapter> physicalNetworkAdapters = getPhysicalUpNetworkAdapters();
        return retrieveNetworkIpsFrom(physicalNetworkAdapters);
    }

    /**
     * Concatenates fetchIps output per adapter in adapter order. With no adapters or no addresses
     * it falls back to a single-element list.
     */
    private static List<String> retrieveNetworkIpsFrom(List<NetworkAdapter> networkAdapters) {
        List<String> ips = new ArrayList<>();
        for (NetworkAdapter networkAdapter : networkAdapters) {
            ips.addAll(fetchIps(networkAdapter));
        }

        if (!ips.isEmpty()) {
            return ips;
        }

        try {
            // Fallback chain: the host's own resolved address, then the scope-free loopback
            // address, then LOCAL_IP. The list is therefore never empty.
            return Arrays.asList(InetAddress.getLocalHost().getHostAddress());
        } catch (UnknownHostException e) {
            return Arrays.asList(getLoopbackAddressNoScopeStr().orElseGet(() -> LOCAL_IP));
        }
    }

    /**
     * Like retrieveNetworkIpsFrom for one adapter, but link-local addresses are excluded
     * everywhere, including the fallbacks. The result can therefore be empty.
     */
    public static List<String> retrieveNetworkIpsWithoutLinkLocalFrom(NetworkAdapter networkAdapter) {
        final List<String> ips = fetchIpsWithoutLinkLocal(networkAdapter);
        if (!ips.isEmpty()) {
            return ips;
        }

        try {
            final InetAddress host = InetAddress.getLocalHost();
            // A link-local local-host address ends the search with an empty list; the loopback
            // fallback is only tried when the lookup throws.
            if (!host.isLinkLocalAddress()) {
                return List.of(host.getHostAddress());
            }
        } catch (UnknownHostException e) {
            final String lookupAddress = getLoopbackAddressNoScopeStr().orElseGet(() -> LOCAL_IP);
            if (!isLinkLocalAddress(lookupAddress)) {
                return List.of(lookupAddress);
            }
        }
        return List.of();
    }

    /**
     * Copies name, display name and MAC, then sorts each address into the IPv4 or IPv6 list by its
     * runtime class. getHardwareAddress may throw SocketException, hence IOException.
     */
    private static NetworkAdapter convert(NetworkInterface ni) throws IOException {
        NetworkAdapter networkAdapter = new NetworkAdapter();
        networkAdapter.setDisplayName(ni.getDisplayName());
        networkAdapter.setMac(ni.getHardwareAddress());
        networkAdapter.setName(ni.getName());
        Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();

        while (inetAddresses.hasMoreElements()) {
            InetAddress inetAddress = inetAddresses.nextElement();
            if (inetAddress instanceof Inet4Address) {
                networkAdapter.addIpv4Address(inetAddress);
            } else if (inetAddress instanceof Inet6Address) {
                networkAdapter.addIpv6Address(inetAddress);
            } else {
                LOGGER.warn("Unexpected inetaddress type: {}", inetAddress.getClass().getName());
            }
        }

        return networkAdapter;
    }

    /**
     * Relative symlink target prefix "../../devices/virtual" built with the platform separator.
     * Symlinks under /sys/class/net that point into it belong to software-only devices.
     */
    private static final String VIRTUAL_NET_DEV_LINK_PREFIX = Paths.get("..", "..", "devices", "virtual").toString();
    /**
     * Holds the ':' that separates host and port in escapeIpv6Url.
     */
    private static final String SEMICOLON = ":";

    private static void dumpNetDeviceTraceInfo(Path netDevicePath) throws IOException {
        // Checked first so the filesystem calls below only run when trace logging is on.
        if (!LOGGER.isTraceEnabled()) {
            return;
        }

        String linkPath = Files.isSymbolicLink(netDevicePath) ? Files.readSymbolicLink(netDevicePath).toString() : null;
        LOGGER.trace("NetDevice: {}, exist: {}, link: {}",
                netDevicePath,
                Files.exists(netDevicePath),
                linkPath);
    }

    /**
     * Treats an adapter as physical when /sys/class/net/<name> is a symlink whose target does not
     * start with VIRTUAL_NET_DEV_LINK_PREFIX. For example, a link to
     * "../../devices/pci0000:00/..." counts, while one to "../../devices/virtual/net/lo" does not.
     * A missing path or a non-link entry counts as non-physical.
     */
    private static boolean isPhysicalNetworkAdapter(NetworkAdapter networkAdapter) throws IOException {
        final Optional<String> adapterName = networkAdapter.getName();

        // ignore network adapter without name. Linux requires network adapter name to check files.
        if (!adapterName.isPresent()) {
            return false;
        }

        final Path netDevicePath = Paths.get(SYS, CLASS, NET, adapterName.get());
        dumpNetDeviceTraceInfo(netDevicePath);
        if (Files.exists(netDevicePath) && Files.isSymbolicLink(netDevicePath)) {
            Path netDeviceLinkPath = Files.readSymbolicLink(netDevicePath);
            return !netDeviceLinkPath.toString().startsWith(VIRTUAL_NET_DEV_LINK_PREFIX);
        }
        return false;
    }

    private static List<NetworkAdapter> getPhysicalNetworkAdaptersOnLinux(List<NetworkAdapter> networkAdapters) throws
            IOException {
        List<NetworkAdapter> phyNetworkAdapters = new ArrayList<>();

        for (NetworkAdapter networkAdapter : networkAdapters) {
            if (isPhysicalNetworkAdapter(networkAdapter)) {
                phyNetworkAdapters.add(networkAdapter);
            }
        }
        return phyNetworkAdapters;
    }

    private static List<NetworkAdapter> getPhysicalNetworkAdaptersOnWindows(List<NetworkAdapter> networkAdapters) throws
            IOException {
        // Keeps adapters whose MAC is present and does not start with a listed prefix. Adapters
        // without a hardware address are dropped.
        List<NetworkAdapter> phyNetworkAdapters = new ArrayList<>();
        for (NetworkAdapter networkAdapter : networkAdapters) {
            final Optional<byte[]> macOpt = networkAdapter.getMac();

            if (macOpt.isPresent() && !isVirtualVM(macOpt.get())) {
                phyNetworkAdapters.add(networkAdapter);
            }
        }
        return phyNetworkAdapters;
    }

    private static void dumpNetworkInterfaceTraceInfo(NetworkInterface ni) throws IOException {
        if (!LOGGER.isTraceEnabled()) {
            return;
        }

        // Hardware address may be null for interfaces without one, so an empty string is logged
        // instead.
        String mac = (ni.getHardwareAddress() == null) ? "" : ByteUtil.getHexStr(ni.getHardwareAddress());
        LOGGER.trace("NetworkInterface name: {}, displayName: {}, mac: {}, up: {}, virtual: {}, loopback: {}",
                ni.getName(),
                ni.getDisplayName(),
                mac,
                ni.isUp(),
                ni.isVirtual(),
                ni.isLoopback());
    }

    /**
     * Converts every interface that is up, not a subinterface (isVirtual) and not loopback. Order
     * follows NetworkInterface enumeration.
     */
    public static List<NetworkAdapter> getAllNetworkAdapters() throws IOException {
        // getting connected network interfaces
        Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
        List<NetworkAdapter> networkAdapters = new ArrayList<>();

        while (netInterfaces.hasMoreElements()) {
            NetworkInterface ni = netInterfaces.nextElement();

            // Logged before filtering so skipped interfaces also appear in trace output.
            dumpNetworkInterfaceTraceInfo(ni);

            if (!ni.isUp() || ni.isVirtual() || ni.isLoopback()) {
                continue;
            }

            NetworkAdapter networkAdapter = convert(ni);
            networkAdapters.add(networkAdapter);
        }

        return networkAdapters;
    }

    public static List<NetworkAdapter> getPhysicalUpNetworkAdapters() throws IOException {
        List<NetworkAdapter> networkAdapters = getAllNetworkAdapters();
        // Every non-Windows platform uses the /sys/class/net check, which yields an empty list
        // where that directory does not exist.
        if (!PlatformUtil.isWindows()) {
            networkAdapters = getPhysicalNetworkAdaptersOnLinux(networkAdapters);
        }
        else {
            networkAdapters = getPhysicalNetworkAdaptersOnWindows(networkAdapters);
        }

        return networkAdapters;
    }

    /**
     * Asks PowerShell for up adapters with HardwareInterface true and prints one "alias | family:
     * address" line per IPv4 or IPv6 address. The output is parsed by
     * convertNetAdapterFromWindowsRawData. Adapters built this way carry no MAC.
     */
    public static List<NetworkAdapter> getWindowsPhysicalUpNetworkAdapters() throws UnknownHostException {
        IPluginState result = PluginInvocater.execute(
                "powershell.exe -Command \""
                        + "\n"
                        + "$allIps = Get-NetIPAddress | Where-Object { $_.AddressFamily -in ('IPv4','IPv6') }\n"
                        + "$upAdapters = Get-NetAdapter | Where-Object { $_.Status -eq 'Up' -and $_.HardwareInterface -eq $true }\n"
                        + "\n"
                        + "foreach ($adapter in $upAdapters) {\n"
                        + "  $alias = $adapter.Name\n"
                        + "  $allIps | Where-Object { $_.InterfaceAlias -eq $alias } |\n"
                        + "    ForEach-Object {\n"
                        + "      '{0} | {1}: {2}' -f $_.InterfaceAlias, $_.AddressFamily, $_.IPAddress\n"
                        + "    }\n"
                        + "}"
                        + '"'
                        + "\n"
        );
        // A non-OK exit code aborts with the captured output as the message rather than parsing
        // partial output.
        if(result.getExitCode() != ExitCodeEnum.OK) {
            throw new RuntimeException("Failed to get network adapters: " + result.getSummary());
        }

        return convertNetAdapterFromWindowsRawData(result.getSummary());
    }

    /**
     * Groups parsed lines by interface alias into one NetworkAdapter each. Blank and non-matching
     * lines are skipped. HashMap values give an unspecified adapter order.
     */
    private static List<NetworkAdapter> convertNetAdapterFromWindowsRawData(String networkRawData) throws UnknownHostException {
        Map<String, NetworkAdapter> adapterMap = new HashMap<>();

        for (String rawLine : LINE_SEPARATOR_PATTERN.split(networkRawData)) {
            final String line = rawLine.trim();
            if (line.isEmpty()) {
                continue;
            }

            Matcher matcher = NETWORK_DATA_PATTERN.matcher(line);
            if (matcher.matches()) {
                String iface = matcher.group(1).trim();
                String ipStr = matcher.group(3).trim();
                // strip the scope id
                int i = ipStr.indexOf('%');
                if (i >= 0) {
                    ipStr = ipStr.substring(0, i);
                }

                NetworkAdapter adapter = adapterMap.computeIfAbsent(iface, k -> {
                    NetworkAdapter networkAdapter = new NetworkAdapter();
                    networkAdapter.setDisplayName(k);
                    networkAdapter.setName(k);
                    return networkAdapter;
                });

                String type = matcher.group(2).trim();
                // ipStr is already a numeric literal from the pattern's character class, so
                // getByName parses it without a DNS lookup.
                InetAddress ip = InetAddress.getByName(ipStr);

                // Only "IPv4" selects the IPv4 list. The pattern allows only IPv4 or IPv6, so
                // everything else is IPv6.
                if ("IPv4".equalsIgnoreCase(type)) {
                    adapter.addIpv4Address(ip);
                }
                else {
                    adapter.addIpv6Address(ip);
                }
            }
        }

        return adapterMap.values().stream().toList();
    }

    /**
     * Retrieve the MAC address with the given IP.
     *
     * @param aIpAddress IP address
     * @return MAC address, like this: 00-11-22-33-44-55
     * @throws IOException
     */
    public static String getMacAddressByIp(String aIpAddress) throws IOException {
        // Finds the interface that owns the exact address text and formats its MAC as
        // dash-separated hex, each byte through Converter.byteToHex. An empty string means no
        // match or an interface without a hardware address.
        Enumeration<NetworkInterface> netInterfaces = null;
        netInterfaces = NetworkInterface.getNetworkInterfaces();

        boolean isFound = false;
        StringBuilder macAddress = new StringBuilder();
        byte[] mac = null;
        while (netInterfaces.hasMoreElements() && !isFound) {
            NetworkInterface ni = netInterfaces.nextElement();
            Enumeration<InetAddress> address = ni.getInetAddresses();
            while (address.hasMoreElements() && !isFound) {
                InetAddress addr = address.nextElement();
                // Comparison is by exact getHostAddress text, so a scoped IPv6 address must
                // include its "%scope" to match.
                if (aIpAddress.equals(addr.getHostAddress())) {
                    mac = ni.getHardwareAddress();
                    if (null != mac && mac.length != 0) {
                        // Appends all bytes but the last with a trailing dash and then the last
                        // byte alone, avoiding a dangling separator.
                        for (int i = 0; i < mac.length - 1; i++) {
                            macAddress.append(Converter.byteToHex(mac[i]));
                            macAddress.append("-");
                        }
                        macAddress.append(Converter.byteToHex(mac[mac.length - 1]));

                        isFound = true;
                        break;
                    } else {
                        // The first matching address decides: an owner without a MAC ends the
                        // search with an empty string.
                        return "";
                    }
                }
            }
        }
        return macAddress.toString();
    }

    /**
     * Retrieve InetAddress by IP or Hostname.
     *
     * @param aIpOrHostname IP or Hostname
     * @return InetAddress
     */
    public static InetAddress getInetAddressByIpOrHostname(String aIpOrHostname) {
        InetAddress address = null;
        // Same expression as IPV4_PATTERN, compiled on each call.
        Pattern pattern = Pattern.compile("^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
        Matcher m = pattern.matcher(aIpOrHostname);
        try {
            // Dotted IPv4 input is turned into raw bytes through IPRange.IP and wrapped without a
            // lookup. Anything else goes through getByName, which may query DNS. A failed lookup
            // leaves the result null.
            if (m.find()) {
                address = InetAddress.getByAddress(new IPRange.IP(aIpOrHostname).toByteArray());
            } else {
                address = InetAddress.getByName(aIpOrHostname);
            }
        } catch (UnknownHostException e) {
            // Ignore
        }

        return address;
    }

    /**
     * Retrieve broadcast address of local host.
     *
     * @return local host broadcast address
     * @throws IOException
     */
    public static String getBoardcastAddress() throws IOException {
        // Returns the broadcast of the interface address equal to getLocalNetworkIp. It gives null
        // when none matches or the matching address has no broadcast, as with IPv6.
        String boardcastAddress;
        Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
        while (nets.hasMoreElements()) {
            NetworkInterface ni = nets.nextElement();
            // only check valid physical interface
            if (ni.isUp() && !ni.isLoopback() && !ni.isVirtual()) {
                List<InterfaceAddress> interfaceAddresses = ni.getInterfaceAddresses();
                for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                    // getLocalNetworkIp re-enumerates adapters on every iteration of this loop.
                    if (getLocalNetworkIp().equals(interfaceAddress.getAddress().getHostAddress())) {
                        InetAddress broadcastIP = interfaceAddress.getBroadcast();
                        if (null != broadcastIP) {
                            boardcastAddress = broadcastIP.getHostAddress();
                            return boardcastAddress;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Retrieve broadcast address of target host.
     *
     * @param aHostAddress Target host address
     * @return Broadcast address
     * @throws IOException
     */
    public static String getBoardcastAddress(String aHostAddress) throws IOException {
        // Searches local interfaces for an address sharing ever-shorter prefixes with the target.
        // Only the one whose reported broadcast equals the target's computed broadcast under that
        // interface's mask is accepted.
        String host = aHostAddress;
        // NOTE: All the machine should have the IPv4 address mostly.it found,
        // At present,it is supported for IPv4 address.
        if (!isIpv4(host)) {
            throw new IllegalArgumentException(IPV4_ADDRESS_SUPPORTED_ONLY);
        }

        List<NetworkInterface> nets = Collections.list(NetworkInterface.getNetworkInterfaces());
        String boardcastAddress;
        for (int i = 0; i < 3; i++) {
            host = host.substring(0, host.lastIndexOf("."));
            for (NetworkInterface ni : nets) {
                if (ni.isUp() && !ni.isLoopback() && !ni.isVirtual()) {
                    List<InterfaceAddress> interfaceAddresses = ni.getInterfaceAddresses();
                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        String adapter = interfaceAddress.getAddress().getHostAddress();
                        if (adapter.contains(host + ".")) {
                            InetAddress broadcastIP = interfaceAddress.getBroadcast();
                            short mask = interfaceAddress.getNetworkPrefixLength();
                            if (null != broadcastIP) {
                                String calculateBroadcastIP = getBoardcastAddress(aHostAddress, mask);
                                if (calculateBroadcastIP.equals(broadcastIP.getHostAddress())) {
                                    boardcastAddress = broadcastIP.getHostAddress();
                                    return boardcastAddress;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown after all three prefix lengths fail on every interface.
        throw new RuntimeException(
                "Target host and server must in the same subnet and have same subnet " + "mask.");
    }

    /**
     * Retrieve broadcast address.
     *
     * @param aHostAddress host address
     * @param aSubMask     sub mask
     * @return broadcast address
     * @throws IOException
     */
    public static String getBoardcastAddress(String aHostAddress, short aSubMask) throws IOException {

        // Host part bits of the mask; a shift by 32 would wrap around to all bits
        int reverseMask = aSubMask >= 32 ? 0 : -1 >>> aSubMask;

        // Expects four dot-separated decimal parts. Fewer parts raise
        // ArrayIndexOutOfBoundsException and non-digits raise NumberFormatException.
        String[] ip = aHostAddress.split("\\.");
        int first = Integer.parseInt(ip[0]);
        int second = Integer.parseInt(ip[1]);
        int third = Integer.parseInt(ip[2]);
        int last = Integer.parseInt(ip[3]);

        int f = reverseMask >>> 24 | first;
        int s = (reverseMask >> 16) & 0xFF | second;
        int t = (reverseMask >> 8) & 0xFF | third;
        int l = reverseMask & 0xFF | last;

        StringBuffer sb = new StringBuffer();
        sb.append(f).append(".").append(s).append(".").append(t).append(".").append(l);

        return sb.toString();
    }

    /**
     * Retrieve local network IP with same subnet mask.
     *
     * @param aHostName host name
     * @return IPs
     * @throws IOException
     */
    public static List<String> getLocalNetworkIpsWithSameSubnetMask(String aHostName) throws IOException {
        List<String> ips = new ArrayList<>();

        // An unresolvable name gives an empty list rather than an error.
        InetAddress address = getInetAddressByIpOrHostname(aHostName);
        if (null == address) {
            return ips;
        }
        Map<String, Short> map = getLocalIpSubmaskMap();
        final Iterator<Map.Entry<String, Short>> iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Short> entry = iterator.next();

            SubnetUtils subnetUtils = new SubnetUtils(entry.getKey() + "/" + String.valueOf(entry.getValue()));
            String c1 = subnetUtils.getInfo().getNetworkAddress();

            subnetUtils = new SubnetUtils(address.getHostAddress() + "/" + String.valueOf(entry.getValue()));
            String c2 = subnetUtils.getInfo().getNetworkAddress();

            if (c1.equals(c2)) {
                ips.add(entry.getKey());
            }
        }

        return ips;
    }

    /**
     * Formats the MAC as uppercase dash-separated hex, for example "08-00-27-AB-CD-EF" (%02X
     * prints bytes unsigned). It returns true when the first three bytes equal any listed prefix.
     */
    private static boolean isVirtualVM(byte[] mac) throws SocketException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
        }

        List<String> macList = Arrays
                .asList("00-50-56", "00-0C-29", "00-05-69", "00-03-FF", "00-1C-42", "00-0F-4B", "00-16-3E", "08-00-27");

        for (String macPrefix : macList) {
            if (sb.toString().startsWith(macPrefix)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Test network connection.
     *
     * @param aHsot    target host address/name
     * @param aPort    port
     * @param aTimeout time out
     * @throws IOException
     */
    public static void testConnection(String aHsot, int aPort, int aTimeout) throws IOException {
        // An unresolvable host is not rejected here; connect then throws UnknownHostException.
        SocketAddress sa = new InetSocketAddress(aHsot, aPort);
        try (Socket s = new Socket()) {
            // Timeout is in milliseconds, and 0 waits indefinitely. Success means a TCP handshake
            // completed. The socket is closed immediately by try-with-resources.
            s.connect(sa, aTimeout);
        }
    }

    /**
     * Linear scan comparing each interface address with equals. Null when nothing matches.
     */
    private static NetworkInterface foundNetworkInterfaceWithTraversal(InetAddress name) throws IOException {
        Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();

        while (nis.hasMoreElements()) {
            NetworkInterface ni = nis.nextElement();

            for (Enumeration<InetAddress> ias = ni.getInetAddresses(); ias.hasMoreElements(); ) {
                InetAddress ia = ias.nextElement();
                if (name.equals(ia)) {
                    return ni;
                }
            }
        }
        return null;
    }

    /**
     * Get the NetworkInterface from given IP address
     *
     * @param ia internet address
     * @return the NetworkInterface, or empty if none is found
     * @throws IOException
     */
    public static Optional<NetworkInterface> getNetworkInterface(InetAddress ia) throws IOException {
        // The direct lookup is tried first. The full scan runs only when it returns null.
        NetworkInterface foundInterface = NetworkInterface.getByInetAddress(ia);
        if (foundInterface != null) {
            return Optional.of(foundInterface);
        }

        foundInterface = foundNetworkInterfaceWithTraversal(ia);
        if (foundInterface != null) {
            return Optional.of(foundInterface);
        }

        return Optional.empty();
    }

    public static Optional<NetworkInterface> getNetworkInterfaceWithName(String name) throws IOException {
        // The name may be a literal or a host name resolved through DNS, and it throws
        // UnknownHostException when resolution fails.
        InetAddress ia = InetAddress.getByName(name);
        return getNetworkInterface(ia);
    }

    /**
     * Escape the scope string.
     */
    public static String escapeScope(String address) {
        // Removes everything from the first '%' to the end, for example "fe80::1%eth0" ->
        // "fe80::1". Strings without '%' are unchanged.
        return address.replaceAll("%.*", "");
    }

    /**
     * Strips any scope, then brackets IPv6 literals, for example "fe80::1%eth0" -> "[fe80::1]".
     * IPv4 addresses and host names pass through with only the scope removal.
     */
    public static String escapeIpv6Address(String address) {
        address = escapeScope(address);
        if (isIpv6WithoutScope(address)) {
            return StringUtil.apendStrings("[", address, "]");
        }
        return address;
    }

    /**
     * Escape the IPV6 URL or full host address.
     */
    public static String escapeIpv6Url(String protocolPrefix, String url) {
        // URLs with another prefix, and those without any colon after the prefix, are returned as
        // given.
        if (!url.startsWith(protocolPrefix)) {
            return url;
        }

        // replaceFirst treats protocolPrefix as a regular expression, so characters such as '.' or
        // '+' in it act as regex syntax.
        final String hostAndPort = url.replaceFirst(protocolPrefix, "");
        int semicolonIdx = hostAndPort.lastIndexOf(SEMICOLON);
        if (semicolonIdx == -1) {
            return url;
        }

        final String ip = hostAndPort.substring(0, semicolonIdx);
        final String port = hostAndPort.substring(semicolonIdx);
        return StringUtil.apendStrings(protocolPrefix, escapeIpv6Address(ip), port);
    }

    public static boolean isMacAddress(String mac) {
        return mac.matches(MAC_ADDRESS_PATTERN);
    }


    public static boolean isDomainName(String domainName) {
        return domainName.matches(DOMAINNAME_PATTERN);
    }

    /**
     * Find the local IP address which can connectivity with target host IP.
     */
    public static String findLocalConnectableIp(String targetHostIp) {
        // TCP connect to port 80 with no timeout argument, so it waits as long as the operating
        // system allows. Once connected, the local address the OS routed through is reported.
        try (final Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(targetHostIp, 80));
            return socket.getLocalAddress().getHostAddress();
        } catch (IOException e) {
            // Any failure, including an unresolvable target or refused connection, becomes the
            // same unchecked error and the cause is dropped.
            throw new UnhandledException("No any IP address has connectivity.");
        }
    }

    public static List<String> fetchIpsWithoutLinkLocal(NetworkAdapter networkAdapter) {
        final List<String> ips = new ArrayList<>();
        final List<String> ipv4s = networkAdapter.getIpv4Addresses().stream()
                .filter(ipv4 -> !ipv4.isLinkLocalAddress())
                .map(InetAddress::getHostAddress)
                .toList();
        ips.addAll(ipv4s);

        final List<String> nonLinkLocalIpv6s = networkAdapter.getIpv6Addresses().stream()
                .filter(ip -> !ip.isLinkLocalAddress())
                .map(InetAddress::getHostAddress)
                .map(NetUtils::escapeScope)
                .toList();
        ips.addAll(nonLinkLocalIpv6s);

        return ips;
    }
}
