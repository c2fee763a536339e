/*
 * Reads the BMC's IPv6 addresses for inventory display and turns any failure into an empty list.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ssm.ipmi.Ipv6Data;
import com.velvera.ssm.ipmi.SsmIPMI;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The BMC's IPv6 addresses for inventory rows, which show none rather than fail.
 */
public final class IPv6DataHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(IPv6DataHelper.class);

    private IPv6DataHelper() {
    }

    /**
     * @return The addresses; empty when they can't be read.
     */
    public static List<Ipv6Data> retieveIPv6Datas(SsmIPMI ssmIpmi) {
        try {
            return ssmIpmi.getIPv6s();
        } catch (Exception e) {
            LOGGER.warn("{}Get IPv6 addresses failed: {}", LoggerUtil.getLogPrefix(ssmIpmi.getBmcInterfaceConfig()),
                    e.getMessage());
            return Collections.emptyList();
        }
    }
}
