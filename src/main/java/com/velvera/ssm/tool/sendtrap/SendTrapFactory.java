package com.velvera.ssm.tool.sendtrap;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * Create different version of trap message to ip.
 */
public class SendTrapFactory {
    /**
     * Bracketed IPv6 with a port, e.g. "[fe80::1]:162" gives group 1 "fe80::1" and group 2 "162".
     */
    private static final Pattern IPV6_PORT_PATTERN = Pattern.compile("^\\[(.+)\\]:([0-9]+)$");

    /**
     * Dotted names of letters, digits and inner hyphens, optionally followed by a port, e.g.
     * "trap-host:162" or "trap-host/162". A dotted IPv4 address also matches this pattern.
     */
    private static final Pattern HOST_PORT_PATTERN = Pattern.compile("^((([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9]))((:|/)([0-9]+))?$");

    /*
     * Snmpv1
     * aReceivers - Defines receiver addresses separated by comma.<br>
     * Example: udp:192.168.1.10/162,tcp:192.168.1.11/163,udp:192.168.1.12/162<br>
     * aOID - Enterprise OID<br>
     * aMessage - Message to receivers.<br>
     */
    public static void sendV1TrapMessage(final String aReceivers, final String aOID, final String aMessage) throws IOException {
        ISnmpTrap sendTrap = new Snmp4jV1Trap();
        sendTrap.sendMessage(getFullReceiverString(aReceivers), aOID, aMessage);
        System.out.println("Send trap v1 successfully !");
    }

    /*
     * Snmpv2
     * aReceivers - Defines receiver addresses separated by comma.<br>
     * Example: udp:192.168.1.10/162,tcp:192.168.1.11/163,udp:192.168.1.12/162<br>
     * aOID - Enterprise OID<br>
     * aMessage - Message to receivers.<br>
     */
    public static void sendV2TrapMessage(final String aReceivers, final String aOID, final String aMessage) throws IOException {
        ISnmpTrap sendTrap = new Snmp4jV2Trap();
        sendTrap.sendMessage(getFullReceiverString(aReceivers), aOID, aMessage);
        System.out.println("Send trap v2 successfully !");
    }

    /*
     * Snmpv1
     * aReceivers - Defines receiver addresses separated by comma.<br>
     * Example: udp:192.168.1.10/162,tcp:192.168.1.11/163,udp:192.168.1.12/162<br>
     * aEnterpriseOID - Enterprise OID<br>
     * aSpecificCode - snmpv1 specific code<br>
     * aMessage - Message to receivers.<br>
     */
    public static void sendV1TrapMessage(final String aReceivers, final String aEnterpriseOID, String aSpecificCode, final String aMessage) throws IOException {
        ISnmpTrap sendTrap = new Snmp4jV1Trap();
        sendTrap.sendMessage(getFullReceiverString(aReceivers), aEnterpriseOID, aSpecificCode, aMessage);
        System.out.println("Send trap v1 successfully !");
    }

    /*
     * Snmpv2
     * aReceivers - defines receiver addresses separated by comma.
     *
     * aEnterpriseOID - Enterprise OID.
     *
     * aSpecificCode - specific trap number.
     *
     * aMessage - message to receivers defined by aReceivers.
     */
    public static void sendV2TrapMessage(final String aReceivers, final String aEnterpriseOID, String aSpecificCode, final String aMessage) throws IOException {
        ISnmpTrap sendTrap = new Snmp4jV2Trap();
        sendTrap.sendMessage(getFullReceiverString(aReceivers), aEnterpriseOID, aSpecificCode, aMessage);
        System.out.println("Send trap v2 successfully !");
    }

    /*
     * Snmp v3 send trap with user
     */
    public static void sendV3TrapMessage(final UsmUser aUser,
                                         final String aReceivers,
                                         final String aEnterpriseOID,
                                         final String aMessage,
                                         final String aTrapEngineID) throws IOException {
        ISnmpTrap sendTrap = new Snmp4jV3Trap(aUser, aTrapEngineID);
        sendTrap.sendMessage(getFullReceiverString(aReceivers), aEnterpriseOID, aMessage);
        System.out.println("Send trap v3 successfully !");
    }

    /**
     * Send SNMPv3 Trap with a specific trap number
     *
     * @param aUser
     * @param aReceivers
     * @param aEnterpriseOID
     * @param aSpecificCode
     * @param aMessage
     * @param aTrapEngineID
     * @throws IOException
     */
    public static void sendV3TrapMessage(final UsmUser aUser,
                                         final String aReceivers,
                                         final String aEnterpriseOID,
                                         final String aSpecificCode,
                                         final String aMessage,
                                         final String aTrapEngineID) throws IOException {
        ISnmpTrap sendTrap = new Snmp4jV3Trap(aUser, aTrapEngineID);
        sendTrap.sendMessage(getFullReceiverString(aReceivers), aEnterpriseOID, aSpecificCode, aMessage);
        System.out.println("Send trap v3 successfully !");
    }

