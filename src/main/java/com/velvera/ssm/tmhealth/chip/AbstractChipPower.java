/*
 * Groups power supply chips and decides, per board, which controller masters their bus.
 */
package com.velvera.ssm.tmhealth.chip;

/**
 * Power supply monitor chips, read over PMBus.
 */
public abstract class AbstractChipPower extends ChipGenericHealth
{
    /**
     * Who masters the power supplies' PMBus: the host's SMBus, or the AST1400 BMC, whose buses
     * the host reads through IPMI.
     */
    public enum PSUI2CAccessType
    {
        SMBUS,
        AST1400
    }

    /**
     * A board with a BMC routes the power supplies to it.
     */
    public static PSUI2CAccessType getAccessType()
    {
        // The inherited static isSupportIPMI check runs on every call; its result is not cached.
        return isSupportIPMI() ? PSUI2CAccessType.AST1400 : PSUI2CAccessType.SMBUS;
    }
}
