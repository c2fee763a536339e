/*
 * Driver built on AbstractChipITS that supplies the conversion for named voltage functions and a
 * lookup from one fan register offset to its paired offset. Its temperature path can read a single
 * byte directly from physical memory instead of from the chip. Every voltage rail is scaled by
 * ADC_LSB, and P5V, P12V and P33V are also multiplied by their own divider constant.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.sysinfo.core.impl.PhysicalMemoryProvider;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

import java.util.HashMap;
import java.util.Map;

public class ChipIT5631E extends AbstractChipITS
{
    /**
     * Scale factors used only by getCookedVoltagegReading.
     */
    private static final double ADC_LSB = 10.9;
    private static final double P5V_DIVIDE_VOLTAGE = 2.5;
    private static final double P12V_DIVIDE_VOLTAGE = 6.0;
    private static final double P33V_DIVIDE_VOLTAGE = 2.0;

    /**
     * Fourteen fixed pairs of register offsets; getFanHighByteOffset returns the second offset of
     * a pair given the first.
     */
    private static final Map<Byte, Byte> FAN_HIGH_BYTE_OFFSET_MAPPER = new HashMap<Byte, Byte>();
    
    static
    {
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0x0D, (byte) 0x18);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0x0E, (byte) 0x19);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0x0F, (byte) 0x1A);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0x80, (byte) 0x81);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0x82, (byte) 0x83);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0xA9, (byte) 0xAA);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0xAD, (byte) 0xAE);

        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0x10, (byte) 0x1B);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0x11, (byte) 0x1C);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0x12, (byte) 0x1D);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0x84, (byte) 0x85);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0x86, (byte) 0x87);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0xAB, (byte) 0xAC);
        FAN_HIGH_BYTE_OFFSET_MAPPER.put((byte) 0xAF, (byte) 0xB0);
       
    }

    public ChipIT5631E()
    {
    }

    @Override
    public int getTemperatureReading(IMonitorItemObject aObj) throws ChipException
    {
        int dataAdress = aObj.getDataAddress();
        // A data address of 0 means the generic chip read is used. Any other value is masked to an
        // unsigned 32-bit address, so int -2147483648 becomes 0x80000000, and the single byte
        // there is returned as 0..255.
        if(dataAdress == 0)
        {
            return super.getTemperatureReading(aObj);
        }
        return PhysicalMemoryProvider.get().getBytes(dataAdress & 0xFFFFFFFFl, 1)[0] & 0xFF;
    }

    @Override
    protected int getCookedVoltagegReading(String aVoltFunction, int aRawReading)
    {
        int cookedData = 0;

        // For example, P12V with raw 100 gives 100 * 6.0 * 10.9 = 6540 after truncation, and VCCP
        // with raw 100 gives 1090. Any other enum value logs an error and returns 0.
        switch (VoltageEnum.parseString(aVoltFunction))
        {
        case P5V:
            cookedData = (int) ((double) aRawReading * P5V_DIVIDE_VOLTAGE * ADC_LSB);
            break;
        case P12V:
            cookedData = (int) ((double) aRawReading * P12V_DIVIDE_VOLTAGE * ADC_LSB);
            break;
        case P33V:
            cookedData = (int) ((double) aRawReading * P33V_DIVIDE_VOLTAGE * ADC_LSB);
            break;
        case VCCP:
            cookedData = (int) ((double) aRawReading * ADC_LSB);
            break;
        default:
            logger.error("Don't support {} currently.", aVoltFunction);
            break;
        }

        return cookedData;
    }

    @Override
    protected byte getFanHighByteOffset(byte offset)
    {
        // An offset missing from the map makes get return null, and unboxing that null to byte
        // throws NullPointerException.
        return FAN_HIGH_BYTE_OFFSET_MAPPER.get(offset);
    }
}
