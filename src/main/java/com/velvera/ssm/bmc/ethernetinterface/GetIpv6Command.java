/*
 * The command contract for listing the BMC's IPv6 addresses.
 */
package com.velvera.ssm.bmc.ethernetinterface;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.Ipv6Data;

import java.util.List;

/**
 * Gets the IPv6 addresses of the BMC.
 */
public interface GetIpv6Command extends BMCCommand {
    /**
     * Returns a list because a BMC can have several IPv6 addresses.
     */
    List<Ipv6Data> getIpv6s() throws BMCCommandRequestException;
}
