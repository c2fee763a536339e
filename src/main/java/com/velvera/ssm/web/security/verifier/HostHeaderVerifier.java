package com.velvera.ssm.web.security.verifier;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.velvera.ssm.common.net.NetUtility;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostHeaderVerifier {
    private static final Logger LOGGER = LoggerFactory.getLogger(HostHeaderVerifier.class);
    private static final String LOCALHOST = "localhost";
    private static final String LOCAL_ADDR = "127.0.0.1";
    private static HostHeaderVerifier verifier;
    private static NetUtility netUtility;
    /**
     * Keys are whole header values, including any port; only their presence matters, and the
     * stored value is an empty string.
     */
    private Cache<String, String> validHosts = CacheBuilder.newBuilder().expireAfterAccess(1, TimeUnit.MINUTES).build();

    private HostHeaderVerifier(){}

    /**
     * Refreshes the shared NetUtility on every call, then returns the single instance, creating it
     * on first use.
     */
    public static HostHeaderVerifier getInstance(){
        netUtility = NetUtility.get();
        if(verifier != null){
            return  verifier;
        }
        verifier = new HostHeaderVerifier();
        return verifier;
    }

    public boolean isValidHostHeader(String hostHeader) throws IOException {
        // Evicts expired entries first, so a host idle for over a minute is resolved again rather
        // than served from the cache.
        validHosts.cleanUp();
        String cacheHost = validHosts.getIfPresent(hostHeader);
        if (cacheHost != null) {
            return true;
        }
        String hostPart = hostHeader.split(":")[0];
        List<String> ips = netUtility.getAllNetworkIps();
        boolean isValidIp = ips.stream().anyMatch(ip -> isHostMatch(hostPart, ip))
                            || LOCAL_ADDR.equals(hostPart) || LOCALHOST.equalsIgnoreCase(hostPart);
        if (isValidIp) {
            validHosts.put(hostHeader, "");
            return isValidIp;
        }
        return false;
    }
    private static boolean isHostMatch(String hostHeader, String allowedHost) {
        try {
            // 解析 Host 為 IP 地址
            InetAddress hostHeaderAddress = InetAddress.getByName(hostHeader);
            InetAddress allowedHostAddress = InetAddress.getByName(allowedHost);
            // 比較真實 IP 是否匹配
            return hostHeaderAddress.equals(allowedHostAddress);
        } catch (UnknownHostException e) {
            // A name that cannot be resolved counts as no match.
            LOGGER.debug("", e);
        }
        return false;
    }

    /**
     * Empties the cache so every header is verified afresh on its next use.
     */
    public void clearValidHosts() {
        validHosts.invalidateAll();
    }
}
