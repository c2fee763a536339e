package com.velvera.ssm.bmc.license;

import java.io.Serializable;

/**
 * Interface for generic BMC license key.
 */
public interface BmcKeyInfo extends Serializable {

    /**
     * Gets the MAC address string.
     *
     * @return MAC address string.
     */
    String getMac();

    /**
     * Sets MAC address.
     *
     * @param mac MAC address string.
     * @return the {@link BmcKeyInfo} object
     */
    BmcKeyInfo setMac(String mac);


    /**
     * Gets the IP address.
     *
     * @return IP address string.
     */
    String getIp();

    /**
     * Sets IP address.
     *
     * @param ip IP address.
     * @return the {@link BmcKeyInfo} object
     */
    BmcKeyInfo setIp(String ip);

}
