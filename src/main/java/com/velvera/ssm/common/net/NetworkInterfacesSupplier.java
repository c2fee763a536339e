/*
 * Hands out the JDK's stream of this host's network interfaces through an instance method and
 * passes on SocketException when they can't be listed.
 */
package com.velvera.ssm.common.net;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.stream.Stream;

public class NetworkInterfacesSupplier {
    public Stream<NetworkInterface> get() throws SocketException {
        return NetworkInterface.networkInterfaces();
    }
}
