package com.velvera.ssm.bmc.cmm;

/**
 * CMM info.
 *
 * @param master CMM master node info
 * @param slave CMM slave node info
 */
public record CmmInfo(Node master, Node slave) {}
