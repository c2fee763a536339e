/*
 * The name, MAC and carrier state of one system network interface, with its raw bytes.
 */
package com.velvera.ssm.bmc.diag;

/**
 * A network interface of the system and its link state.
 */
public interface ISystemEthInfo {
    String getName();

    String getMac();

    boolean isUnkownCarrier();

    boolean isCarrier();

    String getCarrierStr();

    byte[] toRaws();
}
