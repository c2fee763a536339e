/*
 * Variant of ChipNCT6776F that adds a second register to two temperature readings and narrows
 * which registers count as relative PECI or TSI offset registers.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipNCT6116D extends ChipNCT6776F
{
    private int cookTemperatureReading(IMonitorItemObject aObj) throws ChipException
    {
       
        // Slave 0x03 offset 0x0D is paired with register 0x12, and offset 0x0C with register 0x11.
        // Both bytes are sign-extended before they are added, so 0x28 plus 0xFE gives 40 + (-2) =
        // 38.
        boolean supportOffsetRegister = aObj.getSlave() == 0x03 && aObj.getOffset() ==(byte)(0x0D);
        if(supportOffsetRegister)
        {
            int reading = getRawReading(aObj.getSource(),  aObj.getBusType(), aObj.getSlave(), (byte) aObj.getOffset());
            int offsetReading = getRawReading(aObj.getSource(),  aObj.getBusType(), aObj.getSlave(), (byte) 0x12);
            
            return reading + offsetReading;
        }

       
        supportOffsetRegister = aObj.getSlave() == 0x03 && aObj.getOffset() ==(byte)(0x0C);
        if(supportOffsetRegister)
        {
            int reading = getRawReading(aObj.getSource(),  aObj.getBusType(), aObj.getSlave(), (byte) aObj.getOffset());
            int offsetReading = getRawReading(aObj.getSource(),  aObj.getBusType(), aObj.getSlave(), (byte) 0x11);
            
            return reading + offsetReading;
        }
        
        // Any other register uses the inherited reading unchanged.
        return super.getTemperatureReading(aObj);
    }
    
    @Override
    public int getTemperatureReading(IMonitorItemObject aObj) throws ChipException
    {
        return cookTemperatureReading(aObj);
    }
    
    @Override
    public boolean isRelativePECIRegister(IMonitorItemObject aObj)
    {
        // Matches only slave 0x02 with an offset from 0x06 through 0x0D inclusive.
        if(aObj.getSlave() !=  0x02)
        {
            return false;
        }
        
        return aObj.getOffset() >= 0x06 && aObj.getOffset() <= 0x0D;
    }
    
    @Override
    protected boolean isTSIOfsset(IMonitorItemObject aObj)
    {
        // Matches only slave 0x00 with an offset from 0x59 through 0x5C inclusive.
        if(aObj.getSlave() !=   0x0)
        {
            return false;
        }
        
        return aObj.getOffset() >= (byte)0x59 && aObj.getOffset() <= 0x5C;
    }

}
