package com.velvera.ssm.bmc.cmm;

/**
 * CMM node info.
 *
 * @param isMaster whether this node is master
 * @param location this node location
 * @param address this node IP address
 * @param mac MAC address
 * @param status the node status
 * @param fwVersion Firmware version
 */
public record Node(boolean isMaster, String location, String address,
                   String mac, CmmStatus status, String fwVersion) {}