    /*
     * add udp: to the beginning of each receiver address without protocol prefix and / and port at the end
     */
    public static String getFullReceiverString(final String aReceivers) {
        String[] receivers = aReceivers.split("[,]");
        StringBuilder fullReceivers = new StringBuilder();
        for (String receiver : receivers) {
            receiver = receiver.trim();

            if (hasProtocolPrefix(receiver)) {
                fullReceivers.append(receiver.substring(0, 4));
                receiver = receiver.substring(4);
            } else {
                // add default protocol type udp if not exists
                fullReceivers.append("udp");
                fullReceivers.append(":");
            }

            // Order matters: an IPv4 address also matches the host name pattern, so IPv4 is tested
            // first. Anything matching neither is treated as IPv6.
            if (isIpV4(receiver)) {
                fullReceivers.append(getIpV4String(receiver));
            } else if (isHostname(receiver)) {
                fullReceivers.append(getHostString(receiver));
            } else {
                fullReceivers.append(getIpV6String(receiver));
            }
            fullReceivers.append(",");
        }
        return fullReceivers.toString();
    }

    /* check if the receiver contains udp: or tcp: */
    private static boolean hasProtocolPrefix(final String aReceiver) {
        if (-1 == aReceiver.indexOf("udp:") && -1 == aReceiver.indexOf("tcp:")) {
            return false;
        }

        return true;
    }

    /* check if there is a port exists */
    private static boolean hasPort(final String aReceiver, char aCharPort) {
        if (-1 == aReceiver.indexOf(aCharPort)) {
            return false;
        }

        return true;
    }

    /* the port of ipv4 should be separated with / */
    private static String getIpV4String(final String aReceiver) {
        if (hasPort(aReceiver, ':')) {
            return aReceiver.replace(':', '/');
        }

        if (hasPort(aReceiver, '/')) {
            return aReceiver;
        }

        return aReceiver + "/162";
    }

    private static String getHostString(final String aReceiver) {
        if (hasPort(aReceiver, ':')) {
            return aReceiver.replace(':', '/');
        }

        if (hasPort(aReceiver, '/')) {
            return aReceiver;
        }

        return aReceiver + "/162";
    }

    /* the port of ipv6 should be separated with / */
    private static String getIpV6String(final String aReceiver) {
        // An address already containing '/' is kept as is. A bracketed address loses its brackets,
        // and any other address gets "/162" appended, e.g. "fe80::1" becomes "fe80::1/162".
        if (hasPort(aReceiver, '/')) {
            return aReceiver;
        }

        Matcher matcher = IPV6_PORT_PATTERN.matcher(aReceiver);
        if (matcher.matches()) {
            return matcher.group(1) + "/" + matcher.group(2);
        }

        return aReceiver + "/162";
    }

    private static boolean isIpV4(final String aReceiver) {
        String receiver = null;
        // an ipv6 address has at least 2 characters ':'
        if (aReceiver.split(":").length <= 2) {
            receiver = aReceiver;
            if (hasPort(aReceiver, ':')) {
                // The port is stripped before the address itself is validated.
                receiver = aReceiver.substring(0, aReceiver.indexOf(":"));
            }

            if (NetUtils.isIpv4(receiver)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isHostname(final String aReceiver) {
        Matcher matcher = HOST_PORT_PATTERN.matcher(aReceiver);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Create UsmUser
     */
    public static UsmUser createUsmUser(final String username,
                                        final SnmpAuthType authProtocol,
                                        final String authPwd,
                                        final PrivProtocolEnum privProtocol,
                                        final String privPwd) {
        // A null protocol leaves its OID null. A null or empty password stays null rather than
        // becoming an empty octet string.
        OID authOid = null;
        OID privOid = null;
        OctetString decodeAuthPwd = null;
        OctetString decodePrivPwd = null;
        if (authProtocol != null) {
            authOid = authProtocol.getOid();
        }

        if (privProtocol != null) {
            privOid = privProtocol.getOid();
        }

        if (authPwd != null && !authPwd.isEmpty()) {
            // Passwords arrive encoded and are decoded through EncryptorUtil before use.
            decodeAuthPwd = new OctetString(EncryptorUtil.decode(authPwd));
        }

        if (privPwd != null && !privPwd.isEmpty()) {
            decodePrivPwd = new OctetString(EncryptorUtil.decode(privPwd));
        }

        return new UsmUser(new OctetString(username), authOid, decodeAuthPwd, privOid, decodePrivPwd);
    }
}
