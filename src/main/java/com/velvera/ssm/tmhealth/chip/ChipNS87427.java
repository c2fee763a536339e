/*
 * Driver that reaches its chip through HWFactory with bus type 4 and offset 0. The item's offset
 * serves as a base address to which register steps are added, and the item's slave serves as a
 * bank number. It reads 16-bit fan values and fan low limits, reads bit 0 of the register at base
 * + 0xC as a switch, and can set that bit. Fan values are returned as read, without going through
 * getCookedFanReading. The voltage, current, power and temperature methods it declares all throw
 * ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipNS87427 extends ChipGenericHealth
{
    /**
     * Fixed base-address pairs; the methods below take the base from the item's offset instead.
     */
    public final int[] FAN_BASE_ADDRES = {0x840, 0xAA0};
    public final int[] SWITCH_BASE_ADDRES = {0x800, 0xA20};

    public int getFanReading(IMonitorItemObject aObj) throws ChipException
    {
        int bank = aObj.getSlave();
        short base = aObj.getOffset();

        final int addr_FBANKSEL = base + 0xf;
        final int addr_FM_SPL = base + 0x12;
        final int addr_FM_SPH = base + 0x13;

        byte[] rawreadingLoByte = {0};
        byte[] rawreadingHiByte = {0};

        boolean b1 = false, b2 = false, b3 = false;
        // Writes the bank to base + 0xF before the two reads from base + 0x12 and base + 0x13. The
        // || chain stops at the first step that returns false, and only that step's exception is
        // thrown.
        if (!(b1 = HWFactory.setDataByte((byte) 4, addr_FBANKSEL, (byte) 0, (byte) bank)) ||
                !(b2 = HWFactory.getDataByte((byte) 4, addr_FM_SPL, (byte) 0, rawreadingLoByte)) ||
                !(b3 = HWFactory.getDataByte((byte) 4, addr_FM_SPH, (byte) 0, rawreadingHiByte)))
        {
            if (!b1)
                throw new ChipException("Error in setting a data byte to bystype=4 slave=" + addr_FBANKSEL + " offset=0 value=" + bank);
            if (!b2)
                throw new ChipException("Error in getting a data byte from bystype=4 slave=" + addr_FM_SPL + " offset=0");
            if (!b3)
                throw new ChipException("Error in getting a data byte from bystype=4 slave=" + addr_FM_SPH + " offset=0");
        }

        // High byte times 256 plus the low byte, both unsigned, so high 0x01 and low 0x2C give
        // 300.
        return ((rawreadingHiByte[0] & 0xff) * 0x100) + (rawreadingLoByte[0] & 0xff);
    }

    public int getFanLowLimit(IMonitorItemObject aObj) throws ChipException
    {
        int bank = aObj.getSlave();
        short base = aObj.getOffset();

        final int addr_FBANKSEL = base + 0xf;
        final int addr_FM_LOSL = base + 0x14;
        final int addr_FM_LOSH = base + 0x15;

        byte[] rawlowLoByte = {0};
        byte[] rawlowHiByte = {0};

        boolean b1 = false, b2 = false, b3 = false;
        // Same bank-write-then-read sequence as getFanReading, but from base + 0x14 and base +
        // 0x15.
        if (!(b1 = HWFactory.setDataByte((byte) 4, addr_FBANKSEL, (byte) 0, (byte) bank)) ||
                !(b2 = HWFactory.getDataByte((byte) 4, addr_FM_LOSL, (byte) 0, rawlowLoByte)) ||
                !(b3 = HWFactory.getDataByte((byte) 4, addr_FM_LOSH, (byte) 0, rawlowHiByte)))
        {
            if (!b1)
                throw new ChipException("Error in setting a data byte to bystype=4 slave=" + addr_FBANKSEL + " offset=0 value=" + bank);
            if (!b2)
                throw new ChipException("Error in getting a data byte from bystype=4 slave=" + addr_FM_LOSL + " offset=0");
            if (!b3)
                throw new ChipException("Error in getting a data byte from bystype=4 slave=" + addr_FM_LOSH + " offset=0");
        }

        return ((rawlowHiByte[0] & 0xff) * 0x100) + (rawlowLoByte[0] & 0xff);
    }

    public int getFanDivisor(IMonitorItemObject aObj) throws ChipException
    {
        // Returns 1 for every item; the fan getters overridden here do not call it.
        return 1;
    }

    public int getSwitchReading(IMonitorItemObject aObj) throws ChipException
    {
        short base = aObj.getOffset();
        final int addr_CIC = base + 0xc;

        byte bitMask = 1;
        byte[] rawreading = {0};

        if (!HWFactory.getDataByte((byte) 4, addr_CIC, (byte) 0, rawreading))
            throw new ChipException("Error in getting a data byte from bystype=4 slave=" + addr_CIC + " offset=0");
        // Bit 0 set gives 2 and bit 0 clear gives 0, the same two states the generic switch code
        // uses.
        return ((rawreading[0] & bitMask) == bitMask) ? 2 : 0;
    }

    public void resetSwitch(IMonitorItemObject aObj) throws ChipException
    {
        short base = aObj.getOffset();
        final int addr_CIC = base + 0xc;

        byte bitMask = 1;
        byte[] rawreading = {0};

        // Reads the register, sets bit 0 and reads it again, each step running only if the one
        // before returned true. A false step ends the method without any exception.
        if (HWFactory.getDataByte((byte) 4, addr_CIC, (byte) 0, rawreading) &&
                HWFactory.setDataByte((byte) 4, addr_CIC, (byte) 0, (byte) (rawreading[0] | bitMask)) &&
                HWFactory.getDataByte((byte) 4, addr_CIC, (byte) 0, rawreading))
        { }
    }

    public int getVoltageReading(IMonitorItemObject aObj) throws ChipException
    {
        // This and the methods below reject every voltage, current, temperature and power request
        // instead of returning a value.
        throw new ChipException("NS87427 does not have voltage monitor items.");
    }

    public int getVoltageHighLimit(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException("NS87427 does not have voltage monitor items.");
    }

    public int getVoltageLowLimit(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException("NS87427 does not have voltage monitor items.");
    }

    public int getCurrentHighLimit(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException("NS87427 does not have current monitor items.");
    }

    public int getCurrentLowLimit(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException("NS87427 does not have current monitor items.");
    }

    public int getCurrentReading(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException("NS87427 does not have current monitor items.");
    }

    public int getTemperatureHighLimit(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException("NS87427 does not have temperature monitor items.");
    }

    public int getTemperatureReading(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException("NS87427 does not have temperature monitor items.");
    }

    public int getPowerHighLimit(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException("NS87427 does not have power monitor items.");
    }

    public int getPowerLowLimit(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException("NS87427 does not have power monitor items.");
    }

    public int getPowerReading(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException("NS87427 does not have power monitor items.");
    }

    protected int getCookedVoltagegReading(String voltFunction, int rawReading)
    {
        // Returns 0 for any function; the voltage getters here throw before any conversion, so
        // they never reach it.
        return 0;
    }

}
