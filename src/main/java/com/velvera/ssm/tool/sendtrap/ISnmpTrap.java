package com.velvera.ssm.tool.sendtrap;

import java.io.IOException;

/**
 * Sends one trap to every receiver of a list such as "udp:192.168.1.10/162,tcp:192.168.1.11/163,".
 */
public interface ISnmpTrap {
    /**
     * Sends a trap without a specific trap number.
     */
    void sendMessage(String aReceivers, String aOID, String aMessage) throws IOException;

    /**
     * Sends a trap with a specific trap number; a null number means none.
     */
    void sendMessage(String aReceivers, String aOID, String aSpecificCode, String aMessage) throws IOException;
}
