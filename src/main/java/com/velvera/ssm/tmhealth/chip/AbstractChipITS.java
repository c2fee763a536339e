/*
 * Reads fan speed for this chip family by joining two byte registers into a 16-bit count and
 * converting it through the base class with a fixed divisor of 2. Every current and power query
 * throws ChipException, so callers must not route those items here.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

/**
 * ITE Super-I/O hardware monitors: 16-bit fan counts split over a low-byte and a high-byte
 * register. They have no current or power items.
 */
public abstract class AbstractChipITS extends ChipGenericHealth
{
    /**
     * The counter counts at 1350000 / 2 per revolution in 16-bit mode.
     */
    private static final int FAN_DIVISOR = 2;

    /**
     * The register that holds the high byte of the fan count whose low byte is at offset.
     */
    protected abstract byte getFanHighByteOffset(byte offset);

    /**
     * A count of 0 or 0xFFFF means the fan stands still and gives 0.
     */
    @Override
    public int getFanReading(IMonitorItemObject aObj) throws ChipException
    {
        // The item's offset names the low-byte register, and the subclass maps it to the matching
        // high-byte register.
        byte offset = (byte) aObj.getOffset();
        int low = getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(), offset) & 0xff;
        int high = getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(), getFanHighByteOffset(offset)) & 0xff;
        // For example, high 0x05 and low 0x46 give 0x0546, which is 1350.
        int count = (high << 8) | low;
        if (count == 0 || count == 0xffff)
        {
            return 0;
        }
        // getFanDivisor is called here rather than the constant, so a subclass that overrides it
        // changes the conversion.
        return getCookedFanReading(count, getFanDivisor(aObj));
    }

    @Override
    public int getFanDivisor(IMonitorItemObject aObj) throws ChipException
    {
        return FAN_DIVISOR;
    }

    @Override
    public int getCurrentReading(IMonitorItemObject aObj) throws ChipException
    {
        // Always throws, so such an item shows up as an error rather than as a reading of 0; the
        // same holds for the current limits below.
        throw new ChipException(getChipName() + " does not have current monitor items.");
    }

    @Override
    public int getCurrentHighLimit(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException(getChipName() + " does not have current monitor items.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException(getChipName() + " does not have current monitor items.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject aObj) throws ChipException
    {
        // The power reading and its limits likewise always throw.
        throw new ChipException(getChipName() + " does not have power monitor items.");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException(getChipName() + " does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject aObj) throws ChipException
    {
        throw new ChipException(getChipName() + " does not have power monitor items.");
    }
}
