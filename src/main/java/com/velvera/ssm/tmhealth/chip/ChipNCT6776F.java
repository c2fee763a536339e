/*
 * Reads temperatures, fans and voltages for this chip, with hooks for derived chips.
 * getTemperatureReading first asks isRelativePECIRegister and isTSIOfsset, and since both return
 * false here, only a subclass that overrides them reaches the PECI or SB-TSI path; otherwise the
 * base class reads the item. Fan counts join two registers, voltages scale the raw ADC value by
 * the item's function, and current and power queries throw.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

/**
 * Nuvoton NCT6776F hardware monitor: 8 mV voltage steps, 13-bit fan counts (high byte at the
 * item's offset, low 5 bits in the next register), CPU temperatures from PECI as a margin below
 * Tjmax and from AMD SB-TSI as an unsigned value.
 */
public class ChipNCT6776F extends ChipGenericHealth
{
    /**
     * Millivolts per ADC step: raw 150 on VCCP reads 150 × 8 = 1200 mV.
     */
    private static final double ADC_LSB = 8.0;
    /**
     * These factors multiply the scaled reading per rail. Raw 208 on P5V gives 208 × 8 × 3 = 4992
     * mV, and raw 227 on P12V gives 227 × 8 × 6.6 = 11985 mV after truncation.
     */
    private static final double P5V_DIVIDE_VOLTAGE = 3.0;
    private static final double P12V_DIVIDE_VOLTAGE = 6.6;
    private static final double P33V_DIVIDE_VOLTAGE = 2.0;

    /**
     * Margins below Tjmax at which the CPU level turns Medium, High and Overheat.
     */
    private static final int[] PECI_MARGIN_LEVELS = {30, 15, 5};

    /**
     * Registers that hold a PECI temperature relative to Tjmax. This chip's boards have none;
     * derived chips name theirs.
     */
    public boolean isRelativePECIRegister(IMonitorItemObject aObj)
    {
        return false;
    }

    /**
     * Registers that hold an SB-TSI temperature. This chip's boards have none.
     */
    protected boolean isTSIOfsset(IMonitorItemObject aObj)
    {
        return false;
    }

    /**
     * A relative PECI register shows a level when the board sets its thermal text chip codes.
     */
    @Override
    public boolean isSupportThermalText(IMonitorItemObject aObj) throws ChipException
    {
        // Both must hold, so an item that is not a relative PECI register never reports thermal
        // text.
        return isRelativePECIRegister(aObj) && displayThermalText();
    }

    /**
     * A relative PECI register gives the ThermalTextEnum index of its margin (or the negative
     * margin without thermal text); an SB-TSI register reads 0 to 255.
     */
    @Override
    public int getTemperatureReading(IMonitorItemObject aObj) throws ChipException
    {
        if (isRelativePECIRegister(aObj))
        {
            // The register holds the distance below Tjmax as a negative signed byte; negating it
            // gives the margin, so raw -20 gives 20.
            int margin = -getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(), (byte) aObj.getOffset());
            if (!isSupportThermalText(aObj))
            {
                // Without thermal text the raw value comes back as it stands, for example -20 for
                // 20 below Tjmax.
                return -margin;
            }
            int level = 0;
            // Each threshold the margin falls below raises the level. Margin 40 stays 0 (Low), 20
            // gives 1 (Medium), 10 gives 2 (High) and 3 gives 3 (Overheat), matching the order of
            // ThermalTextEnum.
            while (level < PECI_MARGIN_LEVELS.length && margin < PECI_MARGIN_LEVELS[level])
            {
                level++;
            }
            return level;
        }
        if (isTSIOfsset(aObj))
        {
            // Masked because the value is unsigned, so 0xC8 reads 200 rather than -56.
            return getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(), (byte) aObj.getOffset()) & 0xff;
        }
        return super.getTemperatureReading(aObj);
    }

    /**
     * A count of 0 or 0x1FFF means the fan stands still and gives 0.
     */
    @Override
    public int getFanReading(IMonitorItemObject aObj) throws ChipException
    {
        // The offset holds the 8 high bits and the next register the 5 low bits. High 0x2A and low
        // 0x0F give (0x2A << 5) | 0x0F = 1359. An offset of 0xFF wraps to 0x00 for the low
        // register.
        int high = getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(), (byte) aObj.getOffset()) & 0xff;
        int low = getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(), (byte) (aObj.getOffset() + 1)) & 0x1f;
        int count = (high << 5) | low;
        // 0x1FFF is the largest 13-bit count.
        if (count == 0 || count == 0x1fff)
        {
            return 0;
        }
        return getCookedFanReading(count, getFanDivisor(aObj));
    }

    @Override
    public int getFanDivisor(IMonitorItemObject aObj) throws ChipException
    {
        // Fixed at 1 for every item.
        return 1;
    }

    @Override
    protected int getCookedVoltagegReading(String aVoltFunction, int aRawReading)
    {
        // Rails not listed here log an error and read 0 mV; the casts below drop any fraction.
        switch (VoltageEnum.parseString(aVoltFunction))
        {
        case P5V:
            return (int) (aRawReading * ADC_LSB * P5V_DIVIDE_VOLTAGE);
        case P12V:
            return (int) (aRawReading * ADC_LSB * P12V_DIVIDE_VOLTAGE);
        case P33V:
            return (int) (aRawReading * ADC_LSB * P33V_DIVIDE_VOLTAGE);
        case VCCP:
            return (int) (aRawReading * ADC_LSB);
        default:
            logger.error("Don't support {} currently.", aVoltFunction);
            return 0;
        }
    }

    /**
     * Always throws, as does every current and power query below.
     */
    @Override
    public int getCurrentReading(IMonitorItemObject aObj) throws ChipException
    {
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
